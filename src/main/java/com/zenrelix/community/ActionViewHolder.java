package com.zenrelix.community;

import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import resources.ViewIds;

/**
 * Holder for a row with a single action button; boundPosition starts at -1, meaning it is not
 * bound.
 */
public class ActionViewHolder extends RecyclerView.ViewHolder {
    int boundPosition = -1;
    ImageButton actionButton;

    public ActionViewHolder(View itemView) {
        super(itemView);
        actionButton = (ImageButton) itemView.findViewById(ViewIds.action_button);
    }
}
