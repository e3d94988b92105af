/*
 * Holds a row whose background view, when the layout has one, is painted with the card color from
 * AppPreferences. In the code here that color is read only in the constructor, not on each bind.
 */
package com.zenrelix.community;

import com.zenrelix.reminder.R;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrelix.common.AppPreferences;


public class BackgroundViewHolder extends RecyclerView.ViewHolder {
    View backgroundView;
    int boundPosition = -1;
    public BackgroundViewHolder(View itemView) {
        super(itemView);
        backgroundView = itemView.findViewById(R.id.background_view);
        if(backgroundView != null) {
            backgroundView.setBackgroundColor(AppPreferences.getInstance().getCardColor());
        }
    }
}
