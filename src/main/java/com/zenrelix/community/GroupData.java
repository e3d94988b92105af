package com.zenrelix.community;

import android.os.Parcel;
import android.os.Parcelable;

/** One forum group: a tab of the forum home. */
public class GroupData implements Parcelable {
    public int id;
    public String name;
    public int createdBy;
    public int type;
    public int position;

    public GroupData() {
    }

    protected GroupData(Parcel in) {
        id = in.readInt();
        name = in.readString();
        createdBy = in.readInt();
        type = in.readInt();
        position = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(createdBy);
        dest.writeInt(type);
        dest.writeInt(position);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GroupData> CREATOR = new Creator<GroupData>() {
        public GroupData createFromParcel(Parcel in) {
            return new GroupData(in);
        }

        public GroupData[] newArray(int size) {
            return new GroupData[size];
        }
    };
}
