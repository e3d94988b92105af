/*
 * Loads one page of comments for an item in the background and appends them to the shared
 * ItemDetails object, which is both the input and the result. onStartLoading only starts work when
 * details.isLoading is set. loadInBackground builds the URL from the details' cursor and page size
 * and parses the JSON reply. It then sets isLastPage or loadFailed and advances lastCommentId, so
 * the next load fetches the following page.
 */
package com.zenrelix.common;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import androidx.loader.content.AsyncTaskLoader;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentsLoader extends AsyncTaskLoader<Object> {

    Context context = null;

    /**
     * Copied from details at construction, so later changes to details.apiKey or apiSecret don't
     * reach the URL.
     */
    String apiKey;
    String apiSecret;

    ItemDetails details;
    public CommentsLoader(Context context_, ItemDetails details_) {
        super(context_);
        details = details_;
        context = context_;
        apiKey = details_.apiKey;
        apiSecret = details_.apiSecret;
    }

    /**
     * Paging uses details.lastCommentId as the cursor and details.pageSize as the page size.
     */
    private String buildCommentsUrl() {
        // E.g. lastCommentId 120 and pageSize 20 give
        // <newsUrl>/comments/120/apikey/<key>/apisecret/<secret>/applicationid/<app>/userkey/<item>/rownum/20.
        return AppPreferences.getInstance().getNewsUrlSecondary()
                + "/comments/" + details.lastCommentId + "/apikey/"
                + apiKey + "/apisecret/" + apiSecret
                + "/applicationid/" + details.applicationId + "/userkey/" + details.itemId + "/rownum/" + details.pageSize;
    }
    @Override
    protected void onReset() {
        super.onReset();
    }

    @Override
    public void deliverResult(Object data) {
        // loadInBackground always returns details, so the cast holds for results produced by this
        // loader.
        deliverItem((ItemDetails) data);
    }

    @Override
    protected void onStartLoading() {
        // Loading is skipped entirely until the details are marked as loading.
        if (!details.isLoading) {
            Log.i("", "onStartLoading() RETURN, list loading is false");
            return;
        }
        details.updateTime = System.currentTimeMillis();
        forceLoad();
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    public void deliverItem(ItemDetails data) {
        super.deliverResult(data);
    }

    @Override
    public ItemDetails loadInBackground() {

        try {
            // Flags are reset each load: isLastPage marks the last page, loadFailed marks a
            // non-200, non-204 reply or one that could not be read.
            details.loadFailed = false;
            details.isLastPage = false;


            RestDownloader downloader = new RestDownloader();

            String buildUrl = buildCommentsUrl();
            HttpResponse response = downloader.fetchJson(buildUrl);

            // 204 means no more comments: the list is left as it is and only isLastPage is set.
            if (response.statusCode == HttpURLConnection.HTTP_NO_CONTENT) {
                details.isLastPage = true;
                return details;
            }
            if (response.statusCode == HttpURLConnection.HTTP_OK) {
                JSONArray comments = new JSONArray(response.body);
                int actualRows = comments.length();
                // A short page ends paging: with pageSize 20, a reply of 7 rows marks the last
                // page. The zero test matters only when pageSize is 0 or less.
                if (actualRows < details.pageSize || actualRows == 0) {
                    details.isLastPage = true;
                }
                JSONArray itemsArray = new JSONArray(response.body);
                for (int i=0; i<itemsArray.length(); ++i) {
                    JSONObject row = itemsArray.getJSONObject(i);
                    CommentItemData item = new CommentItemData();

                    // A missing key or wrong type throws JSONException, which is caught below as a
                    // failure; rows added before it stay in the list, and lastCommentId already
                    // points at the last of them.
                    item.userId = row.getString("idusers");
                    item.commentId = row.getInt("idcomments");
                    item.userName = row.getString("name");
                    item.content = row.getString("comment");
                    item.likes = row.getInt("likes");
                    item.thumbPath = row.getString("thumbpath");
                    item.createdDate = row.getString("timestamp");
                    long ms = 0;
                    try {
                        // The timestamp is read as epoch milliseconds; if it isn't a number, ms
                        // stays 0 and the text is relative to the epoch.
                        ms = Long.parseLong(item.createdDate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    item.relativeDate  = (String)DateUtils.getRelativeDateTimeString(context,
                            ms,
                            DateUtils.MINUTE_IN_MILLIS,
                            DateUtils.WEEK_IN_MILLIS,
                            0);

                    // Keeps only the relative part before the first comma and drops the clock time
                    // after it; with a comma at index 0 or no comma, the text is left whole.
                    int comaPos = item.relativeDate.indexOf(",");
                    if (comaPos > 0) {
                        item.relativeDate = item.relativeDate.substring(0, comaPos);
                    }

                    if (details.commentList == null) {
                        details.commentList = new ArrayList<>();
                    }
                    details.commentList.add(item);
                    //The next page starts after the last comment id
                    details.lastCommentId = item.commentId;
                }


            } else {
                details.loadFailed = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            details.loadFailed = true;
        }

        return details;
    }
}
