package app.helpers;

import android.util.SparseArray;

import java.util.Calendar;

/**
 * Result of a load: the records keyed by day ident, the first day to show, and cycleIndex, the
 * number of days to list.
 */
public class CalendarData {
    private Calendar currentDate;
    private SparseArray records;
    private Calendar anchorDate;
    private int cycleIndex;

    public SparseArray getRecords() {
        return records;
    }

    public Calendar getCurrentDate() {
        return currentDate;
    }

    public int getCycleIndex() {
        return cycleIndex;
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

    public void setCycleIndex(int cycleIndex) {
        this.cycleIndex = cycleIndex;
    }
}
