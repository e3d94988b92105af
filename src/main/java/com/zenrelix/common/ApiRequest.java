package com.zenrelix.common;

/**
 * One request to the forum or news server: what to do (type for loaders, actionType for
 * SocialUpdateTask) and the values its URL carries.
 */
public class ApiRequest {
    // loader requests (ForumDataLoader, ArticleRequestTask)
    public static final int TYPE_GROUPS = 1;
    public static final int TYPE_SEARCH_HINTS = 2;
    public static final int TYPE_NOTIFICATION_COUNT = 3;
    public static final int TYPE_POST_COUNT = 4;
    public static final int TYPE_PHOTO_POSTS = 5;
    public static final int TYPE_EXTRA_COUNT = 6;
    public static final int ARTICLES = 7;
    public static final int FORUM_COUNTS = 8;
    public static final int SEARCH = 9;
    public static final int FAVORITES_SEARCH = 10;
    // social actions (SocialUpdateTask)
    public static final int ACTION_COMMUNITY_VOTE = 20;
    public static final int ACTION_LIKE = 21;
    public static final int ACTION_REMOVE_LIKE = 22;
    public static final int ACTION_COMMENT = 23;
    public static final int ACTION_SPAM_REPORT = 24;
    public static final int ACTION_COMMENT_LIKE = 25;
    public static final int ACTION_REPORT_USER = 26;
    public static final int ACTION_BLOCK_USER = 27;
    public static final int ACTION_UNBLOCK_USER = 28;
    public static final int ACTION_MUTE_USER = 29;
    public static final int ACTION_COMMUNITY_SPAM_REPORT = 30;
    public static final int ACTION_DELETE_COMMENT = 31;
    public static final int ACTION_ADD_USER = 32;
    public static final int ACTION_ADD_USER_ALT = 33;
    public static final int ACTION_UPDATE_USERNAME = 34;
    public static final int ACTION_UPDATE_COUNTS = 35;
    public static final int ACTION_LOAD_ITEMS = 36;
    public static final int ACTION_RELOAD_ITEMS = 37;
    /** Where a shared article or post is shown; ShareActivity adds its id. The app's own address is not in the sources: a placeholder. */
    public static final String SHARE_URL = "https://news.backend.example/share/";

    public int type;
    public int actionType;
    public String apiKey;
    public String apiSecret;
    public int applicationId;
    public int userId;
    public int streamId;
    public String itemKey;
    public String searchQuery;
    public int voteId;
    public int voteUp;
    public int commentId;
    public String commentText;
    public int likeCount;
    public int commentCount;
    public String name;
    public String email;
    public String password;
    public String thumbPath;
    public String gender;
    public String dateOfBirth;
}
