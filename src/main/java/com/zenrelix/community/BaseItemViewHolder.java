package com.zenrelix.community;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrelix.common.AppPreferences;

import java.util.ArrayList;

import resources.ViewIds;

/**
 * Caches every view a feed row might use; any of them is null when the layout does not have it.
 */
public abstract class BaseItemViewHolder extends RecyclerView.ViewHolder {
    RelativeLayout rootLayout;
    HorizontalScrollView mediaScroll;
    FrameLayout leftFrame;

    FrameLayout rightFrame;

    TextView nameLabel;
    TextView dateLabel;
    TextView priceLabel;
    TextView statusLabel;

    TextView captionOne;
    TextView captionTwo;
    TextView captionThree;
    TextView captionFour;
    TextView captionFive;

    ImageView imageOne;
    ImageView imageTwo;
    ImageView imageThree;
    ImageView imageFour;
    ImageView imageFive;
    ImageView imageSix;

    LinearLayout rowOne;
    View divider;
    LinearLayout footer;
    TextView headerText;
    TextView subtitleText;
    TextView countText;
    ImageView thumbnail;
    ImageButton menuButton;
    TextView moreLabel;
    LinearLayout actionRow;
    public ArrayList mediaItems;
    TextView tagText;
    public TextView commentCount;
    TextView likeCount;
    ImageButton likeButton;
    ImageButton shareButton;
    ImageButton saveButton;
    public ImageButton reportButton;
    ImageButton deleteButton;
    ImageView badgeIcon;
    View secondDivider;
    TextView footerLabel;
    TextView subLabel;
    View backgroundView;
    int primaryIndex;
    int secondaryIndex;
    int boundPosition = -1;
    FrameLayout overlayFrame;

    public BaseItemViewHolder(View itemView) {
        super(itemView);

        rootLayout = (RelativeLayout) itemView.findViewById(ViewIds.root_layout);
        mediaScroll = (HorizontalScrollView) itemView.findViewById(ViewIds.media_scroll);
        leftFrame = (FrameLayout) itemView.findViewById(ViewIds.left_frame);
        rightFrame = (FrameLayout) itemView.findViewById(ViewIds.right_frame);
        nameLabel = (TextView) itemView.findViewById(ViewIds.name_label);
        dateLabel = (TextView) itemView.findViewById(ViewIds.date_label);
        priceLabel = (TextView) itemView.findViewById(ViewIds.price_label);
        statusLabel = (TextView) itemView.findViewById(ViewIds.status_label);

        captionOne = (TextView) itemView.findViewById(ViewIds.caption_one);
        captionTwo = (TextView) itemView.findViewById(ViewIds.caption_two);
        captionThree = (TextView) itemView.findViewById(ViewIds.caption_three);
        captionFour = (TextView) itemView.findViewById(ViewIds.caption_four);
        captionFive = (TextView) itemView.findViewById(ViewIds.caption_five);

        imageOne = (ImageView) itemView.findViewById(ViewIds.image_one);
        imageTwo = (ImageView) itemView.findViewById(ViewIds.image_two);
        imageThree = (ImageView) itemView.findViewById(ViewIds.image_three);
        imageFour = (ImageView) itemView.findViewById(ViewIds.image_four);
        imageFive = (ImageView) itemView.findViewById(ViewIds.image_five);
        imageSix = (ImageView) itemView.findViewById(ViewIds.image_six);

        rowOne = (LinearLayout) itemView.findViewById(ViewIds.row_one);
        divider = itemView.findViewById(ViewIds.divider);
        footer = (LinearLayout) itemView.findViewById(ViewIds.footer);
        headerText = (TextView) itemView.findViewById(ViewIds.header_text);
        subtitleText = (TextView) itemView.findViewById(ViewIds.subtitle_text);
        countText = (TextView) itemView.findViewById(ViewIds.count_text);
        thumbnail = (ImageView) itemView.findViewById(ViewIds.thumbnail);
        menuButton = (ImageButton) itemView.findViewById(ViewIds.menu_button);
        moreLabel = (TextView) itemView.findViewById(ViewIds.more_label);
        actionRow = (LinearLayout) itemView.findViewById(ViewIds.action_row);
        tagText = (TextView) itemView.findViewById(ViewIds.tag_text);
        commentCount = (TextView) itemView.findViewById(ViewIds.comment_count);
        likeCount = (TextView) itemView.findViewById(ViewIds.like_count);
        likeButton = (ImageButton) itemView.findViewById(ViewIds.like_button);
        shareButton = (ImageButton) itemView.findViewById(ViewIds.share_button);
        saveButton = (ImageButton) itemView.findViewById(ViewIds.save_button);
        reportButton = (ImageButton) itemView.findViewById(ViewIds.report_button);
        deleteButton = (ImageButton) itemView.findViewById(ViewIds.delete_button);
        badgeIcon = (ImageView) itemView.findViewById(ViewIds.badge_icon);
        // Uses the same id as divider, so both fields point at the same view.
        secondDivider = itemView.findViewById(ViewIds.divider);
        footerLabel = (TextView) itemView.findViewById(ViewIds.footer_label);
        subLabel = (TextView) itemView.findViewById(ViewIds.sub_label);
        // As in BackgroundViewHolder, the card color is applied once when the holder is created.
        backgroundView = itemView.findViewById(ViewIds.background_view);
        if(backgroundView != null) {
            backgroundView.setBackgroundColor(AppPreferences.getInstance().getCardColor());
        }
        overlayFrame = (FrameLayout) itemView.findViewById(ViewIds.overlay_frame);
    }
}
