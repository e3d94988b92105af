/*
 * Pairs an image button with a link URL that PostSender joins into its request.
 */
package com.zenrelix.community;

import android.widget.ImageButton;

public class LinkItem {
    ImageButton button;
    String url;
}
