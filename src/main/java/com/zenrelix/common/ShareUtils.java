/*
 * Writes bitmaps to files and then shares or publishes them. shareBitmap saves the image through
 * saveCacheBitmap as a JPEG in the cache folder. It then sends the file in a share intent through
 * a FileProvider URI whose authority comes from AppPreferences. saveBitmapToGallery writes a PNG
 * under a folder from StorageDirs and registers it with MediaStore. Each method reports failure
 * through its return value instead of throwing.
 */
package com.zenrelix.common;

import com.zenrelix.reminder.R;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Locale;


    public abstract class ShareUtils {

    public static File saveCacheBitmap(Context context, Bitmap image)
    {
        File file = null;
        try {
            File mediaStorageDir = StorageDirs.getCacheDirectory(context);
            // The name is fixed, so each call overwrites the previously cached image. Returns null
            // if writing fails.
            file = new File(mediaStorageDir.getAbsolutePath() + "/fp" + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                image.compress(Bitmap.CompressFormat.JPEG, 100, out);

                out.flush();
            }
        }
        catch (Exception e) {
            Log.e("ShareUtils" , "create cache bitmap file" , e);
            file = null;
        }

        return file;
    }

    public static boolean saveBitmapToGallery(Context context, Bitmap bitmap, String folder)
    {
        boolean result = false;

        String fileName;

        Calendar c = Calendar.getInstance();

        // The name is a two-digit month, two-digit day and four-digit year, then hour, minute and
        // second. Calendar.MONTH counts from zero, so January prints as "00", and two saves within
        // one second get the same name.
        fileName = String.format(Locale.US, "%02d", c.get(Calendar.MONTH));
        fileName += String.format(Locale.US, "%02d", c.get(Calendar.DAY_OF_MONTH));
        fileName += Integer.toString(c.get(Calendar.YEAR));
        fileName += String.format(Locale.US, "%02d", c.get(Calendar.HOUR_OF_DAY));
        fileName += String.format(Locale.US, "%02d", c.get(Calendar.MINUTE));
        fileName += String.format(Locale.US, "%02d", c.get(Calendar.SECOND));


        File file;
        File mediaStorageDir = StorageDirs.getExternalDirectory(context,folder);

        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdir();
        }

        file = new File(mediaStorageDir.getAbsolutePath() + "/" + fileName + ".png");

        try {
            try (FileOutputStream fos = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

                fos.flush();
            }

            // Adds image to gallery; from Android 10 on the gallery takes the picture's bytes, not its path
            ContentValues values=new ContentValues();
            // Before Android 10 the entry points at the PNG already written. From Android 10 on, a
            // new entry is made by name and the bitmap is compressed a second time into it, so the
            // picture exists both in the app folder and in the gallery entry.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
                values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            } else {
                values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
            }
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            android.net.Uri entry = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                try (java.io.OutputStream out = context.getContentResolver().openOutputStream(entry)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }

            // Any exception from either write or from the MediaStore insert ends in false.
            result = true;
        }
        catch (Exception e) {
            Log.e("ShareUtils" , "save to image gallery failed" , e);
            result = false;
        }

        return result;
    }

    public static boolean shareBitmap(Activity context, Bitmap bitmap, String text, String url, String title)
    {
        File mCacheFile = saveCacheBitmap(context.getApplicationContext(), bitmap);

        if(mCacheFile != null)
        {
            ShareCompat.IntentBuilder builder =  ShareCompat.IntentBuilder.from(context);

            // The text and the URL are joined with two HTML line breaks.
            Intent intent = builder.setHtmlText(text + "<br><br>" + url).setSubject(title).getIntent();

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Set after the builder so that the type is image/jpeg, matching the cached file.
            intent.setType("image/jpeg");

            // Without an authority no content URI can be built. The failure is sent to
            // CrashReporter and the method returns false.
            if(AppPreferences.getInstance().getFileProviderAuthority() != null)
            {
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context.getApplicationContext(),
                        AppPreferences.getInstance().getFileProviderAuthority(), mCacheFile));

                // Starts the intent directly and falls back to a chooser with
                // FLAG_ACTIVITY_NEW_TASK only when no activity is found. The chooser start is not
                // wrapped, and the method returns true once either start returns.
                try {
                    context.startActivity(intent);
                }
                catch (ActivityNotFoundException e) {
                    Intent chooserIntent = Intent.createChooser(intent, context.getString(R.string.share_chooser_title));
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(chooserIntent);
                }
            }
            else
            {
                CrashReporter.logException(new NullPointerException("FileProvider authority is null!"));
                return false;
            }

            return true;

        }

        return false;
    }


}
