/*
 * Runs the ad settings download on an AsyncTask background thread and stores what comes back.
 * doInBackground calls downloadAdSettings, which fetches from the "settings_url" preference or,
 * when absent, the built-in URL, and hands the body to AdSettings.saveAdSettings only on status
 * 200.
 */
package app.ads;

import android.content.Context;
import android.os.AsyncTask;

import com.zenrelix.reminder.ReminderApp;

import logging.Logger;

public class AdSettingsTask extends AsyncTask {

    private final String tag = "AdSettingsAsyncTask";
    private final String url = "https://settings.example/reminderads.txt";

    protected Boolean downloadAdSettings(Void... voids) {
        AdDownloader downloader = new AdDownloader();
        // "settings_url" in the ad settings preferences points the download elsewhere (a stand-in server).
        DownloadResult result = downloader.download(ReminderApp.getInstance()
                .getSharedPreferences("ad_settings", Context.MODE_PRIVATE).getString("settings_url", url));
        // Status 204 and 500 both just log, leaving stored settings unchanged; the method returns
        // TRUE in every case.
        if (result.statusCode == 200) {
            try {
                AdSettings.saveAdSettings(result.content);
            } catch (Exception e) {
                Logger.exception(e, "Ad Settings task");
            }

        } else {
            Logger.info("Received Ad Data Error");
        }
        return Boolean.TRUE;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return downloadAdSettings();
    }
}
