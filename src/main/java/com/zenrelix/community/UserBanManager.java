/*
 * Keeps one ban flag in the private SharedPreferences file "user_banned_prefs". isUserBanned
 * returns false until setUserBanned has stored a value.
 */
package com.zenrelix.community;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public abstract class UserBanManager {

    private static String bannedFlagKey = "USER_BANNED_FLAG_KEY";

    public static boolean isUserBanned(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                "user_banned_prefs", Context.MODE_PRIVATE);
        return prefs.getBoolean(bannedFlagKey, false);
    }

    public static void setUserBanned(Context context, boolean flag) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("user_banned_prefs", Context.MODE_PRIVATE).edit();
            editor.putBoolean(bannedFlagKey, flag);
            // apply writes asynchronously. BackupManager.dataChanged then asks the system to
            // schedule a backup of the app's data. Any exception is logged, not rethrown.
            editor.apply();
            BackupManager bm = new BackupManager(context);
            bm.dataChanged();
        } catch (Exception e) {
            Log.e("UserBannedManager", "setUserBannedFlag", e);
        }
    }
}
