/*
 * Shows a picture passed in by URI, lets the user rotate it and uploads it through PhotoUploader.
 * onCreate reads the app id, key, secret and image URI from the extras and decodes a downsampled
 * bitmap. The upload button packs these with the stored user id into an UploadRequest and shows a
 * progress dialog. onUploadFinished closes the dialog and re-enables the button. On status 200 it
 * returns the server body; otherwise it shows the error layout.
 */
package com.zenrelix.community;

import com.zenrelix.reminder.R;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.zenrelix.common.AppPreferences;
import com.zenrelix.common.CrashReporter;
import com.zenrelix.common.HttpResponse;
import com.zenrelix.common.ProgressDialogFragment;

import java.io.InputStream;


public class UploadPhotoActivity extends FragmentActivity implements PhotoUploader.UploadCallback {
    int appId;
    String apiKey;
    String apiSecret;
    ProgressDialogFragment progressDialog;
    ImageButton uploadButton;
    LinearLayout errorLayout;
    Bitmap bitmap;
    ImageView photoView;
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.back_button) {
                finish();
            } else if (view.getId() == R.id.upload_button) {
                // Stays disabled until onUploadFinished runs, so repeated taps don't start
                // parallel uploads.
                uploadButton.setEnabled(false);
                UploadRequest r = new UploadRequest();
                r.apiKey = apiKey;
                r.apiSecret = apiSecret;
                r.appId = appId;
                r.userId = AppPreferences.getInstance().getUserId();
                r.bitmap = bitmap;
                PhotoUploader u = new PhotoUploader(UploadPhotoActivity.this, UploadPhotoActivity.this);
                u.upload(r);
                progressDialog = ProgressDialogFragment.newInstance(R.string.progress_title, R.string.progress_message, true);
                if (progressDialog != null) {
                    // show throws IllegalStateException once the activity's state has been saved;
                    // that exception is swallowed and the upload goes on without a dialog.
                    try {
                        progressDialog.show(getSupportFragmentManager(), "");
                    } catch (IllegalStateException ignored) {
                    }
                } else {
                    Log.d("Progress is null", "");
                }
            } else if (view.getId() == R.id.rotate_button) {
                if (bitmap != null) {
                    // Each press replaces the bitmap with a new one turned 90 degrees, so width
                    // and height swap, and four presses give the starting orientation. The upload
                    // sends whatever rotation is current.
                    bitmap = rotateBitmap(bitmap, 90.0f);
                    photoView.setImageBitmap(bitmap);
                }
            }
        }
    };

    public static Bitmap rotateBitmap(Bitmap bitmap, float rotationAngleDegree) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        Matrix mtx = new Matrix();
        mtx.postRotate(rotationAngleDegree);

        // The matrix is applied to the whole source rectangle; the last argument asks for
        // filtering while the pixels are transformed.
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
    }

    private void loadImage(Uri uri) {
        // A failure to open or decode the image is printed and sent to CrashReporter, and bitmap
        // stays null. Rotate then does nothing and photoView shows no image.
        try (InputStream input1 = getContentResolver().openInputStream(uri);
             InputStream input2 = getContentResolver().openInputStream(uri)) {
            // The image is read twice: once for its bounds, once for a downsampled decode
            bitmap = decodeSampledBitmap(input1, input2);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.logException(e);
        }
    }

    private Bitmap decodeSampledBitmap(InputStream imageStream1, InputStream imageStream2) {
        BitmapFactory.Options optionsA = new BitmapFactory.Options();
        optionsA.inJustDecodeBounds = true;

        // This bounds-only pass reads to the end of the first stream and returns no bitmap, which
        // is why the real decode needs the second stream.
        BitmapFactory.decodeStream(imageStream1, null, optionsA);

        int imageHeight = optionsA.outHeight;
        int imageWidth = optionsA.outWidth;
        int maxDimension = Math.max(imageWidth, imageHeight);

        // Example: a 4000x3000 image gives 4000 / 800 = 5. An image whose longer side is under 800
        // gives 0, which BitmapFactory treats like 1, so it decodes at full size.
        optionsA.inSampleSize = maxDimension / 800;
        optionsA.inJustDecodeBounds = false;

        Bitmap imageBitmap = BitmapFactory.decodeStream(imageStream2, null, optionsA);
        // When decoding fails, decodeStream returns null and this call throws; loadImage catches
        // the exception.
        int bitmapHeight = imageBitmap.getHeight();
        int bitmapWidth = imageBitmap.getWidth();

        return imageBitmap;
    }

    @Override
    public void onUploadFinished(int tag, boolean result, HttpResponse response) {
        if (progressDialog != null) {
            progressDialog.dismissAllowingStateLoss();
        }
        uploadButton.setEnabled(true);
        if (response.statusCode == 200) {
            Intent retInt = new Intent();
            retInt.putExtra("url", response.body);
            // On success the caller gets result code 1 with the server body as the "url" extra. A
            // failed upload sets no result and leaves the activity open.
            setResult(1, retInt);
            finish();
        } else {
            // image failed
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.upload_photo_activity);
        // The text color tints the three buttons; the primary color fills the title bar and the
        // content area.
        int color = AppPreferences.getInstance().getTextColor();

        ImageButton backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(clickListener);
        backButton.setColorFilter(color);

        uploadButton = findViewById(R.id.upload_button);
        uploadButton.setOnClickListener(clickListener);
        uploadButton.setColorFilter(color);

        errorLayout = findViewById(R.id.error_layout);

        ImageButton rotateButton = findViewById(R.id.rotate_button);
        rotateButton.setOnClickListener(clickListener);
        rotateButton.setColorFilter(color);

        FrameLayout titleBar = findViewById(R.id.title_bar);
        titleBar.setBackgroundColor(AppPreferences.getInstance().getPrimaryColor());

        LinearLayout contentLayout = findViewById(R.id.content_layout);
        color = AppPreferences.getInstance().getPrimaryColor();
        contentLayout.setBackgroundColor(color);
        photoView = findViewById(R.id.photo_view);

        Bundle parms = getIntent().getExtras();
        // Without extras no image is loaded, and the app id, key and secret keep their default
        // values.
        if (parms == null) {
            return;
        }

        appId = parms.getInt("appid");
        apiKey = parms.getString("apikey");
        apiSecret = parms.getString("apisecret");
        String imageUriString = parms.getString("imagedata");

        Uri uri = Uri.parse(imageUriString);
        loadImage(uri);

        photoView.setImageBitmap(bitmap);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A listener registered in AppPreferences is told of each pause and each resume;
        // onActivityResumed also receives this activity.
        if(AppPreferences.getInstance().getListener() != null) {
            AppPreferences.getInstance().getListener().onActivityPaused();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(AppPreferences.getInstance().getListener() != null) {
            AppPreferences.getInstance().getListener().onActivityResumed(this);
        }
    }
}
