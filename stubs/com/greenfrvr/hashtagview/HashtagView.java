package com.greenfrvr.hashtagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the HashtagView widget (no registry here serves it): the items as tags wrapped into
 * rows; a tap selects or unselects a tag and tells the listeners.
 */
public class HashtagView extends ViewGroup {
    private static final int SELECTED = 0xFFF8BBD0;
    private static final int UNSELECTED = 0xFFEEEEEE;
    private static final int GAP = 12;
    private final List<TagsSelectListener> listeners = new ArrayList<>();

    public interface DataTransform<T> {
        CharSequence prepare(T item);
    }

    public interface DataSelector<T> {
        boolean preselect(T item);
    }

    public interface TagsSelectListener {
        void onItemSelected(Object item, boolean selected);
    }

    public HashtagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public <T> void setData(List<T> list, DataTransform<T> transform, DataSelector<T> selector) {
        removeAllViews();
        for (final T item : list) {
            TextView tag = new TextView(getContext());
            tag.setText(transform.prepare(item));
            tag.setTextColor(0xFF212121);
            tag.setPadding(24, 12, 24, 12);
            select(tag, selector.preselect(item));
            tag.setOnClickListener(v -> {
                select(v, !v.isSelected());
                for (TagsSelectListener listener : listeners) {
                    listener.onItemSelected(item, v.isSelected());
                }
            });
            addView(tag);
        }
    }

    public void addOnTagSelectListener(TagsSelectListener listener) {
        listeners.add(listener);
    }

    private static void select(View tag, boolean selected) {
        tag.setSelected(selected);
        tag.setBackgroundColor(selected ? SELECTED : UNSELECTED);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED);
        setMeasuredDimension(width, place(width, false));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        place(r - l, true);
    }

    /** Wraps the tags into rows of the given width; returns the height they take. */
    private int place(int width, boolean layout) {
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (x > 0 && x + w > width) {
                x = 0;
                y += rowHeight + GAP;
                rowHeight = 0;
            }
            if (layout) {
                child.layout(x, y, x + w, y + h);
            }
            x += w + GAP;
            rowHeight = Math.max(rowHeight, h);
        }
        return y + rowHeight;
    }
}
