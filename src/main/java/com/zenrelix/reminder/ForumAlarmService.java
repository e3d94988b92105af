/*
 * Polls a remote forum endpoint for the signed-in user's alert count and raises a notification
 * when that count is positive, as a queued background job. enqueueWork hands an Intent to the job
 * queue under a fixed job id. onHandleWork builds the request URL from AppPreferences and
 * LocaleUtils, reads the whole response body and parses it as JSON. Whatever happens, the finally
 * block re-arms the next check through ForumAlarmHelper.scheduleAlarm, so each run schedules the
 * one after it.
 */
package com.zenrelix.reminder;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import app.helpers.ForumAlarmHelper;
import app.helpers.LocaleUtils;

import com.zenrelix.common.AppPreferences;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import timber.log.Timber;

public class ForumAlarmService extends JobIntentService {

    public static void enqueueWork(Context context, Intent work) {
        // JobIntentService needs one job id for all work of a class, so 5011 must stay the same
        // for every enqueue of this service.
        androidx.core.app.JobIntentService.enqueueWork(context, ForumAlarmService.class, 5011, work);
    }

    @Override
    protected void onHandleWork(Intent i) {
        HttpURLConnection urlConnection = null;
        try {

            // When no user is signed in, no request is made, but the finally block still
            // reschedules.
            if (AppPreferences.getInstance().isSignedIn()) {
                String url = AppPreferences.getInstance().getCommUrl() + "/alertcount/apikey/" + "YOUR_API_KEY" + "/apisecret/" + "YOUR_API_SECRET" + "/applicationid/3/forumid/1/userid/" +
                        AppPreferences.getInstance().getUserId() + "/locale/" + LocaleUtils.getLanguage();

                urlConnection = (HttpURLConnection) new URL(url).openConnection();
                // Any status other than 200 is skipped without a notification or a log entry.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream in = new BufferedInputStream(urlConnection.getInputStream());

                    BufferedReader reader;
                    String line;
                    reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder sb = new StringBuilder();

                    // readLine drops line breaks, so a body spread over several lines is joined
                    // into one string before parsing, which JSON does not mind.
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    String responseStr = sb.toString();

                    JSONObject responseJson = new JSONObject(responseStr);
                    // A missing "alertcount" key, or a count of 0 or less, shows nothing. A
                    // malformed body throws JSONException, which the catch below logs.
                    if (responseJson.has("alertcount")) {
                        int alertCount = responseJson.getInt("alertcount");

                        if (alertCount > 0) {
                            ForumAlarmHelper.showNotification(alertCount);
                        }
                    }
                }
            }


        } catch (Throwable e) {
            // Logs any failure from the network, the parsing or the notification instead of
            // letting it end the job.
            Timber.e(e);
        } finally {
            // Runs after success, failure or a signed-out skip, so the periodic check is always
            // re-armed and the connection, with its stream, is let go.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            ForumAlarmHelper.scheduleAlarm();
        }

    }
}
