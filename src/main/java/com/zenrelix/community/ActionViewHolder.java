/*
 * Caches the action button from the row's view once, at construction, and keeps a bound position
 * that starts at -1, which no adapter position takes.
 */
package com.zenrelix.community;

import com.zenrelix.reminder.R;
import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;


public class ActionViewHolder extends RecyclerView.ViewHolder {
    int boundPosition = -1;
    ImageButton actionButton;

    public ActionViewHolder(View itemView) {
        super(itemView);
        actionButton = itemView.findViewById(R.id.action_button);
    }
}
