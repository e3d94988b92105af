/*
 * Shared base for community item rows. The constructor looks up each subview by id once, so code
 * that binds data can fill the fields without searching the view tree again. Background tinting
 * also happens in the constructor. The class is abstract, so only subclasses are created.
 */
package com.zenrelix.community;

import com.zenrelix.reminder.R;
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
    /**
     * commentList is a raw ArrayList with no element type, so code that reads it must cast each
     * element.
     */
    public ArrayList commentList;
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
    int postId;
    int commentIndex;
    /**
     * Starts at -1, a value no adapter position takes, so a freshly created holder never matches a
     * real position.
     */
    int boundPosition = -1;
    FrameLayout overlayFrame;

    public BaseItemViewHolder(View itemView) {
        super(itemView);

        // findViewById searches only this row and returns null for any id the inflated layout
        // lacks. Several row layouts can therefore share this class, but code that reads a field
        // must allow for null.
        rootLayout = itemView.findViewById(R.id.root_layout);
        mediaScroll = itemView.findViewById(R.id.media_scroll);
        leftFrame = itemView.findViewById(R.id.left_frame);
        rightFrame = itemView.findViewById(R.id.right_frame);
        nameLabel = itemView.findViewById(R.id.name_label);
        dateLabel = itemView.findViewById(R.id.date_label);
        priceLabel = itemView.findViewById(R.id.price_label);
        statusLabel = itemView.findViewById(R.id.status_label);

        captionOne = itemView.findViewById(R.id.caption_one);
        captionTwo = itemView.findViewById(R.id.caption_two);
        captionThree = itemView.findViewById(R.id.caption_three);
        captionFour = itemView.findViewById(R.id.caption_four);
        captionFive = itemView.findViewById(R.id.caption_five);

        imageOne = itemView.findViewById(R.id.image_one);
        imageTwo = itemView.findViewById(R.id.image_two);
        imageThree = itemView.findViewById(R.id.image_three);
        imageFour = itemView.findViewById(R.id.image_four);
        imageFive = itemView.findViewById(R.id.image_five);
        imageSix = itemView.findViewById(R.id.image_six);

        rowOne = itemView.findViewById(R.id.row_one);
        divider = itemView.findViewById(R.id.divider);
        footer = itemView.findViewById(R.id.footer);
        headerText = itemView.findViewById(R.id.header_text);
        subtitleText = itemView.findViewById(R.id.subtitle_text);
        countText = itemView.findViewById(R.id.count_text);
        thumbnail = itemView.findViewById(R.id.thumbnail);
        menuButton = itemView.findViewById(R.id.menu_button);
        moreLabel = itemView.findViewById(R.id.more_label);
        actionRow = itemView.findViewById(R.id.action_row);
        tagText = itemView.findViewById(R.id.tag_text);
        commentCount = itemView.findViewById(R.id.comment_count);
        likeCount = itemView.findViewById(R.id.like_count);
        likeButton = itemView.findViewById(R.id.like_button);
        shareButton = itemView.findViewById(R.id.share_button);
        saveButton = itemView.findViewById(R.id.save_button);
        reportButton = itemView.findViewById(R.id.report_button);
        deleteButton = itemView.findViewById(R.id.delete_button);
        badgeIcon = itemView.findViewById(R.id.badge_icon);
        secondDivider = itemView.findViewById(R.id.divider);
        footerLabel = itemView.findViewById(R.id.footer_label);
        subLabel = itemView.findViewById(R.id.sub_label);
        backgroundView = itemView.findViewById(R.id.background_view);
        // The null check lets layouts without a background view use this holder; the card color is
        // read once per holder, here.
        if(backgroundView != null) {
            backgroundView.setBackgroundColor(AppPreferences.getInstance().getCardColor());
        }
        overlayFrame = itemView.findViewById(R.id.overlay_frame);
    }
}
