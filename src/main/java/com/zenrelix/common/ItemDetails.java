package com.zenrelix.common;

import android.os.Parcel;
import android.os.Parcelable;

// Parcelable item details with comment and media lists
public class ItemDetails implements Parcelable
{
    public String apiKey;
    public String apiSecret;
    public int applicationId;
    public int streamId;
    public int groupId;
    public String groupName;
    public int itemId;
    public String sourceUrl;
    public String linkUrl;
    public String address;
    public String phone;
    public String email;
    public String website;
    public String schedule;
    public String notes;
    public String tags;
    public String summary;
    public int lastCommentId;
    public long updateTime;
    public int pageSize;
    public boolean isLastPage;
    public boolean loadFailed;
    public boolean isNotified;
    public boolean isArchived;
    public boolean isPublic;
    public boolean isLoading;
    public int score;
    public int ratingCount;
    public String contactName;
    public String contactRole;
    public java.util.ArrayList commentList;  // CommentItemData entries
    public java.util.ArrayList mediaList;    // ItemMediaData entries
    public boolean isExpanded;

    public ItemDetails()
    {
        this.lastCommentId = 0;
        this.updateTime = 0;
        this.pageSize = AppPreferences.getInstance().getMaxPageSize();
        this.isLastPage = false;
        this.loadFailed = false;
        this.isNotified = false;
        this.isArchived = false;
        this.isPublic = false;
        this.isLoading = false;
        this.score = 0;
        this.ratingCount = 0;
        this.isExpanded = false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.apiKey);
        dest.writeString(this.apiSecret);
        dest.writeInt(this.applicationId);
        dest.writeInt(this.streamId);
        dest.writeInt(this.groupId);
        dest.writeString(this.groupName);
        dest.writeInt(this.itemId);
        dest.writeString(this.sourceUrl);
        dest.writeString(this.linkUrl);
        dest.writeString(this.address);
        dest.writeString(this.phone);
        dest.writeString(this.email);
        dest.writeString(this.website);
        dest.writeString(this.schedule);
        dest.writeString(this.notes);
        dest.writeString(this.tags);
        dest.writeString(this.summary);
        dest.writeInt(this.lastCommentId);
        dest.writeLong(this.updateTime);
        dest.writeInt(this.pageSize);
        dest.writeByte((byte) (this.isLastPage ? 1 : 0));
        dest.writeByte((byte) (this.loadFailed ? 1 : 0));
        dest.writeByte((byte) (this.isNotified ? 1 : 0));
        dest.writeByte((byte) (this.isArchived ? 1 : 0));
        dest.writeByte((byte) (this.isPublic ? 1 : 0));
        dest.writeByte((byte) (this.isLoading ? 1 : 0));
        dest.writeInt(this.score);
        dest.writeInt(this.ratingCount);
        dest.writeString(this.contactName);
        dest.writeString(this.contactRole);
        dest.writeByte((byte) (this.isExpanded ? 1 : 0));
        if (commentList == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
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
        this.pageSize = AppPreferences.getInstance().getMaxPageSize();
        this.isLastPage = false;
        this.loadFailed = false;
        this.isNotified = false;
        this.isArchived = false;
        this.isPublic = false;
        this.isLoading = false;
        this.score = 0;
        this.ratingCount = 0;
        this.isExpanded = false;
        this.apiKey = in.readString();
        this.apiSecret = in.readString();
        this.applicationId = in.readInt();
        this.streamId = in.readInt();
        this.groupId = in.readInt();
        this.groupName = in.readString();
        this.itemId = in.readInt();
        this.sourceUrl = in.readString();
        this.linkUrl = in.readString();
        this.address = in.readString();
        this.phone = in.readString();
        this.email = in.readString();
        this.website = in.readString();
        this.schedule = in.readString();
        this.notes = in.readString();
        this.tags = in.readString();
        this.summary = in.readString();
        this.lastCommentId = in.readInt();
        this.updateTime = in.readLong();
        this.pageSize = in.readInt();
        this.isLastPage = in.readByte() != 0;
        this.loadFailed = in.readByte() != 0;
        this.isNotified = in.readByte() != 0;
        this.isArchived = in.readByte() != 0;
        this.isPublic = in.readByte() != 0;
        this.isLoading = in.readByte() != 0;
        this.score = in.readInt();
        this.ratingCount = in.readInt();
        this.contactName = in.readString();
        this.contactRole = in.readString();
        this.isExpanded = in.readByte() != 0;
        if (in.readByte() == 1) {
            commentList = new java.util.ArrayList();
            in.readList(commentList, CommentItemData.class.getClassLoader());
        } else {
            commentList = null;
        }
        if (in.readByte() == 1) {
            mediaList = new java.util.ArrayList();
            in.readList(mediaList, ItemMediaData.class.getClassLoader());
        } else {
            mediaList = null;
        }
    }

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
