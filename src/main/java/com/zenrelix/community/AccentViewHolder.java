/*
 * Row holder that, when created, tints its accent view with the card colour from app preferences
 * if the layout has one, and carries a bound position starting at -1.
 */
package com.zenrelix.community;

import com.zenrelix.reminder.R;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrelix.common.AppPreferences;


public class AccentViewHolder extends RecyclerView.ViewHolder {
    View accentView;
    // we need to know what we bound
    int boundPosition = -1;

    public AccentViewHolder(View itemView) {
        super(itemView);
        accentView = itemView.findViewById(R.id.accent_view);
        if (accentView != null)
            accentView.setBackgroundColor(AppPreferences.getInstance().getCardColor());
    }
}
