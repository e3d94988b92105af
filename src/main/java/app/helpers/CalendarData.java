package app.helpers;

import android.util.SparseArray;

import java.util.Calendar;

/**
 * Result of a load: the records keyed by day ident, the first day to show, and dayCount, the
 * number of days to list.
 */
public class CalendarData {
    private Calendar currentDate;
    private SparseArray records;
    private Calendar anchorDate;
    private int dayCount;

    public SparseArray getRecords() {
        return records;
    }

    public Calendar getCurrentDate() {
        return currentDate;
    }

    public int getDayCount() {
        return dayCount;
    }

    public void setRecords(SparseArray records) {
        this.records = records;
    }

    public void setCurrentDate(Calendar currentDate) {
        this.currentDate = currentDate;
    }

    public void setAnchorDate(Calendar anchorDate) {
        this.anchorDate = anchorDate;
    }

    public void setDayCount(int dayCount) {
        this.dayCount = dayCount;
    }
}
