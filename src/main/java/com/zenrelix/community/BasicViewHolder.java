package com.zenrelix.community;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Plain holder that records which position it was last bound to.
 */
public class BasicViewHolder extends RecyclerView.ViewHolder {
    // we need to know what we bound
    int boundPosition = -1;

    public BasicViewHolder(View itemView) {
        super(itemView);
    }
}
