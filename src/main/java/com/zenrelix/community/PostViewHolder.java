package com.zenrelix.community;

import com.zenrelix.reminder.R;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;


/**
 * Holder for a post card with a media area and up to four preview slots, each built from the same
 * set of views.
 */
public class PostViewHolder extends BaseItemViewHolder {

    FrameLayout mediaFrame;
    FrameLayout overlayFrame;
    ImageView overlayImage;
    FrameLayout extraFrame;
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


    public PostViewHolder(View itemView) {
        super(itemView);
        // Every view is looked up once here so binding avoids repeated findViewById calls; ids
        // absent from the layout leave that field null.
        mediaFrame = (FrameLayout) itemView.findViewById(R.id.media_frame);
        overlayFrame = itemView.findViewById(R.id.overlay_frame);
        overlayImage = itemView.findViewById(R.id.overlay_image);

        // The extra frame and the first and second image slots sit beside the preview cards, which
        // each have an inner frame and card.
        extraFrame = itemView.findViewById(R.id.extra_frame);
        firstImage = (ImageView) itemView.findViewById(R.id.first_image);
        firstPreviewCard = (androidx.cardview.widget.CardView) itemView.findViewById(R.id.first_preview_card);
        firstPreviewImage = (ImageView) itemView.findViewById(R.id.first_preview_image);
        firstPreviewLabel = (TextView) itemView.findViewById(R.id.first_preview_label);
        firstPreviewText = (TextView) itemView.findViewById(R.id.first_preview_text);

        firstPreviewFrame = (FrameLayout) itemView.findViewById(R.id.first_preview_frame);
        firstPreviewFrameImage = (ImageView) itemView.findViewById(R.id.first_preview_frame_image);
        firstPreviewInnerCard = (androidx.cardview.widget.CardView) itemView.findViewById(R.id.first_preview_inner_card);

        secondImage = (ImageView) itemView.findViewById(R.id.second_image);
        secondPreviewCard = itemView.findViewById(R.id.second_preview_card);
        secondPreviewImage = itemView.findViewById(R.id.second_preview_image);
        secondPreviewLabel = itemView.findViewById(R.id.second_preview_label);
        secondPreviewText = itemView.findViewById(R.id.second_preview_text);

        secondPreviewFrame = (FrameLayout) itemView.findViewById(R.id.second_preview_frame);
        secondPreviewFrameImage = (ImageView) itemView.findViewById(R.id.second_preview_frame_image);
        secondPreviewInnerCard = (androidx.cardview.widget.CardView) itemView.findViewById(R.id.second_preview_inner_card);

        // The third and fourth slots have no standalone image view, only the preview card set.
        thirdPreviewCard = itemView.findViewById(R.id.third_preview_card);
        thirdPreviewImage = (ImageView) itemView.findViewById(R.id.third_preview_image);
        thirdPreviewLabel = (TextView) itemView.findViewById(R.id.third_preview_label);
        thirdPreviewText = (TextView) itemView.findViewById(R.id.third_preview_text);
        thirdPreviewFrame = (FrameLayout) itemView.findViewById(R.id.third_preview_frame);
        thirdPreviewFrameImage = (ImageView) itemView.findViewById(R.id.third_preview_frame_image);
        thirdPreviewInnerCard = (androidx.cardview.widget.CardView) itemView.findViewById(R.id.third_preview_inner_card);

        fourthPreviewCard = (androidx.cardview.widget.CardView) itemView.findViewById(R.id.fourth_preview_card);
        fourthPreviewImage = (ImageView) itemView.findViewById(R.id.fourth_preview_image);
        fourthPreviewLabel = (TextView) itemView.findViewById(R.id.fourth_preview_label);
        fourthPreviewText = (TextView) itemView.findViewById(R.id.fourth_preview_text);
        fourthPreviewFrame = (FrameLayout) itemView.findViewById(R.id.fourth_preview_frame);
        fourthPreviewFrameImage = (ImageView) itemView.findViewById(R.id.fourth_preview_frame_image);
        fourthPreviewInnerCard = (androidx.cardview.widget.CardView) itemView.findViewById(R.id.fourth_preview_inner_card);

    }
}
