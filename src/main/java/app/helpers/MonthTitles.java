package app.helpers;

import android.content.res.Resources;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Month headings of the day history, e.g. "March 2024".
 */
public final class MonthTitles {
    private MonthTitles() {
    }

    public static DateFormat monthFormat(Resources resources) {
        // MMMM gives the month's form as used inside a date, in the configuration's locale.
        return new SimpleDateFormat("MMMM yyyy", resources.getConfiguration().locale);
    }

    /** The stand-alone (nominative) month name, which Russian writes differently inside a date. */
    public static String formatMonth(Calendar calendar) {
        // This uses the default locale, not the resources' locale as monthFormat does.
        return new SimpleDateFormat("LLLL yyyy", Locale.getDefault()).format(calendar.getTime());
    }
}
