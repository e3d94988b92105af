/*
 * Pairs a ringtone title with its URI; the URI is null for the silent entry that RingtoneLoader
 * adds.
 */
package app.reminder.loader;

import android.net.Uri;

public class RingtoneItem {
    private String title;
    private Uri uri;

    public RingtoneItem(String title, Uri uri) {
        this.title = title;
        this.uri = uri;
    }

    public String getTitle() {
        return this.title;
    }

    public Uri getUri() {
        return this.uri;
    }
}
