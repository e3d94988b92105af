/*
 * Lets the user crop, and optionally rotate, a photo. onCreate reads an image URI from the
 * "imagedata" extra, and loadImage decodes a sampled-down copy into sourceBitmap and shows it in
 * the crop view. Each rotate tap replaces sourceBitmap with a copy turned 90 degrees. Confirm
 * stores the crop in the static croppedBitmap and returns RESULT_OK with no data intent, so the
 * caller must read that field; cancel returns RESULT_CANCELED.
 */
package com.zenrelix.community;

import com.zenrelix.reminder.R;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.zenrelix.common.AppPreferences;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.InputStream;


public class EditPhotoActivity extends FragmentActivity {

    int appId;
    String apiKey;
    String apiSecret;
    ImageButton confirmButton;
    CropImageView cropView;
    /**
     * Static, so the value outlives the activity. onCreate clears it before loading, so a
     * cancelled session leaves it null.
     */
    public static Bitmap croppedBitmap;
    /**
     * The current uncropped image, replaced on each rotation. It stays null if loading failed, and
     * then rotate does nothing.
     */
    Bitmap sourceBitmap;

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.cancel) {
                setResult(RESULT_CANCELED);
                finish();
            } else if (v.getId() == R.id.confirm) {
                croppedBitmap = cropView.getCroppedImage();
                setResult(RESULT_OK);
                finish();
            } else if (v.getId() == R.id.rotate) {
                if (sourceBitmap != null) {
                    sourceBitmap  = rotateBitmap(sourceBitmap, 90);
                    cropView.setImageBitmap(sourceBitmap);
                }
            }
        }
    };

    /**
     * Rotates a bitmap by the specified degree.
     *
     * @param source  The bitmap to rotate.
     * @param degrees The amount to rotate, in degrees.
     * @return Rotated bitmap.
     */
    public static Bitmap rotateBitmap(Bitmap source, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source
                .getHeight(), matrix, true);
    }


    /**
     * Opens the URI twice because measuring the image consumes the first stream. On any exception
     * the error is printed and the crop view stays empty.
     */
    private void loadImage(Uri uri) {
        try {
            InputStream stream1 = this.getContentResolver().openInputStream(uri);
            InputStream stream2 = this.getContentResolver().openInputStream(uri);
            sourceBitmap = decodeScaledBitmap(stream1, stream2);
            stream1.close();
            stream2.close();
            cropView.setImageBitmap(sourceBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decode and sample down a bitmap so that its longer side is roughly 800 pixels or more.
     *
     * @param stream1 Stream of the image, used to read its dimensions
     * @param stream2 Second stream of the same image, used to decode it
     * @return A bitmap sampled down from the original with the same aspect ratio
     */
    private Bitmap decodeScaledBitmap(InputStream stream1, InputStream stream2) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(stream1, null, options);

        int actualWidth = options.outWidth;
        int actualHeight = options.outHeight;
        int longerSide = Math.max(actualWidth, actualHeight);
        // Same sampling rule as the post screen: a 2400 px longer side gives 3, which the decoder
        // rounds down to 2.
        int inSampleSize = longerSide / 800;

        options.inSampleSize = inSampleSize;
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeStream(stream2, null, options);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_photo);

        ImageButton cancelButton = findViewById(R.id.cancel);
        int menuColor = AppPreferences.getInstance().getAccentColor();
        cancelButton.setOnClickListener(clickListener);
        cancelButton.setColorFilter(menuColor);

        confirmButton = findViewById(R.id.confirm);
        confirmButton.setOnClickListener(clickListener);
        confirmButton.setColorFilter(menuColor);

        ImageButton rotateButton = findViewById(R.id.rotate);
        rotateButton.setOnClickListener(clickListener);
        rotateButton.setColorFilter(menuColor);

        FrameLayout navLayout = findViewById(R.id.nav_layout);
        navLayout.setBackgroundColor(menuColor);

        int backColor = AppPreferences.getInstance().getBackColor();

        LinearLayout mainLayout = findViewById(R.id.main_layout);
        mainLayout.setBackgroundColor(backColor);

        cropView = findViewById(R.id.crop_image_view);


        Intent intent = getIntent();

        Bundle b = intent.getExtras();
        if (b == null) {
            // Without extras the screen stays open with an empty crop view, and croppedBitmap
            // keeps its previous value.
            return;
        }

        appId = b.getInt("appid");
        apiKey = b.getString("apikey");
        apiSecret = b.getString("apisecret");
        String selectedPhoto = b.getString("imagedata");
        Uri imageUri = Uri.parse(selectedPhoto);
        croppedBitmap = null;
        loadImage(imageUri);

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (AppPreferences.getInstance().getListener() != null) {
            AppPreferences.getInstance().getListener().onActivityPaused();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppPreferences.getInstance().getListener() != null) {
            AppPreferences.getInstance().getListener().onActivityResumed(this);
        }
    }


}
