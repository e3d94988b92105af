/*
 * Writes a boolean into the private "gcm_data" preferences file and reports success. True means
 * the edit was queued through apply(); any exception, such as a null context, is logged and yields
 * false.
 */
package com.zenrelix.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public abstract class GcmUpdateFlag {

    public static boolean setGcmUpdated(Context context, boolean updated) {
        boolean success = false;
        SharedPreferences preferences = null;
        try {
            preferences = context.getSharedPreferences(
                    "gcm_data", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = preferences.edit();

            String key = "updated_key";
            edit.putBoolean(key, updated);
            edit.apply();
            success = true;

        } catch (Exception ex) {
            Log.e("MessagingUpdater", "setUpdated", ex);
        }

        return success;
    }

}
