/*
 * Holds the widgets of one compose form next to the image and text it carries, as plain
 * package-visible fields with no behaviour.
 */
package com.zenrelix.community;

import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

public class ComposeViewHolder {
    EditText inputField;
    ImageButton pickImageButton, removeImageButton;

    ImageView imagePreview;

    Bitmap image;
    String text;
}
