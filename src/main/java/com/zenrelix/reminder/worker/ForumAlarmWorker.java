/*
 * Polls a community service for the signed-in user's forum alert count and shows a notification
 * when the count is positive. doWork builds a GET URL from the stored service URL, the user id and
 * the current language. It reads the whole response body as one JSON object and checks its
 * alertcount field. The finally block always schedules the next run through ForumAlarmHelper, so
 * each run chains the next.
 */
package com.zenrelix.reminder.worker;

import android.content.Context;

import androidx.work.ListenableWorker.Result;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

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

import logging.Logger;

public class ForumAlarmWorker extends Worker {

    public ForumAlarmWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public Result doWork() {
        HttpURLConnection urlConnection = null;
        try {
            if (!AppPreferences.getInstance().isSignedIn()) {
                return Result.success();
            }
            String commApiUrl = AppPreferences.getInstance().getCommUrl();
            String commApiMethod = "/alertcount/apikey/YOUR_API_KEY/apisecret/YOUR_API_SECRET/applicationid/YOUR_APPLICATION_ID/forumid/1/userid/";
            String commApiUser = AppPreferences.getInstance().getUserId() + "/locale/";
            // For example, user id 42 and language en make the URL end in /userid/42/locale/en.
            String commApiUrlBase = commApiUrl + commApiMethod + commApiUser + LocaleUtils.getLanguage();
            URL sendUrl = new URL(commApiUrlBase);
            urlConnection = (HttpURLConnection) sendUrl.openConnection();
            int retCode = urlConnection.getResponseCode();
            // Any other status, for example 404 or 500, is ignored without reading a body.
            if (retCode == HttpURLConnection.HTTP_OK) {
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines are joined without separators, which JSON parsing does not need.
                    stringBuilder.append(line);
                }
                String retStr = stringBuilder.toString();
                JSONObject retObj = new JSONObject(retStr);
                if (retObj.has("alertcount")) {
                    int alertCount = retObj.getInt("alertcount");
                    // A missing field or a count of zero shows nothing. A value that is not an
                    // integer throws, and the exception is logged.
                    if (alertCount > 0) {
                        ForumAlarmHelper.showNotification(alertCount);
                    }
                }
            }

        } catch (Throwable ex) {
            Logger.log(ex);
        } finally {
            // Runs on every path, including early return and exceptions, so polling always
            // continues and the connection, with its stream, is let go.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            ForumAlarmHelper.scheduleAlarm();
        }
        return Result.success();
    }
}
