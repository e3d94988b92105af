/*
 * Builds, off the main thread, the list of notification sounds a user can pick. The list starts
 * with a default entry using the system notification URI and a none entry with a null URI. After
 * these come internal-storage audio files flagged as notifications, sorted by title key. The list
 * is cached on delivery and re-delivered on each later start, and it is loaded only once until
 * reset.
 */
package app.reminder.loader;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.loader.content.AsyncTaskLoader;

import com.zenrelix.reminder.R;

import java.util.ArrayList;
import java.util.List;

public class RingtoneLoader extends AsyncTaskLoader {
    private List ringtones;
    Context context;

    public RingtoneLoader(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void deliverResult(Object rslt) {
        this.cacheAndDeliver((List)rslt);
    }

    @Override
    protected void onReset() {
        super.onReset();
        this.onStopLoading();
        this.ringtones = null;
    }

    @Override
    protected void onStartLoading() {
        if(this.ringtones != null) {
            super.deliverResult(this.ringtones);
        }

        if(this.ringtones == null) {
            this.forceLoad();
        }

    }

    @Override
    protected void onStopLoading() {
        this.cancelLoad();
    }

    public void cacheAndDeliver(List ringtones) {
        this.ringtones = ringtones;
        super.deliverResult(ringtones);
    }

    @Override
    public List loadInBackground() {
        List ringtones = new ArrayList();
        RingtoneItem item = new RingtoneItem(context.getString(R.string.ringtone_default), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        ringtones.add(item);
        item = new RingtoneItem(context.getString(R.string.ringtone_none), null);
        ringtones.add(item);
        String[] projection = new String[]{"_id", "title"};
        ContentResolver cr = context.getContentResolver();
        // Passing the column name alone as the selection keeps the rows where is_notification is
        // nonzero.
        Cursor c = cr.query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, projection, "is_notification", null, "title_key");
        // The two fixed entries stay in the list even when the query returns no cursor.
        if(c != null) {
            int count = c.getCount();
            c.moveToFirst();

            int i;
            for(i = 0; i < count; ++i) {
                String title = c.getString(c.getColumnIndexOrThrow("title"));
                // Column 0 is _id, as set by the projection, and appending it to the collection
                // URI gives each sound its own content URI.
                Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, c.getLong(0));
                item = new RingtoneItem(title, uri);
                ringtones.add(item);
                c.moveToNext();
            }

            c.close();
        }

        return ringtones;
    }
}
