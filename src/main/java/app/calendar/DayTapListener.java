package app.calendar;

/**
 * Told when a day of the month grid is tapped and its panel opens; month is zero-based.
 */
public interface DayTapListener {
    /**
     * Calendar.MONTH values fit month directly, so March is 2.
     */
    void onDaySelected(int year, int month, int day);
}
