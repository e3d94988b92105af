/*
 * Loads one page of community posts off the main thread into a shared ItemDataList and returns
 * that same list. buildUrl picks an endpoint by load type and fills its path from the list's
 * paging fields; loadInBackground fetches the JSON array and parses it into ItemData with media,
 * poll options, an optional parent post and top comments, then advances the list's cursors for the
 * next page. Results are signalled through flags on the list: hasMore for a short, empty or
 * skipped page, and isRefreshing for a server error or a failed parse. onStartLoading only starts
 * work while the owning fragment's loading flag is set.
 */
package com.zenrelix.community;

import androidx.loader.content.AsyncTaskLoader;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.zenrelix.common.AppPreferences;
import com.zenrelix.common.CommentItemData;
import com.zenrelix.common.FavoritesStore;
import com.zenrelix.common.HttpResponse;
import com.zenrelix.common.ItemData;
import com.zenrelix.common.ItemDataList;
import com.zenrelix.common.ItemMediaData;
import com.zenrelix.common.JsonModelParser;
import com.zenrelix.common.RestDownloader;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The loader mutates the ItemDataList passed in, so the caller and each delivered result share one
 * object across pages.
 */
public class PostsLoader extends AsyncTaskLoader {

    ItemDataList list;
    Context context;
    /**
     * Taken from the list's filterKey and sortKey at construction; later changes to those list
     * fields do not reach this loader.
     */
    String apiKey;
    String apiSecret;
    /**
     * Compared against the TYPE_ constants below to choose the URL form in buildUrl.
     */
    int loadType = 0;

    public static int TYPE_POSTS = 0;
    public static int TYPE_FAVORITES = 1;
    public static int TYPE_SEARCH = 2;
    public static int TYPE_SEARCH_FAVORITES = 3;
    public static int TYPE_USER_ACTIVITY = 4;

    FavoritesStore favoriteIds;
    String searchQuery;
    CommunityFragment owner;
    int userId;

    public PostsLoader(Context context, ItemDataList list, CommunityFragment owner, int loadType, FavoritesStore ids,
                       String searchQuery, int userId)
    {
        super(context);
        this.list = list;
        this.context = context;
        this.apiKey = list.filterKey;
        this.apiSecret = list.sortKey;
        this.loadType = loadType;
        this.favoriteIds = ids;
        this.searchQuery = searchQuery;
        this.owner = owner;
        this.userId = userId;

    }

