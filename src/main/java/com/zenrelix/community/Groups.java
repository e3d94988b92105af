/*
 * Parcelable wrapper around a list of GroupData, so the whole list can travel in an intent or
 * bundle. A leading flag byte records whether the list is null: 0 for null, or 1 followed by the
 * list.
 */
package com.zenrelix.community;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Groups implements Parcelable {

	public ArrayList<GroupData> groups;

    public Groups() {

    }

    /**
     * Required by Parcelable; delegates to the protected constructor.
     */
    public static final Creator<Groups> CREATOR = new Creator<Groups>() {
        public Groups createFromParcel(Parcel in) {
            return new Groups(in);
        }

        public Groups[] newArray(int size) {
            return new Groups[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (groups == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeList(groups);
        }
    }

    /**
     * Must read in the same order that writeToParcel wrote. GroupData's class loader lets readList
     * rebuild the elements, and any flag other than 1 yields a null list.
     */
    protected Groups(Parcel in) {
        byte groupsnull = in.readByte();
        if (groupsnull == 1) {
            groups = new ArrayList();
            in.readList(groups, GroupData.class.getClassLoader());
        } else {
            groups = null;
        }
    }
}
