/*
 * Caches the child views of a post row: a media frame with an overlay image, an extra frame, two
 * standalone images, and four preview slots, each made of a card, image, label, text, frame, frame
 * image and inner card. All lookups run once in the constructor, so binding code can reach these
 * views without searching the row's tree again.
 */
package com.zenrelix.community;

import com.zenrelix.reminder.R;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;


/**
 * Adds post-specific views on top of BaseItemViewHolder; each field is null when the inflated
 * layout has no view with its id, since findViewById returns null for a missing id.
 */
public class PostViewHolder extends BaseItemViewHolder {

    FrameLayout mediaFrame;
    FrameLayout overlayFrame;
    ImageView overlayImage;
    FrameLayout extraFrame;
    /**
     * Only the first and second slots have a standalone image next to their preview card; the
     * third and fourth slots consist of the preview views alone.
     */
    ImageView firstImage;
    CardView firstPreviewCard;
    ImageView firstPreviewImage;
    TextView firstPreviewLabel;
    TextView firstPreviewText;
    FrameLayout firstPreviewFrame;
    ImageView firstPreviewFrameImage;
    CardView firstPreviewInnerCard;
    ImageView secondImage;
    CardView secondPreviewCard;
    ImageView secondPreviewImage;
    TextView secondPreviewLabel;
    TextView secondPreviewText;
    FrameLayout secondPreviewFrame;
    ImageView secondPreviewFrameImage;
    CardView secondPreviewInnerCard;

    /**
     * The third and fourth slots follow the same seven-view pattern as the first two, in the same
     * field order.
     */
    CardView thirdPreviewCard;
    ImageView thirdPreviewImage;
    TextView thirdPreviewLabel;
    TextView thirdPreviewText;
    FrameLayout thirdPreviewFrame;
    ImageView thirdPreviewFrameImage;
    CardView thirdPreviewInnerCard;

    CardView fourthPreviewCard;
    ImageView fourthPreviewImage;
    TextView fourthPreviewLabel;
    TextView fourthPreviewText;
    FrameLayout fourthPreviewFrame;
    ImageView fourthPreviewFrameImage;
    CardView fourthPreviewInnerCard;


    /**
     * Each lookup is typed by its field, so a view whose class does not match the field type
     * throws ClassCastException here, when the holder is created, rather than at bind time.
     */
    public PostViewHolder(View itemView) {
        super(itemView);
        // The order of these lookups does not matter, since each one is an independent search of
        // the row's view tree.
        mediaFrame = itemView.findViewById(R.id.media_frame);
        overlayFrame = itemView.findViewById(R.id.overlay_frame);
        overlayImage = itemView.findViewById(R.id.overlay_image);

        extraFrame = itemView.findViewById(R.id.extra_frame);
        firstImage = itemView.findViewById(R.id.first_image);
        firstPreviewCard = itemView.findViewById(R.id.first_preview_card);
        firstPreviewImage = itemView.findViewById(R.id.first_preview_image);
        firstPreviewLabel = itemView.findViewById(R.id.first_preview_label);
        firstPreviewText = itemView.findViewById(R.id.first_preview_text);

        firstPreviewFrame = itemView.findViewById(R.id.first_preview_frame);
        firstPreviewFrameImage = itemView.findViewById(R.id.first_preview_frame_image);
        firstPreviewInnerCard = itemView.findViewById(R.id.first_preview_inner_card);

        secondImage = itemView.findViewById(R.id.second_image);
        secondPreviewCard = itemView.findViewById(R.id.second_preview_card);
        secondPreviewImage = itemView.findViewById(R.id.second_preview_image);
        secondPreviewLabel = itemView.findViewById(R.id.second_preview_label);
        secondPreviewText = itemView.findViewById(R.id.second_preview_text);

        secondPreviewFrame = itemView.findViewById(R.id.second_preview_frame);
        secondPreviewFrameImage = itemView.findViewById(R.id.second_preview_frame_image);
        secondPreviewInnerCard = itemView.findViewById(R.id.second_preview_inner_card);

        // Ids follow one naming pattern per slot, so another slot would need seven more fields and
        // seven lookups with matching ids.
        thirdPreviewCard = itemView.findViewById(R.id.third_preview_card);
        thirdPreviewImage = itemView.findViewById(R.id.third_preview_image);
        thirdPreviewLabel = itemView.findViewById(R.id.third_preview_label);
        thirdPreviewText = itemView.findViewById(R.id.third_preview_text);
        thirdPreviewFrame = itemView.findViewById(R.id.third_preview_frame);
        thirdPreviewFrameImage = itemView.findViewById(R.id.third_preview_frame_image);
        thirdPreviewInnerCard = itemView.findViewById(R.id.third_preview_inner_card);

        fourthPreviewCard = itemView.findViewById(R.id.fourth_preview_card);
        fourthPreviewImage = itemView.findViewById(R.id.fourth_preview_image);
        fourthPreviewLabel = itemView.findViewById(R.id.fourth_preview_label);
        fourthPreviewText = itemView.findViewById(R.id.fourth_preview_text);
        fourthPreviewFrame = itemView.findViewById(R.id.fourth_preview_frame);
        fourthPreviewFrameImage = itemView.findViewById(R.id.fourth_preview_frame_image);
        fourthPreviewInnerCard = itemView.findViewById(R.id.fourth_preview_inner_card);

    }
}
