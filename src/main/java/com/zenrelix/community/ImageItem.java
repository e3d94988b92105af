/*
 * Pairs an image button with its bitmap, which PostSender uploads.
 */
package com.zenrelix.community;

import android.graphics.Bitmap;
import android.widget.ImageButton;

public class ImageItem {
    ImageButton button;
    Bitmap bitmap;
}
