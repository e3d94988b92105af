/*
 * Holds the views of one notification row, looked up once by id when the holder is created, so
 * that binding code can set them without searching the layout again. The divider, when the layout
 * has one, takes the card colour from AppPreferences.
 */
package com.zenrelix.community;

import com.zenrelix.reminder.R;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrelix.common.AppPreferences;


public class NotificationViewHolder extends RecyclerView.ViewHolder {
    TextView titleView;
    ImageView avatarView;
    TextView subtitleView;
    TextView commentCountView;
    ImageButton retryButton;
    View divider;

    public NotificationViewHolder(View itemView) {
        super(itemView);

        titleView = itemView.findViewById(R.id.title);
        avatarView = itemView.findViewById(R.id.avatar);
        subtitleView = itemView.findViewById(R.id.subtitle);
        divider = itemView.findViewById(R.id.divider);
        commentCountView = itemView.findViewById(R.id.commentCount);
        retryButton = itemView.findViewById(R.id.retryButton);
        if (divider != null) {
            divider.setBackgroundColor(AppPreferences.getInstance().getCardColor());
        }
    }


}
