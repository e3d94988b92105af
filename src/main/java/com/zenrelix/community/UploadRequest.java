/*
 * Carries the credentials, the ids and the bitmap that PhotoUploader sends in one upload.
 */
package com.zenrelix.community;

import android.graphics.Bitmap;

public class UploadRequest {
    String apiKey;
    String apiSecret;
    int appId;
    int userId;
    Bitmap bitmap;
}
