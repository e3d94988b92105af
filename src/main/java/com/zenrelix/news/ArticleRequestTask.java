/*
 * Fetches news data from REST endpoints on a background thread and hands the parsed result to an
 * ActionListener on the main thread. executeRequest starts a fresh LoadTask for each ApiRequest.
 * doInBackground branches on request.type: it builds a URL from AppPreferences, the request's
 * credentials and the device language, downloads it with RestDownloader and parses the JSON
 * through JsonModelParser. The result lands in the task's own items list or forumCounts object,
 * and onPostExecute passes the request type, the success flag and those results to the listener.
 * Failures caught inside a branch are printed with printStackTrace and, in most branches, end in a
 * false result.
 */
package com.zenrelix.news;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.zenrelix.common.ApiRequest;
import com.zenrelix.common.AppPreferences;
import com.zenrelix.common.CommentItemData;
import com.zenrelix.common.FavoritesStore;
import com.zenrelix.common.HttpResponse;
import com.zenrelix.common.ItemData;
import com.zenrelix.common.ItemMediaData;
import com.zenrelix.common.JsonModelParser;
import com.zenrelix.common.RestDownloader;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs one API request off the main thread and reports it to the listener. Each request keeps its
 * results in its own LoadTask, so requests on the same instance may run at once.
 */
public class ArticleRequestTask {

