package com.zenrelix.news;

import android.content.Context;
import android.net.Uri;

import androidx.loader.content.AsyncTaskLoader;

import com.zenrelix.common.AppPreferences;
import com.zenrelix.common.FavoritesStore;
import com.zenrelix.common.HttpResponse;
import com.zenrelix.common.ItemData;
import com.zenrelix.common.ItemDataList;
import com.zenrelix.common.JsonModelParser;
import com.zenrelix.common.RestDownloader;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads one page of articles into the fragment's list and returns that same list: the news
 * (/articles, paged by the last row's validfrom), the favourites (/favorites, paged by the last
 * row's id) or a search (/searchhint, /searchhintfavorites for the favourites, paged by the rows
 * loaded so far). errorCode is the page size; a short page sets hasMore (no further page) and a
 * failed request sets isRefreshing (the load error).
 */
public class NewsLoader extends AsyncTaskLoader<ItemDataList> {
    public static final int CONTENT_TYPE_NEWS = 0;
    public static final int CONTENT_TYPE_FAVORITES = 1;
    public static final int CONTENT_TYPE_SEARCH = 2;
    public static final int CONTENT_TYPE_SEARCH_FAVORITES = 3;

    private final ItemDataList list;
    private final NewsFragment fragment;
    private final int contentType;
    private final FavoritesStore favorites;
    private final String query;

    public NewsLoader(Context context, ItemDataList list, NewsFragment fragment, int contentType, FavoritesStore favorites, String query) {
        super(context);
        this.list = list;
        this.fragment = fragment;
        this.contentType = contentType;
        this.favorites = favorites;
        this.query = query;
    }

    /** The fragment sets loading before it asks for a load; a restart of the screen loads nothing. */
    @Override
    protected void onStartLoading() {
        if (fragment.loading) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public ItemDataList loadInBackground() {
        list.isRefreshing = false;
        list.hasMore = false;
        String keys = "/apikey/" + list.filterKey + "/apisecret/" + list.sortKey + "/applicationid/" + list.columnCount;
        String ids = Uri.encode(favorites.serialize(true));
        String search = "/searchquery/" + Uri.encode(query == null ? "" : query) + "/rownum/" + list.errorCode;
        String url;
        if (contentType == CONTENT_TYPE_FAVORITES) {
            url = "/favorites" + keys + "/articleid/" + list.totalCount + "/rownum/" + list.errorCode + "/ids/" + ids;
        } else if (contentType == CONTENT_TYPE_SEARCH_FAVORITES) {
            url = "/searchhintfavorites" + keys + "/loadedsofar/" + list.items.size() + search + "/ids/" + ids;
        } else if (contentType == CONTENT_TYPE_SEARCH) {
            url = "/searchhint/" + list.listType + keys + "/loadedsofar/" + list.items.size() + search;
        } else {
            url = "/articles/" + list.listType + keys + "/validfrom/" + list.timestamp + "/rownum/" + list.errorCode;
        }
        try {
            HttpResponse response = new RestDownloader().fetchJson(AppPreferences.getInstance().getNewsUrl() + url
                    + "/locale/" + Locale.getDefault().getLanguage());
            if (response.statusCode != HttpURLConnection.HTTP_OK) {
                list.isRefreshing = true;
                return list;
            }
            JSONArray array = new JSONArray(response.body);
            for (int i = 0; i < array.length(); i++) {
                JSONObject article = array.getJSONObject(i);
                ItemData item = JsonModelParser.parseArticle(article, getContext());
                item.commentList = new ArrayList();
                JSONArray comments = article.optJSONArray("commentstext");
                for (int j = 0; comments != null && j < comments.length(); j++) {
                    item.commentList.add(JsonModelParser.parseUserComment(comments.getJSONObject(j), getContext()));
                }
                item.mediaList = new ArrayList();
                JSONArray media = article.optJSONArray("media");
                for (int j = 0; media != null && j < media.length(); j++) {
                    item.mediaList.add(JsonModelParser.parseArticleMedia(media.getJSONObject(j), getContext()));
                }
                list.items.add(item);
                list.totalCount = item.id;
                list.timestamp = Long.parseLong(item.authorName);
            }
            list.hasMore = array.length() < list.errorCode;
        } catch (Exception e) {
            e.printStackTrace();
            list.isRefreshing = true;
        }
        return list;
    }
}
