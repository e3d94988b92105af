package app.helpers;

import com.zenrelix.reminder.model.PillWizardData;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

public abstract class DateUtils {

    /**
     * Sets the time of day to midnight, keeping the date.
     */
    public static void clearTime(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Whole calendar days from second to first (first minus second), whatever the times of day and
     * daylight saving changes between them.
     */
    public static int daysBetweenCalendars(Calendar first, Calendar second) {
        return (int) (dayNumber(first) - dayNumber(second));
    }

    private static long dayNumber(Calendar calendar) {
        // The zone and DST offsets turn UTC millis into local wall-clock millis, so dividing by a
        // day counts local dates. 23:30 and 00:30 the next day are 1 apart. floorDiv keeps times
        // before 1970 on the right day.
        long local = calendar.getTimeInMillis() + calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
        return Math.floorDiv(local, TimeUnit.DAYS.toMillis(1));
    }

    public static boolean isSameDay(Calendar first, Calendar second) {
        // YEAR with DAY_OF_YEAR pins one date, each read in its own Calendar's time zone.
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Month is zero-based.
     */
    public static int daysInMonth(int month, int year) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time and date fields, so getActualMaximum gives 28 to 31, e.g.
        // 29 for month 1 of 2024.
        calendar.clear();
        calendar.set(year, month, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Days of the previous month shown before the 1st in a week row, 0 to 6: the week starts on
     * the wizard's first day of the week, or the locale's when none is set.
     */
    public static int firstDayOffset(int year, int month, PillWizardData wizardData) {
        Calendar first = new GregorianCalendar(year, month, 1);
        // A first day of 0 in the wizard means none was chosen.
        int firstDayOfWeek = wizardData != null && wizardData.getFirstDayOfWeek() != 0
                ? wizardData.getFirstDayOfWeek() : first.getFirstDayOfWeek();
        // The +7 keeps the difference positive before %. A 1st on Sunday (1) with weeks from
        // Monday (2) gives 6.
        return (first.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
    }
}
