/*
 * Bundles a list row's root view and child views in public fields; it holds no logic of its own.
 */
package com.zenrelix.common;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

// ViewHolder pattern
public class ItemViewHolder {
    public View rootView;
    public TextView titleView;
    public TextView subtitleView;
    public TextView dateView;
    public TextView countView;
    public ImageView imageView;
    public ImageButton menuButton;
}
