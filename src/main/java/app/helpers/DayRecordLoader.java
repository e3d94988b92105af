package app.helpers;

import android.content.Context;
import android.util.SparseArray;

import androidx.loader.content.AsyncTaskLoader;

import com.orm.SugarRecord;
import com.zenrelix.reminder.dbmodels.DayTable;
import com.zenrelix.reminder.util.DayRecord;

import logging.Logger;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Loader that reads every stored day record and delivers it as CalendarData. The cached result is
 * reused for up to ten minutes.
 */
public class DayRecordLoader extends AsyncTaskLoader {
    private CalendarData data = null;
    private Calendar startDate;
    private long lastLoadTime;

    public DayRecordLoader(Context context) {
        super(context);
    }

    @Override
    protected void onReset() {
        super.onReset();
        // The load is cancelled before the cache is cleared on reset, so a late result is less
        // likely to refill it.
        onStopLoading();
        data = null;
        lastLoadTime = 0;
    }

    @Override
    public void deliverResult(Object data) {
        deliverData((CalendarData) data);
    }

    @Override
    protected void onStartLoading() {
        if (data != null) {
            // Deliver any previously loaded data immediately.
            super.deliverResult(data);
        }

        // Reload when nothing is cached or the cached data is older than ten minutes
        if (data == null || System.currentTimeMillis() - lastLoadTime >= 1000 * 60 * 10) {
            forceLoad();
            // The timestamp moves only with a reload, so starts in between don't postpone it.
            lastLoadTime = System.currentTimeMillis();
        }

    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    public void deliverData(CalendarData data) {
        this.data = data;
        super.deliverResult(data);
    }

    @Override
    public CalendarData loadInBackground() {
        Logger.debug("loadInBackground() entered");
        CalendarData result = new CalendarData();
        result.setRecords(loadDayRecords());
        Calendar today = Calendar.getInstance();
        result.setAnchorDate(today);
        // startDate is set by loadDayRecords, so that call must come first. If the database read
        // throws, it starts today, as with no records.
        result.setCurrentDate(startDate);
        // The day count takes in both ends. For example, a first record three days ago gives 4.
        result.setDayCount(DateUtils.daysBetweenCalendars(today, result.getCurrentDate()) + 1);
        return result;
    }

    /**
     * Loads records for users daily tracking
     */
    private SparseArray loadDayRecords() {
        SparseArray<DayRecord> days = null;
        try {
            // The list is sorted by date so that the first entry is the earliest tracked day.
            List<DayTable> dbDays = SugarRecord.listAll(DayTable.class, "year, month, day");
            if (dbDays != null && !dbDays.isEmpty()) {
                DayTable d = dbDays.get(0);
                startDate = new GregorianCalendar(d.getYear(), d.getMonth(), d.getDay());
                days = new SparseArray<>();
                for (DayTable dbRecord : dbDays) {
                    DayRecord day = new DayRecord(dbRecord.getYear(), dbRecord.getMonth(),
                            dbRecord.getDay(), dbRecord.getNote(), dbRecord.getIntercourse(),
                            dbRecord.getTemperature(), dbRecord.getWeight(), dbRecord.getMood(),
                            dbRecord.getPms(), dbRecord.getSymptoms(),
                            dbRecord.getHeadache(), dbRecord.getPillTaken());
                    days.append(DayTable.calcIdent(day.year, day.month, day.day), day);
                }
            } else {
                // With no records, the list starts today, so the adapter shows a single day.
                startDate = Calendar.getInstance();
            }
        } catch (Exception e) {
            Logger.error(e, "Load daily records failed");
            startDate = Calendar.getInstance();
        }
        return days;
    }
}
