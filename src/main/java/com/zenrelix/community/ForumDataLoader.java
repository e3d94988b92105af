/*
 * Runs one background HTTP request per load call and hands the parsed result to an
 * OnDataLoadedListener on the main thread. load starts a fresh LoadTask. Its fetch reads the
 * request type from the first ApiRequest and builds a slash-separated URL from the community base
 * URL in AppPreferences, the keys, ids and the device language. It parses the JSON body into post
 * items, groups or a single count kept on the task. deliverResult then picks the count that
 * matches the type and calls the listener with the task's items and groups, which stay null for
 * types that don't fill them.
 */
package com.zenrelix.community;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.zenrelix.common.ApiRequest;
import com.zenrelix.common.AppPreferences;
import com.zenrelix.common.CommentItemData;
import com.zenrelix.common.HttpResponse;
import com.zenrelix.common.ItemData;
import com.zenrelix.common.ItemMediaData;
import com.zenrelix.common.JsonModelParser;
import com.zenrelix.common.RestDownloader;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class responsible for loading forum, group and post data in the background.
 */
public class ForumDataLoader {
     /**
      * Called on the main thread after each load when a listener is set. success is false when the
      * request failed or its body could not be parsed, and count is 0 for types other than the
      * count requests.
      */
     public interface OnDataLoadedListener {
        void onDataLoaded(int requestType, boolean success, int count, ArrayList items, Groups groups);
    }

    int spareCount = 0;

    /**
     * May be null, in which case deliverResult skips the callback.
     */
    OnDataLoadedListener listener;
    /**
     * Passed to JsonModelParser when posts, media, comments and groups are parsed.
     */
    Context context;

    public ForumDataLoader(OnDataLoadedListener receiver, Context context) {
        listener = receiver;
        this.context = context;
    }

    /**
     * Each call gets its own task, which reports separately to the listener. Only the first
     * element of the varargs array is read, so the trailing null is ignored.
     */
    public void load(ApiRequest request) {
        new LoadTask().execute(request, null);
    }

    class LoadTask extends AsyncTask<ApiRequest, Void, Boolean> {
        /**
         * Each task keeps its own type, counts and lists, so a later load on the same loader
         * neither changes what this one hands to the listener nor clears a list it already holds.
         */
        int requestType = 0;
        int extraCount = 0;
        int postCount = 0;
        int notificationCount = 0;
        ArrayList items;
        Groups groups;

        @Override
        protected Boolean doInBackground(ApiRequest... requests) {
            return fetch(requests);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            deliverResult(result);
        }