    /**
     * Returns null only for the two favorites types when the encoded id list is empty. A missing
     * prevPageToken is set to "0" on the list itself, so the first posts page asks for
     * lastactivity 0.
     */
    private String buildUrl() {
        if (list.prevPageToken == null) {
            list.prevPageToken = "0";
        }
        // unknown load types yield an empty url
        String url = "";
        if (loadType == TYPE_POSTS) {
            // Signed-in users (id above 0) hit postsv12 with an extra userid segment; everyone
            // else hits postsv11 with the same remaining segments.
            if (AppPreferences.getInstance().getUserId() > 0) {
                // include the user id
                url = AppPreferences.getInstance().getCommUrl() + "/postsv12/" + list.pageSize +
                        "/apikey/" + apiKey + "/apisecret/" + apiSecret + "/applicationid/"
                        + list.columnCount + "/parentpost/" + list.startIndex + "/userid/" + AppPreferences.getInstance().getUserId() +
                        "/lastactivity/" + list.prevPageToken + "/rownum/" + list.errorCode +
                        "/locale/" + Locale.getDefault().getLanguage();

            } else {
                url = AppPreferences.getInstance().getCommUrl() + "/postsv11/" + list.pageSize +
                        "/apikey/" + apiKey + "/apisecret/" + apiSecret + "/applicationid/"
                        + list.columnCount + "/parentpost/" + list.startIndex +
                        "/lastactivity/" + list.prevPageToken + "/rownum/" + list.errorCode +
                        "/locale/" + Locale.getDefault().getLanguage();
            }
        } else if (loadType == TYPE_FAVORITES) {
            // Favorite ids are serialized, percent-encoded and placed in the last path segment; if
            // encoding fails, the failure is logged and the raw serialized text is used.
            String jsonIds = favoriteIds.serialize(true);
            try {
                jsonIds = Uri.encode(jsonIds, "utf-back");
            } catch(Exception e) {
                e.printStackTrace();
            }
            if (jsonIds.length() == 0) {
                return null;
            }
            // Unlike the other types, this one uses the news base URL and pages by
            // list.totalCount, which loadInBackground sets to the id of the last parsed post.
            url = AppPreferences.getInstance().getNewsUrl() + "/favorites/apikey/" + apiKey + "/apisecret/" + apiSecret + "/applicationid/"
            + list.columnCount + "/articleid/" + list.totalCount + "/rownum/" + list.errorCode + "/ids/" + jsonIds;
        } else if (loadType == TYPE_SEARCH) {
            String encodedQuery = searchQuery;
            encodedQuery = Uri.encode(encodedQuery, "utf-back");
            // The forumid segment is filled from the preferences forum id, and paging uses
            // lastIndex rather than the page token.
            url = AppPreferences.getInstance().getCommUrl() + "/searchcommunity/apikey/" + apiKey + "/apisecret/" + apiSecret + "/applicationid/"
                    + list.columnCount + "/forumid/" + AppPreferences.getInstance().getForumId() + "/loadedsofar/" + list.lastIndex +
                    "/searchquery/" + encodedQuery  +
                    "/rownum/" + list.errorCode + "/locale/" + Locale.getDefault().getLanguage();
        } else if (loadType == TYPE_USER_ACTIVITY) {
            String encodedQuery = searchQuery;
            encodedQuery = Uri.encode(encodedQuery, "utf-back");
            // Pages by lastIndex like search does, and adds the requested userId.
            url = AppPreferences.getInstance().getCommUrl() + "/useractivityv11/apikey/" + apiKey + "/apisecret/" + apiSecret + "/applicationid/"
                    + list.columnCount + "/forumid/" + AppPreferences.getInstance().getForumId() + "/loadedsofar/" + list.lastIndex +
                    "/userid/" + this.userId + "/rownum/" + list.errorCode + "/locale/" + Locale.getDefault().getLanguage();

        } else if (loadType == TYPE_SEARCH_FAVORITES) {
            String encodedQuery = searchQuery;
            encodedQuery = Uri.encode(encodedQuery, "utf-back");
            String jsonIds = favoriteIds.serialize(true);
            try {
                jsonIds = Uri.encode(jsonIds, "utf-back");
            } catch(Exception e) {
                e.printStackTrace();
            }
            if (jsonIds.length() == 0) {
                return null;
            }
            // Combines the search and favorites forms on the community base URL, with no forumid
            // or locale segment.
            url = AppPreferences.getInstance().getCommUrl() + "/searchfavorites/apikey/" + apiKey + "/apisecret/" + apiSecret + "/applicationid/"
                    + list.columnCount +  "/loadedsofar/" + list.lastIndex +
                    "/searchquery/" + encodedQuery  +
                    "/rownum/" + list.errorCode + "/ids/" + jsonIds;
        }

        return url;
    }

    @Override
    protected void onReset() {
        super.onReset();
    }



    /**
     * Every result, including one delivered by the framework, goes through deliverList, so both
     * paths hand the same list object to super.deliverResult.
     */
    @Override
    public void deliverResult(Object data) {
        deliverList((ItemDataList)data);
    }

    /**
     * Does nothing unless the owning fragment has loading set; otherwise it stamps the list with
     * the current time and forces a fresh load, without reusing any earlier result.
     */
    @Override
    protected void onStartLoading() {
        if (owner.loading == false) {
            Log.i("", "onStartLoading() RETURN, list loading is false");
            return;
        }

        list.timestamp = System.currentTimeMillis();
        forceLoad();
    }

    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    public void deliverList(ItemDataList list) {
        super.deliverResult(list);
    }

