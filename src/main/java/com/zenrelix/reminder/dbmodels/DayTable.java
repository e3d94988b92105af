/*
 * Holds one calendar day as a Sugar ORM row in day_table. The row is keyed by a unique integer
 * built from year, month and day, and it stores 0/1 flags, weight, temperature, a note, a pill
 * state and two bit masks for symptoms and mood. Toggle methods flip the flags, and hasMore
 * reports whether the day holds data beyond the date and pill state.
 */
package com.zenrelix.reminder.dbmodels;

import android.text.TextUtils;

import com.orm.SugarRecord;
import com.orm.dsl.Column;
import com.orm.dsl.NotNull;
import com.orm.dsl.Table;
import com.orm.dsl.Unique;

import java.util.Calendar;

@Table(name = "day_table")
public class DayTable extends SugarRecord {

    /**
     * Lists rows in chronological order; the ident column gives the same order.
     */
    public static final String DEFAULT_ORDER_BY = "year, month, day";

    /**
     * Sugar ORM needs a no-argument constructor to build rows it loads.
     */
    public DayTable() {};

    /**
     * The unique constraint allows only one row per date.
     */
    @Unique
    int ident;

    @NotNull
    int year;
    @NotNull
    int month;
    @NotNull
    int day;

    /**
     * Each of these three flags is treated as 0 or 1 by its toggle method.
     */
    int intercourse;
    int headache;
    int pms;

    double weight;
    double temperature;

    String note;

    @Column(name = "pill_taken")
    int pillTaken = 0;

    /**
     * These bit masks are the ones SymptomsFragment edits, one bit per symptom or mood.
     */
    long symptoms;
    long mood;

    /**
     * Packs the date into decimal digits, so ident order equals date order while month and day
     * stay below 100: month 4 and day 9 add 409 to year * 10000.
     */
    public static int calcIdent(int year, int month, int day) {
        return year * 10000 + month*100 + day;
    };

    /**
     * Calendar.MONTH is zero-based, so for the same date this gives a smaller ident than a caller
     * who passes a one-based month.
     */
    public static int calcIdent(Calendar calendar) {
        return calcIdent(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    public DayTable (int year, int month, int day) {
        // ident is computed only here; the later setters for year, month and day do not update it.
        ident = calcIdent(year, month, day);
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getDay() {
        return day;
    }

    public int getHeadache() {
        return headache;
    }

    public int getIdent() {
        return ident;
    }

    public int getIntercourse() {
        return intercourse;
    }

    public int getMonth() {
        return month;
    }

    public long getMood() {
        return mood;
    }

    public String getNote() {
        return note;
    }

    public int getPillTaken() {
        return pillTaken;
    }

    public int getPms() {
        return pms;
    }

    public long getSymptoms() {
        return symptoms;
    }

    public double getTemperature() {
        return temperature;
    }

    public double getWeight() {
        return weight;
    }

    public int getYear() {
        return year;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setHeadache(int headache) {
        this.headache = headache;
    }

    public void setIdent(int ident) {
        this.ident = ident;
    }

    public void setIntercourse(int intercourse) {
        this.intercourse = intercourse;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setMood(long mood) {
        this.mood = mood;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPillTaken(int pillTaken) {
        this.pillTaken = pillTaken;
    }

    public void setPms(int pms) {
        this.pms = pms;
    }

    public void setSymptoms(long symptoms) {
        this.symptoms = symptoms;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public void setYear(int year) {
        this.year = year;
    }


    /**
     * Any nonzero value becomes 0 and 0 becomes 1, and the new value is returned.
     */
    public int toggleHeadache() {
        if(headache != 0) {
            headache = 0;
        } else {
            headache = 1;
        }
        return headache;
    }

    public int togglePms() {
        if(pms != 0) {
            pms = 0;
        } else {
            pms = 1;
        }
        return pms;
    }

    public int toggleIntercourse() {
        if(intercourse != 0) {
            intercourse = 0;
        } else {
            intercourse = 1;
        }
        return intercourse;
    }

    /**
     * True when the day holds anything beyond the date and pill state, a weight or temperature
     * included; masks are longs, so a mask with only the top bit set is negative and not counted.
     */
    public boolean hasMore() {
        // Uses strict greater-than tests, so negative flag, weight or temperature values do not
        // count as data.
        if(intercourse > 0 ||
                headache > 0 ||
                pms > 0  ||
                !TextUtils.isEmpty(note) ||
                symptoms > 0 || mood > 0 ||
                weight > 0 || temperature > 0) {
            return true;
        }
        return false;
    }

}
