package app.helpers;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public abstract class DateUtils2 {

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
        long local = calendar.getTimeInMillis() + calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
        return Math.floorDiv(local, TimeUnit.DAYS.toMillis(1));
    }

    public static boolean isSameDay(Calendar first, Calendar second) {
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Month is zero-based.
     */
    public static int daysInMonth(int month, int year) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
