/*
 * Process-wide settings store: a lazily created singleton whose accessors read and write the app's
 * default SharedPreferences through a static Context, plus a few values kept only in memory. init
 * must run before any preferences accessor, because every SharedPreferences call goes through that
 * Context and getInstance does not set it. Setters use apply(), so later reads see the new value
 * at once while the disk write happens in the background. Per-item flags (poll votes and checked
 * articles, posts and comments) append the item id to a fixed key prefix, so each item gets its
 * own entry. Server URLs fall back to built-in defaults unless an override key is stored.
 */
package com.zenrelix.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AppPreferences {

    /**
     * Logon method codes; getLogonMethod returns 0 when nothing is stored, which matches neither,
     * so 0 means no method has been saved.
     */
    public static int facebookLogon = 1;
    public static int googleLogon = 2;

    /**
     * Held only in memory on the singleton; it is set and read through setListener and getListener
     * and is never written to preferences.
     */
    ActionCallback listener;

    /**
     * Set by init and used by every preferences accessor; it stays null until init is called.
     */
    static Context context;

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    static AppPreferences instance;

    static String adPlacementIdKey = "COMMUNITY_PLACEMENT_KEY";
    static String adPlacementIdNoMediationKey = "COMMUNITY_PLACEMENT_NO_MEDIATION_KEY";

    static String premiumKey = "PREF_IS_PREMIUM_LILLY";

    /**
     * These values live only in memory and go back to these defaults with each new instance.
     */
    private int maxPageSize = 15;
    private int nativeAdStep = 10;
    private int nativeAdFirst = 5;

    private int forumId = 1;

    /**
     * Returns a fixed default name until setUserName has stored one.
     */
    public String getUserName() {
        String key = userNameKey;
        SharedPreferences data = PreferenceManager.getDefaultSharedPreferences(context);
        String defaultValue = "John Smith";
        return data.getString(key, defaultValue);
    }

    /**
     * Falls back to defaultPhotoUrl until setUserPhoto stores a URL.
     */
    public String getUserPhoto() {
        String key = userPhotoKey;
        SharedPreferences data = PreferenceManager.getDefaultSharedPreferences(context);
        String defaultValue = defaultPhotoUrl;
        return data.getString(key, defaultValue);
    }

    public void setUserPhoto(String url) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(userPhotoKey, url);
        editor.apply();
    }

    public void setUserName(String username) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(userNameKey, username);
        editor.apply();
    }

    /**
     * A later call replaces the Context used by every accessor on the existing instance, since the
     * field is static.
     */
    public static void init(Context c) {
        context = c;
    }

    /**
     * Lazily creates the shared instance on first call; the in-memory fields (page size, ad
     * positions, forum id, listener) take their defaults then and keep any changes for the life of
     * that instance.
     */
    public static AppPreferences getInstance() {
        if (null == instance) {
            instance = new AppPreferences();
        }

        return instance;
    }

    String fbGroupId = "YOUR_FB_PLACEMENT_ID";
    String adPlacementId = "YOUR_AD_PLACEMENT_ID";
    String newsUrl = "https://news.backend.example";
    /**
     * Returned by getUserPhoto when no photo URL has been stored.
     */
    static String defaultPhotoUrl = "https://static.backend.example/avatar.png";

    static String userIdKey = "USER_ID";
    static String userNameKey = "USER_NAME";
    static String userPhotoKey = "USER_PHOTO";
    String newsUrlSecondary = "https://news.backend.example";
    String commUrl = "https://comm.backend.example";

    /** Settings that point the servers elsewhere, e.g. at a stand-in on this machine; the URLs above are the defaults. */
    static String commUrlKey = "COMM_URL";
    static String newsUrlKey = "NEWS_URL";
    static String newsUrlSecondaryKey = "NEWS_URL_SECONDARY";

    static String logonMethodKey = "LOGON_METHOD";
    static String backColorKey = "BACK_COLOR";
    static String cardColorKey = "CARD_COLOR";
    static String primaryColorKey = "PRIMARY_COLOR";
    static String textColorKey = "TEXT_COLOR";
    static String accentColorKey = "ACCENT_COLOR";
    static String lastCommunityTimestampKey = "LAST_COMMUNITY_TIMESTAMP";
    static String forumNotificationsEnabledKey = "FORUM_NOTIFICATIONS_ENABLED";
    static String forumPostCreatedKey = "FORUM_POST_CREATED";
    static String forumPostTimestampKey = "FORUM_POST_TIMESTAMP";
    /**
     * Prefix key: the poll id is appended, e.g. poll 42 is stored under "VOTED_POLL_ID42".
     */
    static String votedPollIdKey = "VOTED_POLL_ID";

    static String fileProviderAuthorityKey = "FILE_PROVIDER_AUTHORITY";
    static String blockedUserListKey = "BLOCKED_USER_LIST";

    /**
     * Prefixes for per-id boolean flags, e.g. article 7 is stored under "CHECKED_ARTICLE_ID7"; the
     * post and comment keys work the same way.
     */
    static String checkedArticleIdKey = "CHECKED_ARTICLE_ID";
    static String lastCategoryPositionKey = "LAST_CATEGORY_POSITION";
    static String checkedPostIdKey = "CHECKED_POST_ID";
    static String lastValidfromTimestampKey = "LAST_VALIDFROM_TIMESTAMP";

    static String checkedCommentIdKey = "CHECKED_COMMENT_ID";

    public int getLogonMethod() {
        String key = logonMethodKey;
        SharedPreferences data = PreferenceManager.getDefaultSharedPreferences(context);
        int defaultValue = 0;
        return data.getInt(key, defaultValue);
    }

    public void setLogonMethod(int mode) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(logonMethodKey, mode);
        editor.apply();
    }



    /**
     * The colour accessors share one pattern: one int per key, with 0 returned when unset, so a
     * stored 0 cannot be told apart from no value.
     */
    public void setBackColor(int value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(backColorKey, value);
        editor.apply();
    }


    public int getBackColor() {
        String key = backColorKey;
        SharedPreferences data = PreferenceManager.getDefaultSharedPreferences(context);
        int defaultValue = 0;
        return data.getInt(key, defaultValue);
    }

    public void setCardColor(int value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(cardColorKey, value);
        editor.apply();
    }


    public int getCardColor() {
        String key = cardColorKey;
        SharedPreferences data = PreferenceManager.getDefaultSharedPreferences(context);
        int defaultValue = 0;
        return data.getInt(key, defaultValue);
    }

    public void setPrimaryColor(int value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(primaryColorKey, value);
        editor.apply();
    }


    public int getPrimaryColor() {
        String key = primaryColorKey;
        SharedPreferences data = PreferenceManager.getDefaultSharedPreferences(context);
        int defaultValue = 0;
        return data.getInt(key, defaultValue);
    }

    public void setTextColor(int value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(textColorKey, value);
        editor.apply();
    }


    public int getTextColor() {
        String key = textColorKey;
        SharedPreferences data = PreferenceManager.getDefaultSharedPreferences(context);
        int defaultValue = 0;
        return data.getInt(key, defaultValue);
    }

    public void setAccentColor(int value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(accentColorKey, value);
        editor.apply();
    }

    public int getAccentColor() {
        String key = accentColorKey;
        SharedPreferences data = PreferenceManager.getDefaultSharedPreferences(context);
        int defaultValue = 0;
        return data.getInt(key, defaultValue);
    }

    /**
     * Timestamps are stored as strings and read back with "0" as the default, so the first read
     * returns "0" rather than null.
     */
    public void setLastCommunityTimestamp(String value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(lastCommunityTimestampKey, value);
        editor.apply();
    }


    public String getLastCommunityTimestamp() {
        String key = lastCommunityTimestampKey;
        SharedPreferences data = PreferenceManager.getDefaultSharedPreferences(context);
        String defaultValue = "0";
        return data.getString(key, defaultValue);
    }

    public void setLastValidfromTimestamp(String value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(lastValidfromTimestampKey, value);
        editor.apply();
    }


    public String getLastValidfromTimestamp() {
        String key = lastValidfromTimestampKey;
        SharedPreferences data = PreferenceManager.getDefaultSharedPreferences(context);
        String defaultValue = "0";
        return data.getString(key, defaultValue);
    }

    public void setForumNotificationsEnabled(boolean enabled) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(forumNotificationsEnabledKey, enabled);
        editor.apply();
    }

    /**
     * Defaults to true, so notifications count as enabled until they are explicitly turned off.
     */
    public boolean isForumNotificationsEnabled() {
        String key = forumNotificationsEnabledKey;
        SharedPreferences data = PreferenceManager.getDefaultSharedPreferences(context);
        boolean defaultValue = true;
        return data.getBoolean(key, defaultValue);
    }

    /**
     * Records the flag and the current time together, even when the flag is false;
     * isForumPostRecent reads both.
     */
    public void setForumPostCreated(boolean createdPost) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(forumPostCreatedKey, createdPost);
        Calendar calendarNow = Calendar.getInstance();
        editor.putLong(forumPostTimestampKey, calendarNow.getTimeInMillis());
        editor.apply();
    }

    /**
     * True only if the created flag is set and fewer than 30 days have passed since the stored
     * time: a post saved at time T counts as recent until T plus 30 days.
     */
    public boolean isForumPostRecent() {
        boolean recentPost = false;
        SharedPreferences data = PreferenceManager.getDefaultSharedPreferences(context);
        String key = forumPostCreatedKey;
        boolean defaultValue = false;
        recentPost =  data.getBoolean(key, defaultValue);
        if (recentPost) {
            long timestamp = data.getLong(forumPostTimestampKey, -1);
            // If the flag is set but no positive timestamp is stored, this check is skipped and
            // the flag alone makes the result true.
            if (timestamp > 0) {
                Calendar lastPostDate = Calendar.getInstance();
                lastPostDate.setTimeInMillis(timestamp);
                // Adding to DAY_OF_YEAR rolls into later months and years, so a post saved 20 days
                // before year end stays recent for 10 days into the next year.
                lastPostDate.add(Calendar.DAY_OF_YEAR, 30);
                Calendar currentDate = Calendar.getInstance();
                recentPost = currentDate.before(lastPostDate);
            }
        }

        return recentPost;
    }


    /**
     * Stores the chosen option per poll under the prefix plus the poll id; getVotedPollId returns
     * 0 for a poll with no stored vote.
     */
    public void setVotedPollId(int pollId, int votedId) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(votedPollIdKey + pollId, votedId);
        editor.apply();
    }

    public int getVotedPollId(int pollId) {
        String key = votedPollIdKey + pollId;
        SharedPreferences data = PreferenceManager.getDefaultSharedPreferences(context);
        int defaultValue = 0;
        return data.getInt(key, defaultValue);
    }

    public void setFileProviderAuthority(String authority) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(fileProviderAuthorityKey, authority);
        editor.apply();
    }

    /**
     * Returns null until setFileProviderAuthority has stored a value.
     */
    public String getFileProviderAuthority() {
        String key = fileProviderAuthorityKey;
        SharedPreferences data = PreferenceManager.getDefaultSharedPreferences(context);
        String defaultValue = null;
        return data.getString(key, defaultValue);
    }

    /**
     * Serializes the list to a JSON array string with Gson; getBlockedUsers reads it back as
     * integers, so entries must serialize as JSON numbers to load again.
     */
    public void setBlockedUsers(List blockedUsers) {
        Gson gson = new Gson();
        String jsonList = gson.toJson(blockedUsers);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(blockedUserListKey, jsonList);
        editor.apply();
    }

    public List getBlockedUsers() {
        String key = blockedUserListKey;
        SharedPreferences data = PreferenceManager.getDefaultSharedPreferences(context);
        // The empty-string default makes Gson return null when nothing is stored, which the check
        // below turns into an empty list.
        String jsonList = data.getString(key, "");

        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<Integer>>(){}.getType();
        List blockedList = gson.fromJson(jsonList, type);
        if (blockedList == null) {
            blockedList = new ArrayList(0);
        }

        return blockedList;
    }

    public void setUserId(int userId) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(userIdKey, userId);
        editor.apply();
    }

    /**
     * Returns 0 when unset; isSignedIn treats only an id above 0 as a stored user.
     */
    public int getUserId() {
        String key = userIdKey;
        SharedPreferences data = PreferenceManager.getDefaultSharedPreferences(context);
        int defaultValue = 0;
        return data.getInt(key, defaultValue);
    }

    public boolean isPremium() {
        String key = premiumKey;
        SharedPreferences data = PreferenceManager.getDefaultSharedPreferences(context);
        boolean defaultValue = false;

        return data.getBoolean(key, defaultValue);
    }

    public void setPremium(boolean isPremium) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(premiumKey, isPremium);
        editor.apply();
    }

    /**
     * True only when a positive user id is stored, isForumPostRecent holds and forum notifications
     * are enabled; clearing any one of the three makes this false.
     */
    public boolean isSignedIn() {
        boolean signedIn = getUserId() > 0;
        signedIn = signedIn && isForumPostRecent() && isForumNotificationsEnabled();
        return signedIn;
    }

    /**
     * Updates the in-memory field as well as the stored preference.
     */
    public void setAdPlacementId(String adPlacementId) {
        this.adPlacementId = adPlacementId;

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(adPlacementIdKey, adPlacementId);
        editor.apply();
    }


    public void setAdPlacementIdNoMediation(String adPlacementId) {
        this.adPlacementId = adPlacementId;

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(adPlacementIdNoMediationKey, adPlacementId);
        editor.apply();
    }

    public int getMaxPageSize() {
        return maxPageSize;
    }

    public int getForumId() {
        return forumId;
    }

    /**
     * Returns the stored override under commUrlKey if present, else the built-in commUrl;
     * getNewsUrl and getNewsUrlSecondary follow the same lookup with their own keys.
     */
    public String getCommUrl() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(commUrlKey, commUrl);
    }

    /**
     * Stores true or false explicitly; removeCheckedArticle deletes the key instead, after which
     * isCheckedArticle falls back to false.
     */
    public void setCheckedArticle(int id, boolean isChecked) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(checkedArticleIdKey + id, isChecked);
        editor.apply();

    }

    public void removeCheckedArticle(int id) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.remove(checkedArticleIdKey + id);
        editor.apply();

    }

    public boolean isCheckedArticle(int id) {
        String key = checkedArticleIdKey + id;
        SharedPreferences data = PreferenceManager.getDefaultSharedPreferences(context);
        boolean defaultValue = false;

        return data.getBoolean(key, defaultValue);
    }

    public void setCheckedPost(int id, boolean isChecked) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(checkedPostIdKey + id, isChecked);
        editor.apply();

    }

    public void removeCheckedPost(int id) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.remove(checkedPostIdKey + id);
        editor.apply();

    }

    public boolean isCheckedPost(int id) {
        String key = checkedPostIdKey + id;
        SharedPreferences data = PreferenceManager.getDefaultSharedPreferences(context);
        boolean defaultValue = false;

        return data.getBoolean(key, defaultValue);
    }

    /**
     * Same per-id flag scheme as articles and posts; isCheckedComment returns false for any id
     * never set.
     */
    public void setCheckedComment(int id, boolean isChecked) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(checkedCommentIdKey + id, isChecked);
        editor.apply();

    }

    public boolean isCheckedComment(int id) {
        String key = checkedCommentIdKey + id;
        SharedPreferences data = PreferenceManager.getDefaultSharedPreferences(context);
        boolean defaultValue = false;

        return data.getBoolean(key, defaultValue);
    }

    public int getNativeAdStep() {
        return nativeAdStep;
    }

    public int getNativeAdFirst() {
        return nativeAdFirst;
    }

    /**
     * Changes only the in-memory value; nothing is written to preferences.
     */
    public void setNativeAdStep(int step) {
        nativeAdStep = step;
    }

    public void setNativeAdFirst(int first) {
        nativeAdFirst = first;
    }

    /**
     * Defaults to 1 rather than 0 when no position has been saved.
     */
    public int getLastCategoryPosition() {
        String key = lastCategoryPositionKey;
        SharedPreferences data = PreferenceManager.getDefaultSharedPreferences(context);
        int defaultValue = 1;
        return data.getInt(key, defaultValue);
    }

    public void setLastCategoryPosition(int index) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(lastCategoryPositionKey, index);
        editor.apply();
    }

    public String getNewsUrl() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(newsUrlKey, newsUrl);
    }

    public String getNewsUrlSecondary() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(newsUrlSecondaryKey, newsUrlSecondary);
    }

    /**
     * Replaces any previous listener; only one is held at a time.
     */
    public void setListener(ActionCallback actionCallback) {
        this.listener = actionCallback;
    }

    public ActionCallback getListener() {
        return listener;
    }

}