    /**
     * Runs on a background thread. The flags are cleared first so a value left from the previous
     * page cannot carry into this one; any exception after that point is logged and turned into
     * isRefreshing, and posts parsed before it stay in list.items.
     */
    @Override
    public ItemDataList loadInBackground() {
        try {
            list.isRefreshing = false;
            list.hasMore = false;
            RestDownloader restDownloader = new RestDownloader();
            String url = buildUrl();

            // Only the favorites types can produce a null URL; it means no favorites are stored,
            // and it is reported as hasMore without making a request.
            if (url == null && (loadType == TYPE_FAVORITES ||
                    loadType == TYPE_SEARCH_FAVORITES)) {
                    list.hasMore = true;
                    return list;
            }
            HttpResponse httpResponse = restDownloader.fetchJson(url);
            // 204 means no content and 500 a server error; both return before any parsing, so the
            // parse step leaves the list's items and cursors untouched.
            if (httpResponse.statusCode == 204) {
                list.hasMore = true;
                return list;
            }
            if (httpResponse.statusCode == 500) {
                list.isRefreshing = true;
                return list;
            }

            JSONArray json = new JSONArray(httpResponse.body);

            // list.errorCode is the value sent as the rownum segment, and a page shorter than it
            // ends paging. For example, with errorCode 20, a reply of 12 posts sets hasMore, while
            // a reply of 20 posts leaves it false.
            if (json.length() < list.errorCode || json.length() == 0) {
                list.hasMore = true;
            }

            for (int i = 0; i < json.length(); i++) {
                JSONObject postObject = json.getJSONObject(i);
                ItemData itemData = JsonModelParser.parsePost(postObject, context);
                if (itemData == null) {
                    continue;
                }
                // Type 0 posts carry a JSON-encoded string under media, and type 1 posts carry one
                // under polldata; each string is parsed as its own array. A missing key throws and
                // abandons the rest of the page.
                if (itemData.type == 0) {
                    // first I have to find all media objects
                    JSONArray mediaItems = new JSONArray(postObject.getString("media"));
                    for (int k=0; k<mediaItems.length(); k++) {
                        ItemMediaData media = JsonModelParser.parseArticleMedia(mediaItems.getJSONObject(k), context);
                        if (itemData.mediaList == null) {
                            itemData.mediaList = new ArrayList<>();
                        }
                        itemData.mediaList.add(media);
                    }
                } else if (itemData.type == 1) {
                    // first I have to find all poll options
                    JSONArray pollItems = new JSONArray(postObject.getString("polldata"));
                    for (int k=0; k<pollItems.length(); k++) {
                        PollData pollData = JsonModelParser.parsePoll(pollItems.getJSONObject(k), context);
                        if (itemData.pollList == null) {
                            itemData.pollList = new ArrayList<>();
                        }
                        itemData.pollList.add(pollData);
                    }
                }

                // see if we have a parent post
                JSONArray parentPosts = new JSONArray(postObject.getString("parentpost"));
                // A parentpost array with exactly one entry is parsed using the same media and
                // poll rules; an empty or longer array leaves parentItem unset.
                if (parentPosts.length() == 1) {
                    JSONObject parentObject = parentPosts.getJSONObject(0);
                    ItemData parentData = JsonModelParser.parsePost(parentObject, context);
                    itemData.parentItem = parentData;
                    if (itemData.parentItem.type == 0) {
                        // first I have to find all media objects
                        JSONArray mediaItems = new JSONArray(parentObject.getString("media"));
                        for (int k=0; k<mediaItems.length(); k++) {
                            ItemMediaData media = JsonModelParser.parseArticleMedia(mediaItems.getJSONObject(k), context);
                            if (itemData.parentItem.mediaList == null) {
                                itemData.parentItem.mediaList = new ArrayList<>();
                            }
                            itemData.parentItem.mediaList.add(media);
                        }
                    } else if (itemData.parentItem.type == 1) {
                        // first I have to find all poll options
                        JSONArray pollItems = new JSONArray(parentObject.getString("polldata"));
                        for (int k=0; k<pollItems.length(); k++) {
                            PollData pollData = JsonModelParser.parsePoll(pollItems.getJSONObject(k), context);
                            if (itemData.parentItem.pollList == null) {
                                itemData.parentItem.pollList = new ArrayList<>();
                            }
                            itemData.parentItem.pollList.add(pollData);
                        }
                    }
                }

                // see if we have comments on the post
                JSONArray topComments = new JSONArray(postObject.getString("poststext"));
                // Comments arrive as a JSON-encoded array under poststext; the comment list is
                // created only when the first comment is added, so a post without comments keeps
                // commentList null.
                int totalSize = topComments.length();
                for (int k=0; k<totalSize; k++) {
                    JSONObject commentObject = topComments.getJSONObject(k);
                    CommentItemData commentData = JsonModelParser.parseComment(commentObject, context);
                    if (itemData.commentList == null) {
                        itemData.commentList = new ArrayList<>();
                    }
                    itemData.commentList.add(commentData);
                }

                // here we fill the list
                if (list.items == null) {
                    list.items = new ArrayList<>();
                }
                list.items.add(itemData);

                // The cursors are updated for each post, so after the loop they reflect the last
                // post of the page: totalCount feeds the favorites articleid segment,
                // prevPageToken the posts lastactivity segment, and lastIndex the loadedsofar
                // segment. For example, lastIndex 40 plus 20 parsed posts gives 60; skipped null
                // posts do not count.
                list.totalCount = itemData.id;
                // step our id
                list.prevPageToken = itemData.authorId;
                list.lastIndex++;
            }

        } catch(Exception e) {
            e.printStackTrace();
            // A body that does not parse is reported as a 500 is.
            list.isRefreshing = true;
        }

        // Returns the same list instance that was passed to the constructor, whatever happened
        // above.
        return list;
    }
}
