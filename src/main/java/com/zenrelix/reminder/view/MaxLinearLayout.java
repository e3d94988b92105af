/*
 * Caps a LinearLayout's measured width and height at the maxWidth and maxHeight values of the
 * MaxLayout XML attributes. The constructor reads the limits once, and onMeasure lowers each
 * incoming spec size to its limit before LinearLayout measures.
 */
package com.zenrelix.reminder.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zenrelix.reminder.R;

public class MaxLinearLayout extends LinearLayout
{
    private int maxWidth = Integer.MAX_VALUE;
    private int maxHeight = Integer.MAX_VALUE;

    public MaxLinearLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Unset attributes default to Integer.MAX_VALUE, which no spec size exceeds, so that axis
        // is left uncapped.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MaxLayout);
        maxWidth = a.getDimensionPixelSize(R.styleable.MaxLayout_maxWidth, Integer.MAX_VALUE);
        maxHeight = a.getDimensionPixelSize(R.styleable.MaxLayout_maxHeight, Integer.MAX_VALUE);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int w = View.MeasureSpec.getSize(widthMeasureSpec);
        // Only the size changes and the mode is kept: an AT_MOST 1080 spec with maxWidth 600
        // becomes AT_MOST 600. A limit of 0 or less is ignored.
        if (maxWidth > 0 && maxWidth < w)
        {
            int mode = View.MeasureSpec.getMode(widthMeasureSpec);
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, mode);
        }
        int h = View.MeasureSpec.getSize(heightMeasureSpec);
        if (maxHeight > 0 && maxHeight < h)
        {
            int mode = View.MeasureSpec.getMode(heightMeasureSpec);
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, mode);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
