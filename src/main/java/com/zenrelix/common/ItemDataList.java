/*
 * Packs a page of ItemData entries, together with its paging, sorting, cursor and cache metadata,
 * into a Parcel and rebuilds it. writeToParcel and the Parcel-reading constructor follow the same
 * field order and types. The item list goes last, behind a presence byte, and each element is
 * flattened through ItemData's own parcel code. Both constructors start with an empty list, but a
 * list sent as null is restored as null.
 */
package com.zenrelix.common;

import android.os.Parcel;
import android.os.Parcelable;

// Parcelable list of ItemData entries and its metadata
public class ItemDataList implements Parcelable
{
    public int listType;
    public int pageSize;
    public String listTitle;
    public int startIndex;
    public int endIndex;
    public String filterKey;
    public String sortKey;
    public int columnCount;
    public int totalCount;
    public String nextPageToken;
    public String prevPageToken;
    public long timestamp;
    public int pageIndex;
    public int errorCode;
    public boolean hasMore;
    public boolean isLoading;
    public boolean isRefreshing;
    public boolean isEmpty;
    public int sortOrder;
    public int lastIndex;
    public String cursor;
    public boolean isCached;
    public int cacheVersion;
    public java.util.ArrayList<ItemData> items;       // ItemData entries

    /**
     * The list starts empty rather than null, so a fresh instance writes presence byte 1 followed
     * by an empty list.
     */
    public ItemDataList()
    {
        this.totalCount = 0;
        this.timestamp = 0;
        this.pageIndex = 0;
        this.hasMore = false;
        this.isLoading = false;
        this.isRefreshing = false;
        this.isEmpty = false;
        this.sortOrder = 0;
        this.isCached = false;
        this.cacheVersion = 0;
        this.items = new java.util.ArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Write order is the contract with the Parcel constructor; every type here must match the
        // read at the same position.
        dest.writeInt(this.listType);
        dest.writeInt(this.pageSize);
        dest.writeString(this.listTitle);
        dest.writeInt(this.startIndex);
        dest.writeInt(this.endIndex);
        dest.writeString(this.filterKey);
        dest.writeString(this.sortKey);
        dest.writeInt(this.columnCount);
        dest.writeInt(this.totalCount);
        dest.writeString(this.nextPageToken);
        dest.writeString(this.prevPageToken);
        // The timestamp is a long, so it must be read back with readLong; reading it as an int
        // would misalign every later field.
        dest.writeLong(this.timestamp);
        dest.writeInt(this.pageIndex);
        dest.writeInt(this.errorCode);
        // Booleans travel as one byte each, 1 or 0, and are restored as true for any non-zero
        // byte.
        dest.writeByte((byte) (this.hasMore ? 1 : 0));
        dest.writeByte((byte) (this.isLoading ? 1 : 0));
        dest.writeByte((byte) (this.isRefreshing ? 1 : 0));
        dest.writeByte((byte) (this.isEmpty ? 1 : 0));
        dest.writeInt(this.sortOrder);
        dest.writeInt(this.lastIndex);
        dest.writeString(this.cursor);
        dest.writeByte((byte) (this.isCached ? 1 : 0));
        dest.writeInt(this.cacheVersion);
        // The presence byte lets the reader restore null as null instead of an empty list.
        if (items == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            // Each ItemData is written through writeValue, which calls that item's own
            // writeToParcel, nesting its parent and lists too.
            dest.writeList(items);
        }
    }

    protected ItemDataList(Parcel in)
    {
        this.totalCount = 0;
        this.timestamp = 0;
        this.pageIndex = 0;
        this.hasMore = false;
        this.isLoading = false;
        this.isRefreshing = false;
        this.isEmpty = false;
        this.sortOrder = 0;
        this.isCached = false;
        this.cacheVersion = 0;
        // This empty list is replaced below, by a freshly read list or by null when the presence
        // byte is 0.
        this.items = new java.util.ArrayList();
        this.listType = in.readInt();
        this.pageSize = in.readInt();
        this.listTitle = in.readString();
        this.startIndex = in.readInt();
        this.endIndex = in.readInt();
        this.filterKey = in.readString();
        this.sortKey = in.readString();
        this.columnCount = in.readInt();
        this.totalCount = in.readInt();
        this.nextPageToken = in.readString();
        this.prevPageToken = in.readString();
        this.timestamp = in.readLong();
        this.pageIndex = in.readInt();
        this.errorCode = in.readInt();
        this.hasMore = in.readByte() != 0;
        this.isLoading = in.readByte() != 0;
        this.isRefreshing = in.readByte() != 0;
        this.isEmpty = in.readByte() != 0;
        this.sortOrder = in.readInt();
        this.lastIndex = in.readInt();
        this.cursor = in.readString();
        this.isCached = in.readByte() != 0;
        this.cacheVersion = in.readInt();
        // Only a byte equal to 1 means a list follows, matching the writer's 1.
        if (in.readByte() == 1) {
            items = new java.util.ArrayList();
            // The ItemData class loader lets each stored element be resolved back to ItemData
            // through its CREATOR.
            in.readList(items, ItemData.class.getClassLoader());
        } else {
            items = null;
        }
    }

    /**
     * Android looks up this field by name to rebuild an ItemDataList; createFromParcel delegates
     * to the protected constructor.
     */
    public static final Parcelable.Creator<ItemDataList> CREATOR = new Parcelable.Creator<ItemDataList>()
    {
        @Override
        public ItemDataList createFromParcel(Parcel source)
        {
            return new ItemDataList(source);
        }

        @Override
        public ItemDataList[] newArray(int size)
        {
            return new ItemDataList[size];
        }
    };
}
