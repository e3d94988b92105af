package app.calendar;

/**
 * MainActivity's day-panel controller.
 */
public class CalendarUtils {
}
