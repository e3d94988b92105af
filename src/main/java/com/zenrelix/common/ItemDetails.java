/*
 * Holds an item's detail view state: credentials, identifiers, text, media paths, paging and
 * interaction flags, plus comment and media lists. It moves between components as a Parcel.
 * writeToParcel and the Parcel-reading constructor must keep the same order and types, with the
 * two lists last, each behind a presence byte. Both constructors seed the page size from the
 * AppPreferences singleton, so that singleton must be reachable whenever an instance is created or
 * unparcelled. In the Parcel-reading constructor, the parcelled page size then replaces that seed.
 */
package com.zenrelix.common;

import android.os.Parcel;
import android.os.Parcelable;

// Parcelable item details with comment and media lists
public class ItemDetails implements Parcelable
{
    /**
     * The credentials travel with the record and are written into the parcel as strings like every
     * other text field.
     */
    public String apiKey;
    public String apiSecret;
    public int applicationId;
    public int streamId;
    public int groupId;
    public String groupName;
    public int itemId;
    public String title;
    public String subtitle;
    public String body;
    public String thumbPath;
    public String fullPath;
    public String category;
    public String categoryName;
    public String localizedDate;
    public String createdDate;
    public String tags;
    public int lastCommentId;
    public long updateTime;
    public int pageSize;
    public boolean isLastPage;
    public boolean loadFailed;
    public boolean isLiked;
    public boolean replyOnOpen;
    public boolean isFavorite;
    public boolean isLoading;
    public int likeCount;
    public int commentCount;
    public String authorName;
    public String authorPhoto;
    public java.util.ArrayList commentList;  // CommentItemData entries
    public java.util.ArrayList mediaList;    // ItemMediaData entries
    public boolean isExpanded;

    /**
     * The page size comes from the AppPreferences singleton's maximum; all counters start at zero
     * and all flags at false.
     */
    public ItemDetails()
    {
        this.lastCommentId = 0;
        this.updateTime = 0;
        this.pageSize = AppPreferences.getInstance().getMaxPageSize();
        this.isLastPage = false;
        this.loadFailed = false;
        this.isLiked = false;
        this.replyOnOpen = false;
        this.isFavorite = false;
        this.isLoading = false;
        this.likeCount = 0;
        this.commentCount = 0;
        this.isExpanded = false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The order of these writes is the wire format shared with the Parcel constructor; any
        // change must be mirrored there.
        dest.writeString(this.apiKey);
        dest.writeString(this.apiSecret);
        dest.writeInt(this.applicationId);
        dest.writeInt(this.streamId);
        dest.writeInt(this.groupId);
        dest.writeString(this.groupName);
        dest.writeInt(this.itemId);
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        dest.writeString(this.body);
        dest.writeString(this.thumbPath);
        dest.writeString(this.fullPath);
        dest.writeString(this.category);
        dest.writeString(this.categoryName);
        dest.writeString(this.localizedDate);
        dest.writeString(this.createdDate);
        dest.writeString(this.tags);
        dest.writeInt(this.lastCommentId);
        // updateTime is a long and must be read back with readLong to keep the later fields
        // aligned.
        dest.writeLong(this.updateTime);
        dest.writeInt(this.pageSize);
        // Each boolean is one byte, 1 or 0; the reader treats any non-zero byte as true.
        dest.writeByte((byte) (this.isLastPage ? 1 : 0));
        dest.writeByte((byte) (this.loadFailed ? 1 : 0));
        dest.writeByte((byte) (this.isLiked ? 1 : 0));
        dest.writeByte((byte) (this.replyOnOpen ? 1 : 0));
        dest.writeByte((byte) (this.isFavorite ? 1 : 0));
        dest.writeByte((byte) (this.isLoading ? 1 : 0));
        dest.writeInt(this.likeCount);
        dest.writeInt(this.commentCount);
        dest.writeString(this.authorName);
        dest.writeString(this.authorPhoto);
        // isExpanded is written after the scalar fields and before the lists, and is read back at
        // that same position.
        dest.writeByte((byte) (this.isExpanded ? 1 : 0));
        // The presence byte separates a null list from an empty one; writeList alone cannot.
        if (commentList == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            // Each comment entry passes through writeValue, so it must be a type Parcel can write.
            dest.writeList(commentList);
        }
        if (mediaList == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(mediaList);
        }
    }

    protected ItemDetails(Parcel in)
    {
        this.lastCommentId = 0;
        this.updateTime = 0;
        // The preference is consulted here even though the page size read from the parcel replaces
        // it a few steps later.
        this.pageSize = AppPreferences.getInstance().getMaxPageSize();
        this.isLastPage = false;
        this.loadFailed = false;
        this.isLiked = false;
        this.replyOnOpen = false;
        this.isFavorite = false;
        this.isLoading = false;
        this.likeCount = 0;
        this.commentCount = 0;
        this.isExpanded = false;
        this.apiKey = in.readString();
        this.apiSecret = in.readString();
        this.applicationId = in.readInt();
        this.streamId = in.readInt();
        this.groupId = in.readInt();
        this.groupName = in.readString();
        this.itemId = in.readInt();
        this.title = in.readString();
        this.subtitle = in.readString();
        this.body = in.readString();
        this.thumbPath = in.readString();
        this.fullPath = in.readString();
        this.category = in.readString();
        this.categoryName = in.readString();
        this.localizedDate = in.readString();
        this.createdDate = in.readString();
        this.tags = in.readString();
        this.lastCommentId = in.readInt();
        this.updateTime = in.readLong();
        // The sender's page size wins over the local preference value.
        this.pageSize = in.readInt();
        this.isLastPage = in.readByte() != 0;
        this.loadFailed = in.readByte() != 0;
        this.isLiked = in.readByte() != 0;
        this.replyOnOpen = in.readByte() != 0;
        this.isFavorite = in.readByte() != 0;
        this.isLoading = in.readByte() != 0;
        this.likeCount = in.readInt();
        this.commentCount = in.readInt();
        this.authorName = in.readString();
        this.authorPhoto = in.readString();
        this.isExpanded = in.readByte() != 0;
        // A byte of 1 means a list follows; anything else leaves the list null.
        if (in.readByte() == 1) {
            commentList = new java.util.ArrayList();
            // The CommentItemData class loader resolves each element's stored class name.
            in.readList(commentList, CommentItemData.class.getClassLoader());
        } else {
            commentList = null;
        }
        if (in.readByte() == 1) {
            mediaList = new java.util.ArrayList();
            // The ItemMediaData class loader resolves each element's stored class name.
            in.readList(mediaList, ItemMediaData.class.getClassLoader());
        } else {
            mediaList = null;
        }
    }

    /**
     * Android locates this field by name to rebuild ItemDetails; createFromParcel delegates to the
     * protected constructor.
     */
    public static final Parcelable.Creator<ItemDetails> CREATOR = new Parcelable.Creator<ItemDetails>()
    {
        @Override
        public ItemDetails createFromParcel(Parcel source)
        {
            return new ItemDetails(source);
        }

        @Override
        public ItemDetails[] newArray(int size)
        {
            return new ItemDetails[size];
        }
    };
}
