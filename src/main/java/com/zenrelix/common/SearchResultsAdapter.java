package com.zenrelix.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The results of a search as a plain list adapter; layout 0 means the platform's one-line row.
 * Its callers clear it for an empty result and hand it each new result whole, so a result replaces
 * the one before; an item's row shows its title (createdDate, as the parsers fill it).
 */
public class SearchResultsAdapter extends ArrayAdapter<Object> {
    public SearchResultsAdapter(Context context, int layout) {
        // Layout 0 names no resource, so it selects the platform's one-line row instead.
        super(context, layout == 0 ? android.R.layout.simple_list_item_1 : layout);
    }

    public void addResults(ArrayList items) {
        // clear() and addAll() each notify the list by default, so the new result replaces the old
        // one in the same view.
        clear();
        addAll(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        // super.getView has already set toString(); for ItemData rows, createdDate replaces that
        // text.
        if (getItem(position) instanceof ItemData && row instanceof TextView) {
            ((TextView) row).setText(((ItemData) getItem(position)).createdDate);
        }
        return row;
    }
}
