package com.zenrelix.common;

import android.os.Parcel;
import android.os.Parcelable;

/** One picture of a post or article: its thumbnail, full and micro sizes. */
public class ItemMediaData implements Parcelable {
    public int mediaType;
    public String thumbPath;
    public String thumbWidth;
    public String thumbHeight;
    public String fullPath;
    public String fullWidth;
    public String fullHeight;
    public String microThumbPath;
    public String microThumbWidth;
    public String microThumbHeight;

    public ItemMediaData() {
    }

    /**
     * Reads fields in the order writeToParcel writes them. A new parceled field must go in both
     * places at the same position.
     */
    protected ItemMediaData(Parcel in) {
        mediaType = in.readInt();
        thumbPath = in.readString();
        thumbWidth = in.readString();
        thumbHeight = in.readString();
        fullPath = in.readString();
        fullWidth = in.readString();
        fullHeight = in.readString();
        microThumbPath = in.readString();
        microThumbWidth = in.readString();
        microThumbHeight = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sizes are parceled as the strings the server sent, not parsed into numbers.
        dest.writeInt(mediaType);
        dest.writeString(thumbPath);
        dest.writeString(thumbWidth);
        dest.writeString(thumbHeight);
        dest.writeString(fullPath);
        dest.writeString(fullWidth);
        dest.writeString(fullHeight);
        dest.writeString(microThumbPath);
        dest.writeString(microThumbWidth);
        dest.writeString(microThumbHeight);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ItemMediaData> CREATOR = new Creator<ItemMediaData>() {
        public ItemMediaData createFromParcel(Parcel in) {
            return new ItemMediaData(in);
        }

        public ItemMediaData[] newArray(int size) {
            return new ItemMediaData[size];
        }
    };
}
