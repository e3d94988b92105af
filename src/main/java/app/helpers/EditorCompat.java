package app.helpers;

import android.content.SharedPreferences;

public abstract class EditorCompat {
    /**
     * Writes the edit in the background; the in-memory preferences change at once.
     */
    public static void apply(SharedPreferences.Editor editor) {
        // Unlike commit(), apply() returns no result, so a failed disk write goes unreported.
        editor.apply();
    }
}