    int spareB = 0;
    int spareC = 0;
    /**
     * Passed to JsonModelParser for every article, comment and media entry that is parsed.
     */
    Context context;
    /**
     * Source of the favorite ids for FAVORITES_SEARCH. It may be null, in which case that request
     * returns false without a download.
     */
    FavoritesStore favorites;
    /**
     * Receives each finished request in onPostExecute. When it is null, results are dropped
     * without notice.
     */
    ActionListener listener;
    public ArticleRequestTask(ActionListener listener, Context context, FavoritesStore favorites) {
        this.listener = listener;
        this.context = context;
        this.favorites = favorites;
    }
    /**
     * Each call makes a new LoadTask, so one request's results never land in another's fields.
     * THREAD_POOL_EXECUTOR lets tasks run in parallel rather than queuing on AsyncTask's serial
     * default executor. Only the first vararg is read; the trailing null is never looked at.
     */
    public void executeRequest(ApiRequest request) {
        LoadTask task = new LoadTask();
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request, null);
    }

    /**
     * One-shot task. AsyncTask runs doInBackground on a pool thread and then onPostExecute on the
     * main thread, which is where the fields written in the background are read.
     */
    class LoadTask extends AsyncTask<ApiRequest, Void, Boolean> {

        /**
         * Raw list of ItemData for ARTICLES and both searches. It starts null on each new task and
         * stays null in branches that return before creating it.
         */
        ArrayList items;
        int requestType = 0;
        /**
         * Written only by the FORUM_COUNTS branch.
         */
        app.forum.ListResult forumCounts;

        private LoadTask() {
        }

        @Override
        protected Boolean doInBackground(ApiRequest... param) {
            // Only the first element is used.
            ApiRequest request = param[0];
            int type = request.type;
            // Stored on this task so that onPostExecute can report which request finished.
            requestType = type;
            if (type == ApiRequest.ARTICLES) {
                try {
                    // The list is made before the download. A failed fetch therefore reports an
                    // empty list.
                    if (items == null) {
                        items = new ArrayList<>();
                    } else {
                        items.clear();
                    }
                    RestDownloader downloader = new RestDownloader();
                    String validFrom = "0";
                    // Path segments follow a fixed order: stream, key, secret, application id,
                    // validfrom 0, a fixed page of 10 rows, then the device language code such as
                    // "en".
                    String url = AppPreferences.getInstance().getNewsUrl() + "/articles/" +
                        request.streamId + "/apikey/" + request.apiKey + "/apisecret/" +
                        request.apiSecret + "/applicationid/" +
                        request.applicationId + "/validfrom/" + validFrom + "/rownum/" +
                        10 + "/locale/" +
                        Locale.getDefault().getLanguage();

                    // Any status other than 200 skips all parsing and falls through to return
                    // false.
                    HttpResponse res = downloader.fetchJson(url);
                    if (res.statusCode == HttpURLConnection.HTTP_OK) {
                        JSONArray array = new JSONArray(res.body);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject articleObj = array.getJSONObject(i);
                            ItemData item = JsonModelParser.parseArticle(articleObj, context);
                            // Comments are parsed inside their own try. A missing or malformed
                            // commentstext is printed, and the article is still added with
                            // whatever comments were read before the error.
                            try {
                                JSONArray commentArray = new JSONArray(articleObj.getString("commentstext"));
                                for (int j = 0; j < commentArray.length(); j++) {
                                    JSONObject commentObj = commentArray.getJSONObject(j);
                                    CommentItemData comment = JsonModelParser.parseUserComment(commentObj, context);
                                    // commentList is created only when a first comment arrives.
                                    // With none, the field is left as parseArticle set it.
                                    if (item.commentList == null) {
                                        item.commentList = new ArrayList<>();
                                    }
                                    item.commentList.add(comment);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Unlike commentstext, media is read outside the inner try. A missing
                            // media key throws to the outer catch and ends the whole request as
                            // false. For example, if the third article lacks media, items holds
                            // two articles and the result is false.
                            JSONArray articleMediaArray = new JSONArray(articleObj.getString("media"));
                            for (int j = 0; j < articleMediaArray.length(); j++) {
                                JSONObject mediaObj = articleMediaArray.getJSONObject(j);
                                ItemMediaData newsMedia = JsonModelParser.parseArticleMedia(mediaObj, context);
                                if (item.mediaList == null) {
                                    item.mediaList = new ArrayList<>();
                                }
                                item.mediaList.add(newsMedia);
                            }

                            items.add(item);
                        }

                        // Success needs status 200 and every article parsed. An empty array gives
                        // true with an empty list, which differs from the search branches.
                        return true;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            } else if (type == ApiRequest.FORUM_COUNTS) {
                try {
                    // The string "0" in either stored timestamp selects a -1 count below instead
                    // of the server's value.
                    String lastArticleTimestamp = AppPreferences.getInstance().getLastValidfromTimestamp();
                    String lastCommunityTimestamp = AppPreferences.getInstance().getLastCommunityTimestamp();
                    // Built on getCommUrl rather than getNewsUrl. It carries both stored
                    // timestamps, the forum id and the device language.
                    String url = AppPreferences.getInstance().getCommUrl() + "/newarticlescountforum/" + request.streamId + "/apikey/" +
                            request.apiKey + "/apisecret/" +
                            request.apiSecret + "/applicationid/" +
                            request.applicationId + "/lastarticletimestap/" + lastArticleTimestamp + "/lastcommunitytimestamp/" +
                            AppPreferences.getInstance().getLastCommunityTimestamp() + "/forumid/" + AppPreferences.getInstance().getForumId() + "/locale/" +
                            Locale.getDefault().getLanguage();

                    RestDownloader downloader = new RestDownloader();
                    HttpResponse res = downloader.fetchJson(url);
                    if (res.statusCode == HttpURLConnection.HTTP_OK) {
                        JSONObject dataObj = new JSONObject(res.body);
                        // The object is made only on success. On a failed fetch it stays null.
                        if (forumCounts == null) {
                            forumCounts = new app.forum.ListResult();
                        }
                        // For example, with a stored article timestamp of "0" and a server count
                        // of 5, forumCounts.count becomes -1 and the count key is never read.
                        if (lastArticleTimestamp.equals("0")) {
                            forumCounts.count = -1;
                        } else {
                            forumCounts.count = dataObj.getInt("count");
                        }
                        // communitylive is always read. If it, or a count key that is read, is
                        // missing, getInt throws after forumCounts was created, so the listener
                        // gets a partly filled object with success false.
                        forumCounts.communityLive = dataObj.getInt("communitylive");

                        // Same rule for posts, keyed on the community timestamp instead.
                        if (lastCommunityTimestamp.equals("0")) {
                            forumCounts.postCount = -1;
                        } else {
                            forumCounts.postCount = dataObj.getInt("postcount");
                        }
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            } else if (type == ApiRequest.SEARCH) {
                try {
                    // The encoded query replaces request.searchQuery on the caller's ApiRequest
                    // object before it goes into the URL.
                    request.searchQuery = Uri.encode(request.searchQuery, "utf-back");
                    RestDownloader downloader = new RestDownloader();
                    // The row count comes from getMaxPageSize, not the fixed 10 used for ARTICLES.
                    String url = AppPreferences.getInstance().getNewsUrl() + "/searchhint/" + request.streamId +
                            "/apikey/" + request.apiKey + "/apisecret/" +
                            request.apiSecret + "/applicationid/" +
                            request.applicationId + "/searchquery/" +
                            request.searchQuery + "/rownum/" + AppPreferences.getInstance().getMaxPageSize() + "/locale/" +
                            Locale.getDefault().getLanguage();
                    HttpResponse res = downloader.fetchJson(url);
                    // Returns before items is touched, so items stays null.
                    if (!(res.statusCode == HttpURLConnection.HTTP_OK)) {
                        return false;
                    }

                    JSONArray array = new JSONArray(res.body);
                    int num = array.length();

                    if (items == null) {
                        items = new ArrayList<>();
                    } else {
                        items.clear();
                    }

                    // An empty result reports false with items empty.
                    if (num == 0) {
                        return false;
                    }
                    // Search results are parsed without comments; only the media array is read. A
                    // missing media key ends the request through the catch, leaving a partial
                    // list.
                    for (int i = 0; i < num; i++) {
                        JSONObject articleObj = array.getJSONObject(i);
                        ItemData item = JsonModelParser.parseArticle(articleObj, context);

                        JSONArray articleMediaArray = new JSONArray(articleObj.getString("media"));
                        for (int j = 0; j < articleMediaArray.length(); j++) {
                            JSONObject mediaObj = articleMediaArray.getJSONObject(j);
                            ItemMediaData newsMedia = JsonModelParser.parseArticleMedia(mediaObj, context);
                            if (item.mediaList == null) {
                                item.mediaList = new ArrayList<>();
                            }
                            item.mediaList.add(newsMedia);
                        }

                        items.add(item);
                    }
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            } else if (type == ApiRequest.FAVORITES_SEARCH) {
                // Declared outside the try because the download below runs after that try ends.
                String url = null;
                try {
                    request.searchQuery = Uri.encode(request.searchQuery, "utf-back");
                    // With no favorites store, no request is made and items stays null.
                    if (favorites == null) {
                        if (items != null) {
                            items.clear();
                        }
                        return false;
                    }
                    // The favorite ids from serialize(true) are URI-encoded and sent as the /ids/
                    // segment. This URL has no stream id and no locale segment, unlike the other
                    // three.
                    String idString = Uri.encode(favorites.serialize(true), "utf-back");

                    if (idString.length() != 0) {
                        url = AppPreferences.getInstance().getNewsUrl() + "/searchhintfavorites/apikey/" +
                                request.apiKey + "/apisecret/" +
                                request.apiSecret + "/applicationid/" +
                                request.applicationId + "/searchquery/" + request.searchQuery + "/rownum/" +
                                AppPreferences.getInstance().getMaxPageSize() + "/ids/" + idString;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                RestDownloader downloader = new RestDownloader();
                HttpResponse res = downloader.fetchJson(url);
                // From here on the flow matches SEARCH. A non-200 status returns false with items
                // untouched, and an empty array returns false with an empty list.
                try {
                    if (!(res.statusCode == HttpURLConnection.HTTP_OK)) {
                        return false;
                    }

                    JSONArray array = new JSONArray(res.body);
                    int num = array.length();

                    if (items == null) {
                        items = new ArrayList<>();
                    } else {
                        items.clear();
                    }

                    if (num == 0) {
                        return false;
                    }
                    for (int i = 0; i < num; i++) {
                        JSONObject articleObj = array.getJSONObject(i);
                        ItemData item = JsonModelParser.parseArticle(articleObj, context);

                        JSONArray articleMediaArray = new JSONArray(articleObj.getString("media"));
                        for (int j = 0; j < articleMediaArray.length(); j++) {
                            JSONObject mediaObj = articleMediaArray.getJSONObject(j);
                            ItemMediaData newsMedia = JsonModelParser.parseArticleMedia(mediaObj, context);
                            if (item.mediaList == null) {
                                item.mediaList = new ArrayList<>();
                            }
                            item.mediaList.add(newsMedia);
                        }

                        items.add(item);
                    }
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
            // An unknown request type reports false without any download.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The try keeps an exception thrown by the listener from escaping onPostExecute; it is
            // only printed.
            try {
                if (listener != null) {
                    // Counts are passed only for FORUM_COUNTS. For other types forumCounts is set
                    // to null.
                    if(requestType != ApiRequest.FORUM_COUNTS) {
                        forumCounts = null;
                    }
                    // items is this task's own list, which no later request touches.
                    listener.onResult(requestType, result, forumCounts, items);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called on the main thread from onPostExecute. counts is null unless requestType is
     * FORUM_COUNTS, and it is still null if that fetch failed.
     */
    public interface ActionListener {
        /**
         * articles is null when a branch returned before creating the list, for example a SEARCH
         * that got a non-200 status.
         */
        public void onResult(int requestType,  boolean success, app.forum.ListResult counts, ArrayList articles);
    }
}
