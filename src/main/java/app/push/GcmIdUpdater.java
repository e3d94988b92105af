/*
 * Records whether the device's GCM id has been registered with the server, and sends that
 * registration. A boolean flag in private preferences records success. updateIfNeeded runs an
 * update task only while the flag is unset, and updateGcmId sets the flag once the server answers
 * HTTP 200. The whole request is encoded as URL path segments appended to the configured
 * communication URL.
 */
package app.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.zenrelix.common.AppPreferences;
import com.zenrelix.common.RestClient;
import com.zenrelix.reminder.ReminderApp;

import logging.Logger;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public abstract class GcmIdUpdater {
    /**
     * Appends each entry as its own path segment in list order, so keys and values alternate;
     * Uri.Builder percent-encodes each segment.
     */
    private static String buildUrl(String serviceUrl, List<String> params) {
        Uri.Builder b = Uri.parse(serviceUrl).buildUpon();

        for (String param : params) {
            b.appendPath(param);
        }

        return b.build().toString();
    }

    public static void updateIfNeeded() {
        if (!isUpdated(ReminderApp.getInstance())) {
            analytics.Analytics.execute(new analytics.UpdateTask());
        }
    }

    public static boolean isUpdated(Context context) {
        try {
            // File and key names must match those in setUpdated.
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                "gcm_data", Context.MODE_PRIVATE);
            // Defaults to false when the key was never written, so a fresh install counts as not
            // updated.
            return sharedPreferences.getBoolean("updated_key", false);
        } catch (Exception e) {
            // Any failure while reading preferences is logged and treated as not updated.
            Logger.error(e, "isUpdated");
        }
        return false;
    }

    public static boolean setUpdated(Context context, boolean updated) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                "gcm_data", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("updated_key", updated);
            // apply writes to disk asynchronously, so true here means the in-memory edit
            // succeeded, not the disk write.
            editor.apply();
            return true;
        } catch (Exception e) {
            Logger.error(e, "setUpdated");
        }
        return false;
    }

    public static void updateGcmId(String newId) {
        int userId = AppPreferences.getInstance().getUserId();
        // Does nothing unless a positive user id is stored and the new id is non-empty.
        if (userId > 0 && !TextUtils.isEmpty(newId)) {
            try {
                String idString = String.valueOf(userId);
                List<String> params = new ArrayList<>();
                params.add("updategcmid");
                params.add("apikey");
                params.add("YOUR_API_KEY");
                params.add("apisecret");
                params.add("YOUR_API_SECRET");
                params.add("applicationid");
                params.add("YOUR_APPLICATION_ID");
                params.add("userid");
                params.add(idString);
                params.add("gcmid");
                params.add(newId);
                params.add("applicationname");
                params.add("reminder");

                // For user 42 this gives
                // <commUrl>/updategcmid/apikey/.../userid/42/gcmid/<newId>/applicationname/reminder.
                String uri = buildUrl(AppPreferences.getInstance().getCommUrl(), params);
                RestClient httpClient = new RestClient(uri);
                httpClient.execute(1);
                if (httpClient.getStatusCode() == HttpURLConnection.HTTP_OK) {
                    Logger.d("succesfully updated");
                    setUpdated(ReminderApp.getInstance(), true);
                } else {
                    // On any other status the flag stays false, so a later updateIfNeeded call
                    // still sees the id as not updated.
                    Logger.i("error updating gcm id");
                }
            } catch (Exception e) {
                Logger.error(e, "update failed");
            }
        }
    }
}
