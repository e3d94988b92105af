/*
 * A single-method check that takes a DayRecord and returns a boolean.
 */
package app.reminder;

import com.zenrelix.reminder.util.DayRecord;

public interface DayRecordFilter {
    boolean accepts(DayRecord dayRecord);

}
