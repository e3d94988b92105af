/*
 * Downloads one page of notifications from the community REST service on a background loader
 * thread and parses it into the ForumState passed in. The same state object is filled and returned
 * on every run. Each entry is added to its items list, the finished and failed flags are set, and
 * offset moves forward so the next load asks for the following page. A start always forces a fresh
 * download, and a stop cancels it.
 */
package com.zenrelix.community;

import androidx.loader.content.AsyncTaskLoader;
import android.content.Context;

import com.zenrelix.common.AppPreferences;
import com.zenrelix.common.HttpResponse;
import com.zenrelix.common.ItemData;
import com.zenrelix.common.ItemMediaData;
import com.zenrelix.common.JsonModelParser;
import com.zenrelix.common.RestDownloader;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostListLoader extends AsyncTaskLoader<ForumState> {

    /**
     * Owned jointly with the caller: every load mutates and returns this same object, so items
     * gathered across pages accumulate in it.
     */
    ForumState params;
    String apiKey, apiSecret;
    Context context;

    public PostListLoader(Context aContext, ForumState aState) {
        super(aContext);
        params = aState;
        context = aContext;
        apiKey = aState.apiKey;
        apiSecret = aState.apiSecret;
    }

    /**
     * The forumid segment carries the forum id from preferences; lastid is the
     * current offset and rownum the page size.
     */
    private String buildUrl() {
        return AppPreferences.getInstance().getCommUrl() +
                "/notificationsv11/apikey/" + apiKey + "/apisecret/" + apiSecret +
                "/applicationid/" + params.applicationId +
                "/forumid/" + AppPreferences.getInstance().getForumId() +
                "/userid/" + AppPreferences.getInstance().getUserId() +
                "/lastid/" + params.offset +
                "/rownum/" + params.pageSize +
                "/locale/" + Locale.getDefault().getLanguage();
    }

    @Override
    protected void onReset() {
        super.onReset();
    }

    /**
     * Hands the result straight to the base class through deliverLoadResult, which can also be
     * called directly.
     */
    @Override
    public void deliverResult(ForumState data) {
        deliverLoadResult(data);
    }

    /**
     * Downloads on every start; nothing cached is delivered first.
     */
    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    public void deliverLoadResult(ForumState data) {
        super.deliverResult(data);
    }

    /**
     * Returns params in every case, with finished or failed telling the caller how the page ended.
     */
    @Override
    public ForumState loadInBackground() {
        try {
            // Clears the flags left over from the previous page.
            params.failed = false;
            params.finished = false;

            // call rest and return data
            RestDownloader downloader = new RestDownloader();
            HttpResponse serverResponse = null;

            String providerUrl = buildUrl();
            serverResponse = downloader.fetchJson(providerUrl);
            // A 204 ends paging with nothing added; a 500 marks failure; any other status goes on
            // to parse the body.
            if (serverResponse.statusCode == 204) {
                params.finished = true;
                return params;
            } else if (serverResponse.statusCode == 500) {
                params.failed = true;
                return params;
            }

            JSONArray jArray = new JSONArray(serverResponse.body);
            int recordCount = jArray.length();
            // A short page means the end. With pageSize 20, a page of 20 keeps paging open, while
            // 7 records, or 0, set finished.
            if (recordCount < params.pageSize || recordCount == 0) {
                params.finished = true;
            }

            for (int i = 0; i < jArray.length(); i++) {
                JSONObject parentItem = jArray.getJSONObject(i);
                ListEntry entry = JsonModelParser.parseNotification(parentItem, context);
                if (entry != null) {
                    // parentpost holds a JSON array encoded as a string, and its post is attached
                    // only when the array holds exactly one.
                    JSONArray postArray = new JSONArray(parentItem.getString("parentpost"));
                    if (postArray.length() == 1) {
                        JSONObject parentPost = postArray.getJSONObject(0);
                        entry.itemData = JsonModelParser.parsePost(parentPost, context);
                        ItemData parentPostData = entry.itemData;
                        int postType = parentPostData.type;
                        // Type 0 posts collect their media entries and type 1 posts their poll
                        // entries; other types get neither list.
                        if (postType == 0) {
                            JSONArray mediaData = new JSONArray(parentPost.getString("media"));
                            for (int j = 0; j < mediaData.length(); j++) {
                                ItemMediaData mediaItem = JsonModelParser.parseArticleMedia(mediaData.getJSONObject(j), context);
                                if (entry.itemData.mediaList == null) {
                                    entry.itemData.mediaList = new ArrayList<>();
                                }
                                entry.itemData.mediaList.add(mediaItem);
                            }
                        } else if (postType == 1) {
                            JSONArray pollArray = new JSONArray(parentPost.getString("polldata"));
                            for (int j = 0; j < pollArray.length(); j++) {
                                PollData poll = JsonModelParser.parsePoll(pollArray.getJSONObject(j), context);
                                if (entry.itemData.pollList == null) {
                                    entry.itemData.pollList = new ArrayList<>();
                                }
                                entry.itemData.pollList.add(poll);
                            }
                        }
                    }

                    // Entries that parseNotification returns as null are skipped and do not move
                    // the offset.
                    if (params.items == null) {
                        params.items = new ArrayList<>();
                    }
                    params.items.add(entry);

                    // The next request's lastid becomes the kind value of the last entry added on
                    // this page.
                    params.offset = entry.kind;
                }
            }
        } catch (Exception e) {
            // Entries added before the exception stay in params.
            e.printStackTrace();
            // A body that does not parse fails the load, as a 500 does.
            params.failed = true;
        }

        return params;
    }
}
