/*
 * Formats task log lines and durations. log writes "<queue> <message padded to 22>: <task>" at
 * FINE level, and formatDuration renders nanoseconds as rounded s, ms or µs.
 */
package app.task;

import java.util.Arrays;
import java.util.logging.Logger;

public abstract class TaskLog {
    private static final void logMessage(Task task, TaskQueue queue, String message) {
        Logger logger = ScheduleInfo.Companion.getLogger();
        StringBuilder sb = new StringBuilder();
        String queueName = queue.getName();
        sb.append(queueName + " ");
        sb.append(String.format("%-22s", Arrays.copyOf(new Object[]{message}, 1)));
        sb.append(": ");
        sb.append(task.getName());
        logger.fine(sb.toString());
    }

    public static final String formatDuration(long ns) {
        String s;
        // Thresholds at 999.5 of a unit push values up into the next unit, so 999600 ns gives "1
        // ms", not "1000 µs". Negative values subtract half a unit before Java's truncating
        // division, so -2500000 gives "-3 ms".
        if (ns <= -999500000) {
            s = ((ns - 500000000) / 1000000000) + " s ";
        } else if (ns <= -999500) {
            s = ((ns - 500000) / 1000000) + " ms";
        } else if (ns <= 0) {
            s = ((ns - 500) / 1000) + " µs";
        } else if (ns >= 999500) {
            s = (ns >= 999500000 ? ((ns + 500000000) / 1000000000) + " s " : ((ns + 500000) / 1000000) + " ms");
        } else {
            s = ((ns + 500) / 1000) + " µs";
        }
        // Right-aligns to six characters; seconds carry a trailing space so all units share one
        // width. For example, 1500000 ns gives "  2 ms".
        return String.format("%6s", Arrays.copyOf(new Object[]{s}, 1));
    }

    public static final void log(Task task, TaskQueue queue, String message) {
        logMessage(task, queue, message);
    }
}
