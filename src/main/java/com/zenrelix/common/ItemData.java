/*
 * Carries one item record across Android process or component boundaries by flattening it into a
 * Parcel and rebuilding it. writeToParcel and the Parcel-reading constructor must handle the same
 * fields, of the same types, in the same order. Scalars are written first, then a nested parent
 * item, then three optional lists. Each list is preceded by a presence byte, so a null list comes
 * back as null rather than as an empty list. CREATOR is the entry point Android uses to turn a
 * Parcel back into an ItemData, and it delegates to the protected constructor.
 */
package com.zenrelix.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenrelix.community.PollData;

// Parcelable item record with optional media, comment and poll lists
public class ItemData implements Parcelable
{
    public int id;
    public String title;
    public String content;
    public String authorName;
    public String authorId;
    public String createdDate;
    public String updatedDate;
    public String url;
    public int viewCount;
    public int likeCount;
    public int commentCount;
    public int type;
    public String thumbnailUrl;
    public String imageUrl;
    public String videoUrl;
    public String category;
    public String tag;
    public String location;
    public boolean isLiked;
    public boolean isPinned;
    public boolean isHidden;
    public boolean isLocked;
    public boolean isFavorite;
    public boolean isReported;
    public boolean isDeleted;
    public boolean isEdited;
    public String extraInfo;
    public boolean isSticky;
    public boolean isVisible;
    public int status;
    public int rating;
    public int priority;
    public String signature;
    /**
     * Written in full inside this item's own parcel through writeValue, so each ancestor in the
     * chain is nested recursively; a null parent round-trips as null.
     */
    public ItemData parentItem;
    public int position;
    public java.util.ArrayList mediaList; // ItemMediaData entries
    public java.util.ArrayList commentList; // CommentItemData entries
    public java.util.ArrayList<PollData> pollList; // PollData entries

    /**
     * Sets the flags and status to the values Java would give them anyway; every other field stays
     * null or zero until a caller fills it.
     */
    public ItemData()
    {
        isLiked = false;
        isPinned = false;
        isHidden = false;
        isLocked = false;
        isFavorite = false;
        isReported = false;
        isDeleted = false;
        isEdited = false;
        isSticky = false;
        isVisible = false;
        status = 0;
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The order of these writes is the wire format: reading a field out of order shifts every
        // later value and corrupts the rebuilt object.
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.authorName);
        dest.writeString(this.authorId);
        dest.writeString(this.createdDate);
        dest.writeString(this.updatedDate);
        dest.writeString(this.url);
        dest.writeInt(this.viewCount);
        dest.writeInt(this.likeCount);
        dest.writeInt(this.commentCount);
        dest.writeInt(this.type);
        dest.writeString(this.thumbnailUrl);
        dest.writeString(this.imageUrl);
        dest.writeString(this.videoUrl);
        dest.writeString(this.category);
        dest.writeString(this.tag);
        dest.writeString(this.location);
        // Each boolean takes one byte, 1 for true and 0 for false, and the reader treats any
        // non-zero byte as true.
        dest.writeByte((byte) (this.isLiked ? 1 : 0));
        dest.writeByte((byte) (this.isPinned ? 1 : 0));
        dest.writeByte((byte) (this.isHidden ? 1 : 0));
        dest.writeByte((byte) (this.isLocked ? 1 : 0));
        dest.writeByte((byte) (this.isFavorite ? 1 : 0));
        dest.writeByte((byte) (this.isReported ? 1 : 0));
        dest.writeByte((byte) (this.isDeleted ? 1 : 0));
        dest.writeByte((byte) (this.isEdited ? 1 : 0));
        dest.writeString(this.extraInfo);
        dest.writeByte((byte) (this.isSticky ? 1 : 0));
        dest.writeByte((byte) (this.isVisible ? 1 : 0));
        dest.writeInt(this.status);
        dest.writeInt(this.rating);
        dest.writeInt(this.priority);
        dest.writeString(this.signature);
        // writeValue records a type tag and, for a Parcelable, its class name before its fields,
        // so both null and non-null parents can be told apart when read back.
        dest.writeValue(this.parentItem);
        dest.writeInt(this.position);
        // The leading byte tells the reader whether a list follows, because writeList alone cannot
        // distinguish a null list from an empty one.
        if (mediaList == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            // writeList passes each element through writeValue, so every entry must be a type
            // Parcel can write, such as a Parcelable.
            dest.writeList(mediaList);
        }
        if (commentList == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(commentList);
        }
        if (pollList == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(pollList);
        }
    }

    protected ItemData(Parcel in)
    {
        // These defaults are all overwritten by the reads that follow; they only matter if reading
        // throws partway through.
        this.isLiked = false;
        this.isPinned = false;
        this.isHidden = false;
        this.isLocked = false;
        this.isFavorite = false;
        this.isReported = false;
        this.isDeleted = false;
        this.isEdited = false;
        this.isSticky = false;
        this.isVisible = false;
        this.status = 0;
        this.id = in.readInt();
        this.title = in.readString();
        this.content = in.readString();
        this.authorName = in.readString();
        this.authorId = in.readString();
        this.createdDate = in.readString();
        this.updatedDate = in.readString();
        this.url = in.readString();
        this.viewCount = in.readInt();
        this.likeCount = in.readInt();
        this.commentCount = in.readInt();
        this.type = in.readInt();
        this.thumbnailUrl = in.readString();
        this.imageUrl = in.readString();
        this.videoUrl = in.readString();
        this.category = in.readString();
        this.tag = in.readString();
        this.location = in.readString();
        this.isLiked = in.readByte() != 0;
        this.isPinned = in.readByte() != 0;
        this.isHidden = in.readByte() != 0;
        this.isLocked = in.readByte() != 0;
        this.isFavorite = in.readByte() != 0;
        this.isReported = in.readByte() != 0;
        this.isDeleted = in.readByte() != 0;
        this.isEdited = in.readByte() != 0;
        this.extraInfo = in.readString();
        this.isSticky = in.readByte() != 0;
        this.isVisible = in.readByte() != 0;
        this.status = in.readInt();
        this.rating = in.readInt();
        this.priority = in.readInt();
        this.signature = in.readString();
        // The ItemData class loader lets readValue resolve the class name stored by writeValue and
        // call its CREATOR.
        this.parentItem = (ItemData) in.readValue(ItemData.class.getClassLoader());
        this.position = in.readInt();
        // The writer emits exactly 1 or 0 here; a 0 leaves the list null, matching a null list on
        // the sending side.
        if (in.readByte() == 1) {
            mediaList = new java.util.ArrayList();
            // readList appends into the fresh list, using this class loader to resolve each
            // element's stored class.
            in.readList(mediaList,
                    ItemMediaData.class.getClassLoader());
        } else {
            mediaList = null;
        }
        if (in.readByte() == 1) {
            commentList = new java.util.ArrayList();
            in.readList(commentList,
                    CommentItemData.class.getClassLoader());
        } else {
            commentList = null;
        }
        if (in.readByte() == 1) {
            pollList = new java.util.ArrayList();
            in.readList(pollList,
                    PollData.class.getClassLoader());
        } else {
            pollList = null;
        }
    }

    /**
     * Android finds the rebuild path through this field by name; newArray supplies typed arrays
     * for parcelled ItemData arrays.
     */
    public static final Parcelable.Creator<ItemData> CREATOR = new Parcelable.Creator<ItemData>()
    {
        @Override
        public ItemData createFromParcel(Parcel source)
        {
            return new ItemData(source);
        }

        @Override
        public ItemData[] newArray(int size)
        {
            return new ItemData[size];
        }
    };
}