        /**
         * Each branch returns true only after an HTTP 200 whose body parsed without exception.
         * Other statuses, thrown exceptions and request types without a branch all return false.
         */
        protected Boolean fetch(ApiRequest... requests) {
            requestType = requests[0].type;

            if (requestType == ApiRequest.TYPE_PHOTO_POSTS) {
                try {
                    RestDownloader requestDownloader = new RestDownloader();

                    // Photo posts fill this task's own list, so a later load leaves the list
                    // already handed to the listener as it is.
                    if (items == null) {
                        items = new ArrayList();
                    } else {
                        items.clear();
                    }

                    // The application id segment is the fixed 4 here, while the other branches
                    // take it from the request.
                    HttpResponse response = requestDownloader.fetchJson(AppPreferences.getInstance().getCommUrl()+ "/photoposts/apikey/"+ requests[0].apiKey
                            + "/apisecret/" + requests[0].apiSecret + "/applicationid/4"
                            + "/locale/" + Locale.getDefault().getLanguage());
                    if (response.statusCode == 200) {

                        JSONArray json_array = new JSONArray(response.body);
                        for (int i = 0; i < json_array.length(); i++) {
                            JSONObject json_object = json_array.getJSONObject(i);

                            // Posts for which the parser returns null are skipped together with
                            // their media.
                            ItemData item = JsonModelParser.parsePost(json_object, context);

                            if (item != null) {
                                // media holds a JSON array encoded as a string. If the key is
                                // missing or the text is not an array, the exception ends the
                                // whole load with false, and the posts added so far stay in items.
                                JSONArray media_array = new JSONArray(json_object.getString("media"));

                                for (int mediaIndex = 0; mediaIndex < media_array.length(); mediaIndex++) {
                                    JSONObject json_media = media_array.getJSONObject(mediaIndex);
                                    ItemMediaData media = JsonModelParser.parseArticleMedia(json_media, context);

                                    if (item.mediaList == null) {
                                        item.mediaList = new ArrayList<>();
                                    }
                                    item.mediaList.add(media);
                                }

                                items.add(item);
                            }
                        }
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            } else if (requestType == ApiRequest.TYPE_NOTIFICATION_COUNT) {
                try {
                    // The forum id segment is taken from getForumId, as in the post count and
                    // search hint URLs.
                    String url = AppPreferences.getInstance().getCommUrl() + "/notificationcount/apikey/" + requests[0].apiKey + "/apisecret/" +
                           requests[0].apiSecret +
                            "/applicationid/" + requests[0].applicationId +
                            "/forumid/" + AppPreferences.getInstance().getForumId() +
                            "/userid/" + requests[0].userId +
                            "/locale/" + Locale.getDefault().getLanguage();

                    RestDownloader requestDownloader = new RestDownloader();

                    HttpResponse resp = requestDownloader.fetchJson(url);
                    if (resp.statusCode == 200) {
                        JSONObject jsonOb = new JSONObject(resp.body);
                        // A missing or non-integer notificationcount key throws, and the load
                        // fails.
                        notificationCount = jsonOb.getInt("notificationcount");
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            } else if (requestType == ApiRequest.TYPE_POST_COUNT) {
                try {
                    // The page is fixed at loadedsofar 0 and rownum 10, and the user id comes from
                    // the request.
                    String url = AppPreferences.getInstance().getCommUrl() + "/postcount/apikey/" + requests[0].apiKey + "/apisecret/" +
                           requests[0].apiSecret +
                            "/applicationid/" + requests[0].applicationId +
                            "/forumid/" + AppPreferences.getInstance().getForumId() +
                            "/loadedsofar/0" +
                            "/userid/" + requests[0].userId +
                            "/rownum/" + 10 +
                            "/locale/" + Locale.getDefault().getLanguage();
                    RestDownloader requestDownloader = new RestDownloader();

                    HttpResponse resp = requestDownloader.fetchJson(url);
                    if (resp.statusCode == 200) {
                        JSONObject jsonOb = new JSONObject(resp.body);
                        postCount = jsonOb.getInt("postcount");
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;

            } else if (requestType == ApiRequest.TYPE_GROUPS) {

                try {
                    // The encoded query replaces the original one in the request object.
                    requests[0].searchQuery = Uri.encode(requests[0].searchQuery, "utf-back");

                    String url = AppPreferences.getInstance().getCommUrl() + "/groups/apikey/" + requests[0].apiKey +
                            "/apisecret/" +
                            requests[0].apiSecret +
                            "/applicationid/" + requests[0].applicationId +
                            "/userid/" + AppPreferences.getInstance().getUserId() +
                            "/locale/" + Locale.getDefault().getLanguage();

                    RestDownloader requestDownloader = new RestDownloader();

                    HttpResponse resp = requestDownloader.fetchJson(url);
                    if (resp.statusCode == 200) {
                        JSONArray jsonArray = new JSONArray(resp.body);
                        int lengthJsonArr = jsonArray.length();

                        // The list is reset before the empty check, so an empty array leaves
                        // groups holding an empty list and the load returns false.
                        if (groups == null) {
                            groups = new Groups();
                            groups.groups = new ArrayList<>();
                        } else {
                            groups.groups.clear();
                        }

                        if (lengthJsonArr == 0) {
                            return false;
                        }
                        for (int i = 0; i < lengthJsonArr; i++) {

                            JSONObject jsonOb = jsonArray.getJSONObject(i);
                            GroupData group = JsonModelParser.parseGroup(jsonOb, context);
                            groups.groups.add(group);
                        }
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            } else if  (requestType == ApiRequest.TYPE_SEARCH_HINTS) {
                try {
                    requests[0].searchQuery = Uri.encode(requests[0].searchQuery, "utf-back");

                    // The encoded query goes in as a path segment, and the configured maximum page
                    // size is sent as rownum.
                    String url = AppPreferences.getInstance().getCommUrl() + "/searchhintcommunity/apikey/" +
                            requests[0].apiKey +
                            "/apisecret/" +
                            requests[0].apiSecret +
                            "/applicationid/" + requests[0].applicationId +
                            "/forumid/" + AppPreferences.getInstance().getForumId() +
                            "/searchquery/" + requests[0].searchQuery +
                            "/rownum/" + AppPreferences.getInstance().getMaxPageSize() +
                            "/locale/" + Locale.getDefault().getLanguage();
                    RestDownloader requestDownloader = new RestDownloader();

                    HttpResponse resp = requestDownloader.fetchJson(url);
                    if (resp.statusCode == 200) {
                        JSONArray json_array = new JSONArray(resp.body);
                        for (int i = 0; i < json_array.length(); i++) {
                            JSONObject json_object = json_array.getJSONObject(i);

                            ItemData item = JsonModelParser.parsePost(json_object, context);

                            if (item != null) {
                                JSONArray media_array = new JSONArray(json_object.getString("media"));

                                for (int mediaIndex = 0; mediaIndex < media_array.length(); mediaIndex++) {
                                    JSONObject json_media = media_array.getJSONObject(mediaIndex);
                                    ItemMediaData media = JsonModelParser.parseArticleMedia(json_media, context);

                                    if (item.mediaList == null) {
                                        item.mediaList = new ArrayList<>();
                                    }
                                    item.mediaList.add(media);
                                }

                                // poststext is another string-encoded array. Each of its elements
                                // is parsed as a comment and appended to the post's commentList,
                                // which is created on first use.
                                JSONArray text_array = new JSONArray(json_object.getString("poststext"));

                                for (int mediaIndex = 0; mediaIndex < text_array.length(); mediaIndex++) {
                                    CommentItemData comment = JsonModelParser.parseComment(text_array.getJSONObject(mediaIndex), context);

                                    if (item.commentList == null) {
                                        item.commentList = new ArrayList<>();
                                    }
                                    item.commentList.add(comment);
                                }

                                // Each search starts with the task's own empty list, so earlier
                                // searches' hints do not mix in.
                                if (items == null) {
                                    items = new ArrayList();
                                }
                                items.add(item);
                            }
                        }
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
            return false;
        }

        /**
         * Picks the count field that matches the request type and leaves 0 for other types. For
         * example, a TYPE_POST_COUNT load whose body has postcount 7 calls onDataLoaded(type,
         * true, 7, null, null), since that branch fills neither items nor groups. Exceptions
         * thrown by the listener are caught and printed, not rethrown.
         */
        protected void deliverResult(Boolean result) {
            try {
                if (listener != null) {
                    int count = 0;
                    if (requestType == ApiRequest.TYPE_EXTRA_COUNT) {
                        count = extraCount;
                    }
                    if (requestType == ApiRequest.TYPE_POST_COUNT){
                        count = postCount;
                    }
                    if (requestType == ApiRequest.TYPE_NOTIFICATION_COUNT){
                        count = notificationCount;
                    }
                    listener.onDataLoaded(requestType, result, count, items, groups);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
