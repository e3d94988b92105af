/*
 * Deletes one post by requesting the deletepost URL in a background AsyncTask. It then reports
 * whether the server answered 200 to a DeleteCallback on the main thread.
 */
package com.zenrelix.community;

import android.content.Context;
import android.os.AsyncTask;

import com.zenrelix.common.AppPreferences;
import com.zenrelix.common.HttpResponse;
import com.zenrelix.common.RestDownloader;

import java.util.Locale;

/**
 * Simple helper that deletes a post in the background and
 * delivers the result via a callback.
 */
public class PostDeleter {

    public interface DeleteCallback {
        void onResult(boolean success);
    }

    Context context;
    DeleteCallback listener;

    public PostDeleter(DeleteCallback listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    /**
     * Each call starts a new task. query must not be null, since the task reads its fields
     * directly.
     */
    public void deletePost(ForumQuery query) {
        new DeletePostTask().execute(query);
    }

    class DeletePostTask extends AsyncTask<ForumQuery, Void, Boolean> {

        @Override
        protected Boolean doInBackground(ForumQuery... params) {
            return deleteInBackground(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            deliverResult(result);
        }

        protected Boolean deleteInBackground(ForumQuery... params) {
            ForumQuery q = params[0];

            try {
                // The query's lastId fills the userid segment and its rowNum the postid segment;
                // apiKey, apiSecret and appId complete the path.
                String url = AppPreferences.getInstance().getCommUrl() + "/deletepost/apikey/" + q.apiKey + "/apisecret/" +
                        q.apiSecret +
                        "/applicationid/" + q.appId +
                        "/userid/" + q.lastId +
                        "/postid/" + q.rowNum +
                        "/locale/" + Locale.getDefault().getLanguage();

                RestDownloader downloader = new RestDownloader();

                HttpResponse resp = downloader.fetchJson(url);
                if (resp.statusCode == 200) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                // Exceptions are printed and count as failure.
                e.printStackTrace();
            }
            return false;
        }

        protected void deliverResult(Boolean result) {
            // A null result is reported as false. listener must not be null, because it is called
            // without a check.
            if (result != null) {
                listener.onResult(result);
            } else {
                listener.onResult(false);
            }
        }
    }
}
