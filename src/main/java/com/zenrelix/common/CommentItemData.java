package com.zenrelix.common;

import android.os.Parcel;
import android.os.Parcelable;

/** One comment of a post or article, as the server sends it. */
public class CommentItemData implements Parcelable {
    public int commentId;
    public int likes;
    public String userId;
    public String userName;
    public String thumbPath;
    public String title;
    public String content;
    public String createdDate;
    public String relativeDate;
    // The article screen's own rows, not sent by the server: the article at the top of its list
    // (its subtitle, pictures and category) and the loading, error and end rows.
    public boolean isArticle;
    public String subtitle;
    public String fullPath;
    public String videoImageUrl;
    public String category;
    public boolean isLoading;
    public boolean isError;
    public boolean isEnd;

    public CommentItemData() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A new parceled field must go in
     * both places at the same position.
     */
    protected CommentItemData(Parcel in) {
        commentId = in.readInt();
        likes = in.readInt();
        userId = in.readString();
        userName = in.readString();
        thumbPath = in.readString();
        title = in.readString();
        content = in.readString();
        createdDate = in.readString();
        relativeDate = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The article-screen fields, isArticle through isEnd, are not written. A copy read back
        // from a parcel has them false or null.
        dest.writeInt(commentId);
        dest.writeInt(likes);
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(thumbPath);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(createdDate);
        dest.writeString(relativeDate);
    }

    @Override
    public int describeContents() {
        // No file descriptors are parceled, so 0.
        return 0;
    }

    public static final Creator<CommentItemData> CREATOR = new Creator<CommentItemData>() {
        public CommentItemData createFromParcel(Parcel in) {
            return new CommentItemData(in);
        }

        public CommentItemData[] newArray(int size) {
            return new CommentItemData[size];
        }
    };
}
