package com.zenrelix.community;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrelix.common.AppPreferences;

import res.ViewIds;

public class PostViewHolder2 extends RecyclerView.ViewHolder {
    TextView titleView;
    ImageView avatarView;
    TextView subtitleView;
    TextView commentCountView;
    ImageButton menuButton;
    View divider;

    public PostViewHolder2(View itemView) {
        super(itemView);

        titleView = itemView.findViewById(ViewIds.title);
        avatarView = itemView.findViewById(ViewIds.avatar);
        subtitleView = itemView.findViewById(ViewIds.subtitle);
        divider = itemView.findViewById(ViewIds.divider);
        commentCountView = itemView.findViewById(ViewIds.commentCount);
        // The menu button is looked up with the retryButton id.
        menuButton = itemView.findViewById(ViewIds.retryButton);
        // The divider may be absent from some layouts; when present it takes the card color from
        // preferences.
        if (divider != null) {
            divider.setBackgroundColor(AppPreferences.getInstance().getCardColor());
        }
    }


}
