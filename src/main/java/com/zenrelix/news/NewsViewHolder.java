/*
 * Holds view references for one news item: images, text fields for author, date, title, summary
 * and counters, containers, and the share, like, comment, pin and more buttons. It has no
 * behaviour of its own. Package-private fields are filled and read elsewhere in the package, and
 * only moreButton and commentCountText are public.
 */
package com.zenrelix.news;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class NewsViewHolder {
    ImageView thumbnailImage;
    ImageView mediaImage;
    ImageView badgeImage;
    ImageView avatarImage;
    public ImageButton moreButton;
    TextView dateText;
    TextView authorText;
    TextView forumText;
    TextView tagText;
    TextView locationText;
    TextView timeText;
    RelativeLayout contentLayout;
    TextView summaryText;
    public TextView commentCountText;
    TextView likeCountText;
    TextView shareCountText;
    TextView viewCountText;
    TextView titleText;
    LinearLayout footerLayout;
    ImageButton shareButton;
    ImageButton likeButton;
    ImageButton commentButton;
    View divider;
    TextView subtitleView;
    TextView scheduleView;
    LinearLayout scheduleLayout;
    ImageButton pinButton;
    TextView commentMessageView;
    RelativeLayout commentLayout;
    TextView commentCountLabel;
    TextView viewCountLabel;
    View rootView;
}
