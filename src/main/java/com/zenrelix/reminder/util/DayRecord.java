/*
 * Holds one calendar day's logged values and lets Android pass them between components as a
 * Parcel. A record is built either from a date alone, with every other field at its default, or
 * from all twelve values at once. writeToParcel and readFromParcel share one fixed field order and
 * must stay in step. All fields are public and mutable, and only setNote wraps a field.
 */
package com.zenrelix.reminder.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Record representing a day of the calendar
 */

public class DayRecord implements Parcelable {

    /**
     * Android uses this to rebuild records from a Parcel; newArray only allocates the array, and
     * every slot starts null.
     */
    public static final Creator<DayRecord> CREATOR = new Creator<DayRecord>() {
        public DayRecord createFromParcel(Parcel in) {
            return new DayRecord(in);
        }

        public DayRecord[] newArray(int size) {
            return new DayRecord[size];
        }
    };

    /**
     * Reads the twelve fields in exactly the order and types that writeToParcel writes them.
     * Moving or retyping one entry here or there shifts every later value into the wrong field.
     */
    private void readFromParcel(Parcel in) {
        year = in.readInt();
        month = in.readInt();
        day = in.readInt();
        note = in.readString();
        intercourse = in.readInt();
        temperature = in.readDouble();
        weight = in.readDouble();
        symptoms = in.readLong();
        pms = in.readInt();
        mood = in.readLong();
        pillTaken = in.readInt();
        headache = in.readInt();
    }

    /**
     * Field initializers run first and are then overwritten by the values read from the Parcel.
     */
    public DayRecord(Parcel in) {
        readFromParcel(in);
    }


    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this sequence identical to readFromParcel: year, month, day, note, intercourse,
        // temperature, weight, symptoms, pms, mood, pillTaken, headache.
        dest.writeInt(this.year);
        dest.writeInt(this.month);
        dest.writeInt(this.day);
        dest.writeString(this.note);
        dest.writeInt(intercourse);
        dest.writeDouble(this.temperature);
        dest.writeDouble(this.weight);
        dest.writeLong(this.symptoms);
        dest.writeInt(pms);
        dest.writeLong(mood);
        dest.writeInt(pillTaken);
        dest.writeInt(this.headache);
    }

    public void setNote(String newNote) {
        this.note = newNote;
    }

    /**
     * Date-only record whose defaults match the field initializers: an empty note, -1 for
     * temperature and weight, and 0 for the counters and the two long values.
     */
    public DayRecord(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.note = "";
        this.intercourse = 0;
        this.temperature = -1;
        this.weight = -1;
        this.symptoms = 0L;
        this.pms = 0;
        this.mood = 0L;
        this.pillTaken = 0;
        this.headache = 0;
    }

    /**
     * Arguments follow the same order as the Parcel layout; note is stored as given, so a null
     * passes through.
     */
    public DayRecord(int year, int month, int day, String note, int intercourse, double temperature, double weight, long symptoms, int pms, long mood, int pillTaken, int headache) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.note = note;
        this.intercourse = intercourse;
        this.temperature = temperature;
        this.weight = weight;
        this.symptoms = symptoms;
        this.pms = pms;
        this.mood = mood;
        this.pillTaken = pillTaken;
        this.headache = headache;
    }

    public int year;
    public int month;
    public int day;
    public String note = "";
    public int intercourse = 0;
    /**
     * -1 is the default for temperature and weight, whereas every other numeric field defaults to
     * 0.
     */
    public double temperature = -1;
    public double weight = -1;
    public long symptoms = 0L;
    public int pms = 0;
    public long mood = 0L;
    public int pillTaken = 0;
    public int headache = 0;

}
