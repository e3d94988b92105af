package app.calendar;

import android.content.Intent;

import app.reminder.loader.DayTableCache;

import java.util.Calendar;

/**
 * What the screen and the day panel ask of a month grid (CalendarView or RingTableView).
 */
public interface CalendarContract {
    /**
     * True while a day panel is open; CalendarPanelController.closePanel checks this before
     * calling close().
     */
    boolean isExpanded();

    /**
     * A setData call gives the grid its day entries.
     */
    void setYearMonth(int year, int month);

    /** Inflates the day panel that opens under a tapped row. */
    void showCommands();

    void close();

    void refresh();

    /** Hands a result for the open day to its panel. */
    void forwardCommandIntent(Intent intent);

    /** Redraws the cell at position from its day, taking the symptoms and moods in intent, if any. */
    void applyDayResult(int position, Intent intent);

    Calendar getCalendar();

    void setData(DayTableCache dayTables);
}
