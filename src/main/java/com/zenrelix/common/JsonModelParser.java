/*
 * Turns server JSON objects into model objects for comments, groups, articles, media,
 * notifications, polls and posts. Each parser builds a fresh object, fills fields in order and
 * catches failures, so a strict getString or getInt that fails leaves that field and every later
 * one in the same try block unset instead of throwing. Timestamps are read as epoch milliseconds
 * and turned into relative text through DateUtils. Article and post parsing also read checked
 * flags from AppPreferences, which must be initialised first.
 */
package com.zenrelix.common;

import android.content.Context;
import android.text.format.DateUtils;

import com.zenrelix.community.GroupData;
import com.zenrelix.community.ListEntry;
import com.zenrelix.community.PollData;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonModelParser {

    /**
     * All five JSON fields are strict; if one is missing the exception is caught and the fields
     * before it stay filled.
     */
    public static CommentItemData parseComment(JSONObject comment, Context context) {
        CommentItemData item = new CommentItemData();
        try {
            item.userName = comment.getString("name");
            item.thumbPath = comment.getString("thumbpath");
            item.title = comment.getString("title");
            item.content = comment.getString("body");
            item.createdDate = comment.getString("datecreated");
            // datecreated is read as epoch milliseconds; a non-numeric value leaves relativeDate
            // unset.
            item.relativeDate = (String) DateUtils.getRelativeDateTimeString(
                    context,
                    Long.parseLong(item.createdDate),
                    DateUtils.MINUTE_IN_MILLIS,
                    DateUtils.WEEK_IN_MILLIS, 0);

            // Keeps only the part before the first comma, e.g. "2 hours ago, 2:05 PM" becomes "2
            // hours ago"; a comma at index 0 is left in place.
            int sub = item.relativeDate.indexOf(",");
            if (sub > 0) {
                item.relativeDate = item.relativeDate.substring(0, sub);
            }


        }
        catch (JSONException | NumberFormatException ex) {
            ex.printStackTrace();
        }

        return item;
    }

    /**
     * Same flow as parseComment, but this payload also carries the user id and keeps the text
     * under "comment" and the time under "timestamp".
     */
    public static CommentItemData parseUserComment(JSONObject comment, Context context) {
        CommentItemData item = new CommentItemData();
        try {
            item.userId = comment.getString("idusers");
            item.userName = comment.getString("name");
            item.content = comment.getString("comment");
            item.thumbPath = comment.getString("thumbpath");
            item.createdDate = comment.getString("timestamp");
            item.relativeDate = (String) DateUtils.getRelativeDateTimeString(
                    context,
                    Long.parseLong(item.createdDate),
                    DateUtils.MINUTE_IN_MILLIS,
                    DateUtils.WEEK_IN_MILLIS, 0);

            int sub = item.relativeDate.indexOf(",");
            if (sub > 0) {
                item.relativeDate = item.relativeDate.substring(0, sub);
            }


        }
        catch (JSONException | NumberFormatException ex) {
            ex.printStackTrace();
        }

        return item;
    }

    /**
     * Uses only the lenient helpers, so every field is attempted: missing ints become 0 and
     * missing or null strings become null.
     */
    public static GroupData parseGroup(JSONObject group, Context context) {
        GroupData item = new GroupData();
        try {
            item.id = optInt(group, "groupid");
            item.name = optString(group, "groupname");
            item.createdBy = optInt(group, "createdby");
            item.type = optInt(group, "type");
            item.position = optInt(group, "position");
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return item;
    }

    /**
     * Only the article id is strict; without it the outer catch returns an item with nothing
     * filled. The remaining keys go into fields exactly as written here, e.g. "title" into
     * createdDate and "datecreated" into title.
     */
    public static ItemData parseArticle(JSONObject article, Context context) {
        ItemData item = new ItemData();
        try {
            item.id = article.getInt("articleid");
            item.isLocked = AppPreferences.getInstance().isCheckedArticle(item.id);
            item.createdDate = optString(article, "title");
            item.updatedDate = optString(article, "subtitle");
            item.likeCount = optInt(article, "pinned");
            item.url = optString(article, "body");
            item.imageUrl = optString(article, "categoryname");

            item.title = optString(article, "datecreated");
            item.authorName = optString(article, "validfrom");
            // The validfrom value, held in authorName, supplies the relative date placed in
            // content; its own try block keeps a non-numeric value from stopping the remaining
            // fields.
            if (item.authorName != null && !item.authorName.contentEquals("null")) {
                try {
                    item.content = (String) DateUtils.getRelativeDateTimeString(
                            context,
                            Long.parseLong(item.authorName),
                            DateUtils.MINUTE_IN_MILLIS,
                            DateUtils.WEEK_IN_MILLIS, 0);

                    int sub = item.content.indexOf(",");
                    if (sub > 0) {
                        item.content = item.content.substring(0, sub);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            item.thumbnailUrl = optString(article, "categorythumb");
            item.viewCount = optInt(article, "likes");
            item.commentCount = optInt(article, "comments");
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return item;

    }

    /**
     * Every media field is strict; a failure stops filling at that field and returns the partial
     * object. Sizes are kept as strings, as sent.
     */
    public static ItemMediaData parseArticleMedia(JSONObject mediaItem, Context context) {
        ItemMediaData itemMedia = new ItemMediaData();
        try {
            itemMedia.mediaType = mediaItem.getInt("mediatype");
            itemMedia.thumbPath = mediaItem.getString("thumbpath");
            itemMedia.thumbWidth = mediaItem.getString("thumbwidth");
            itemMedia.thumbHeight = mediaItem.getString("thumbheight");
            itemMedia.fullPath = mediaItem.getString("fullpath");
            itemMedia.fullWidth = mediaItem.getString("fullwidth");
            itemMedia.fullHeight = mediaItem.getString("fullheight");
            itemMedia.microThumbPath = mediaItem.getString("microthumbpath");
            itemMedia.microThumbWidth = mediaItem.getString("microthumbwidth");
            itemMedia.microThumbHeight = mediaItem.getString("microthumbheight");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return itemMedia;
    }

    /**
     * The subtitle keeps the full DateUtils text, untrimmed, unlike the other parsers; kind takes
     * the group id.
     */
    public static ListEntry parseNotification(JSONObject notification, Context context) {
        ListEntry item = new ListEntry();
        try {
            item.index = notification.getInt("notificationid");
            item.imageUrl = notification.getString("thumbpath");
            item.date = notification.getString("timestamp");
            item.summary = notification.getString("groupname");
            item.kind = notification.getInt("groupid");
            item.title = notification.getString("username");
            item.subtitle =  (String) DateUtils.getRelativeDateTimeString(
                    context,
                    Long.parseLong(item.date),
                    DateUtils.MINUTE_IN_MILLIS,
                    DateUtils.WEEK_IN_MILLIS, 0);
        }
        catch (JSONException | NumberFormatException ex) {
            ex.printStackTrace();
        }

        return item;

    }

    /**
     * Returns 0 for a missing or non-integer value, so callers cannot tell a stored 0 from an
     * absent one.
     */
    private static int optInt(JSONObject data, String name) {
        try {
            return data.getInt(name);
        }
        catch (Exception ex) {
            return 0;
        }

    }

    /**
     * Returns null for a missing key and for the literal text "null", which is what getString
     * yields for a JSON null.
     */
    private static String optString(JSONObject data, String name) {
        String result = null;
        try {
            result = data.getString(name);
            if (result.contentEquals("null")) {
                result = null;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * All five fields are strict; a failure stops at that field and returns what was filled so
     * far.
     */
    public static PollData parsePoll(JSONObject poll, Context context) {
        PollData item = new PollData();
        try {
            item.optionId = poll.getInt("id");
            item.text = poll.getString("option_title");
            item.imageUrl = poll.getString("option_image");
            item.voteCount = poll.getInt("votes");
            item.pollId = poll.getInt("post_id");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return item;
    }

    /**
     * posttype and post_id are strict, so a post lacking them comes back with nothing else filled;
     * the other fields use the lenient helpers.
     */
    public static ItemData parsePost(JSONObject article, Context context) {
        ItemData item = new ItemData();
        try {
             item.type = article.getInt("posttype");
             item.id = article.getInt("post_id");
             item.isLocked = AppPreferences.getInstance().isCheckedPost(item.id);
             item.createdDate = optString(article, "title");
             item.url = optString(article, "body");
             item.location = optString(article, "links");
             item.position = optInt(article, "applicationid");
             item.status = optInt(article, "explicit");
             item.rating = optInt(article, "groupid");
             item.signature = optString(article, "groupname");
             item.authorId = optString(article, "lastactivity");


            item.title = optString(article, "datecreated");
            // authorName and title both hold the datecreated value; the relative date computed
            // from it goes into content.
            item.authorName = item.title;
            if (item.authorName != null && !item.authorName.contentEquals("null")) {
                try {
                    item.content = (String) DateUtils.getRelativeDateTimeString(
                            context,
                            Long.parseLong(item.title),
                            DateUtils.MINUTE_IN_MILLIS,
                            DateUtils.WEEK_IN_MILLIS, 0);

                    int sub = item.content.indexOf(",");
                    if (sub > 0) {
                        item.content = item.content.substring(0, sub);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            item.priority = optInt(article, "postedby");
            item.videoUrl = optString(article, "thumbpath");
            item.category = optString(article, "name");
            item.viewCount = optInt(article, "likes");
            item.commentCount = optInt(article, "childposts");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return item;
    }
}
