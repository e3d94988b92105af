package com.zenrelix.community;

import android.os.Parcel;
import android.os.Parcelable;

/** One choice of a poll: its text, optional picture and votes. */
public class PollData implements Parcelable {
    public int optionId;
    public int pollId;
    public String text;
    public String imageUrl;
    public int voteCount;

    public PollData() {
    }

    protected PollData(Parcel in) {
        optionId = in.readInt();
        pollId = in.readInt();
        text = in.readString();
        imageUrl = in.readString();
        voteCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(optionId);
        dest.writeInt(pollId);
        dest.writeString(text);
        dest.writeString(imageUrl);
        dest.writeInt(voteCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PollData> CREATOR = new Creator<PollData>() {
        public PollData createFromParcel(Parcel in) {
            return new PollData(in);
        }

        public PollData[] newArray(int size) {
            return new PollData[size];
        }
    };
}
