/*
 * Loads, off the main thread, the stored DayTable rows for the calendar grid shown around one
 * month and delivers them as a DayTableCache. Every result passes through cacheAndDeliver, which
 * keeps the last cache. onStartLoading re-delivers that cache at once and starts a new load only
 * when nothing is cached or the previous start was at least five minutes ago. onReset cancels any
 * load and drops the cache.
 */
package app.reminder.loader;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.orm.SugarRecord;
import com.zenrelix.reminder.dbmodels.DayTable;
import com.zenrelix.reminder.model.PillWizardData;

import app.helpers.DateUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

public class DayTableLoader extends AsyncTaskLoader {
    private int month;
    private int year;
    private DayTableCache cache;
    PillWizardData wizardData;
    /**
     * Set at each start rather than when a load finishes, and zero after reset.
     */
    private long lastLoadTime;

    public DayTableLoader(Context context, int month, int year, PillWizardData wizardData) {
        super(context);
        this.month = month;
        this.year = year;
        this.wizardData = wizardData;
    }

    @Override
    public void deliverResult(Object rslt) {
        // Every result goes through cacheAndDeliver, so the cached copy is always the one last
        // delivered.
        this.cacheAndDeliver((DayTableCache)rslt);
    }

    @Override
    protected void onReset() {
        super.onReset();
        this.onStopLoading();
        this.cache = null;
        this.lastLoadTime = 0L;
    }

    @Override
    protected void onStartLoading() {
        if(this.cache != null) {
            super.deliverResult(this.cache);
        }

        // reload when nothing is cached or the cached data is five minutes old
        if(this.cache == null || System.currentTimeMillis() - this.lastLoadTime >= 300000L) {
            this.forceLoad();
        }

        this.lastLoadTime = System.currentTimeMillis();
    }

    @Override
    protected void onStopLoading() {
        this.cancelLoad();
    }

    public void cacheAndDeliver(DayTableCache dayTableCache) {
        this.cache = dayTableCache;
        super.deliverResult(dayTableCache);
    }

    @Override
    public DayTableCache loadInBackground() {
        int firstDayOfWeekAdjustment = DateUtils.firstDayOffset(this.year, this.month, this.wizardData);
        int daysInMonth = DateUtils.daysInMonth(this.month, this.year);
        // GregorianCalendar takes a zero-based month, so month must follow Calendar's numbering.
        Calendar gregorianCalendarFirst = new GregorianCalendar(this.year, this.month, 1);
        gregorianCalendarFirst.add(Calendar.DATE, -firstDayOfWeekAdjustment);
        // extend the range to the end of the last displayed week
        int daysLeftToAdd = 7 - (firstDayOfWeekAdjustment + daysInMonth) % 7;
        // A remainder of 0 gives 7, which would add a whole empty week, so it becomes 0. For
        // example, offset 3 with 31 days gives 34 % 7 = 6, so one day is added and the grid spans
        // 35 days; offset 4 gives 35 % 7 = 0, so nothing is added.
        if(daysLeftToAdd > 6) {
            daysLeftToAdd = 0;
        }

        DateUtils.clearTime(gregorianCalendarFirst);
        int startDate = DayTable.calcIdent(gregorianCalendarFirst.get(Calendar.YEAR), gregorianCalendarFirst.get(Calendar.MONTH), gregorianCalendarFirst.get(Calendar.DAY_OF_MONTH));
        gregorianCalendarFirst.add(Calendar.DATE, daysInMonth + firstDayOfWeekAdjustment + daysLeftToAdd);
        int endDate = DayTable.calcIdent(gregorianCalendarFirst.get(Calendar.YEAR), gregorianCalendarFirst.get(Calendar.MONTH), gregorianCalendarFirst.get(Calendar.DAY_OF_MONTH));
        // Only days with saved rows are returned; getTableForIdent creates the other days on
        // demand.
        List dtable = SugarRecord.find(DayTable.class, "ident >= ? and ident <= ?", new String[]{String.valueOf(startDate), String.valueOf(endDate)});
        DayTableCache cache = new DayTableCache();
        Iterator iterator;
        if(dtable != null) {
            iterator = dtable.iterator();

            while(iterator.hasNext()) {
                DayTable dt = (DayTable)iterator.next();
                cache.tables.put(dt.getIdent(), dt);
            }
        }

        return cache;
    }
}
