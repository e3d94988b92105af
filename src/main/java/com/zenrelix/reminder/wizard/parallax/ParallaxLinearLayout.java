package com.zenrelix.reminder.wizard.parallax;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import parallax.ParallaxContainer;

import app.reminder.StyleableIds;

/**
 * ParallaxLinearLayout is a subclass of default LinearLayout made for
 * making Parallax transitions.
 *
 * Each child can define its own parallax factor in its layout
 * attributes. If this value is 0, the child is not translated,
 * otherwise it is translated by the offset multiplied by the
 * layout width and its factor.
 */
public class ParallaxLinearLayout extends LinearLayout implements ParallaxContainer {

	public ParallaxLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ParallaxLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Children added without their own params fill the layout and get factor 0, so they are never
	 * translated.
	 */
	@Override
	protected ParallaxLayoutParams generateDefaultLayoutParams() {
		return new ParallaxLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	public ParallaxLayoutParams generateLayoutParams(AttributeSet attrs) {
		return new ParallaxLayoutParams(getContext(), attrs);
	}

	@Override
	protected ParallaxLayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new ParallaxLayoutParams(p);
	}

	/**
	 * Rejecting other params makes the framework convert them through generateLayoutParams(p), so
	 * the cast in setOffset always holds.
	 */
	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof ParallaxLayoutParams;
	}

	/**
	 * Translates every child with a non-zero parallax factor.
	 *
	 * @param xOffset how much we need to move child class view
	 */
	@Override
	public void setOffset(float xOffset) {
		for (int i = getChildCount() - 1; i >= 0; i--) {
			View child = getChildAt(i);
			ParallaxLayoutParams lp = (ParallaxLayoutParams) child.getLayoutParams();

			// A zero factor leaves the child's translation untouched, including any translation
			// set elsewhere.
			if (lp.parallaxFactor != 0) {
				// The sign moves the child left as the offset grows. For example, offset 0.5,
				// width 1000 and factor 0.2 give -100 px.
				child.setTranslationX(-xOffset * getWidth() * lp.parallaxFactor);
			}
		}
	}

	public static class ParallaxLayoutParams extends LinearLayout.LayoutParams {
		float parallaxFactor = 0f;

		public ParallaxLayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);

			TypedArray a = c.obtainStyledAttributes(attrs, StyleableIds.attributeIdsSecond);
			// Reads the first attribute of the styled array and keeps 0 when the layout does not
			// set it.
			parallaxFactor = a.getFloat(0, parallaxFactor);
			// The TypedArray must be recycled once the value is read.
			a.recycle();
		}

		public ParallaxLayoutParams(int width, int height) {
			super(width, height);
		}

		public ParallaxLayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}
}
