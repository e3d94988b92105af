package analytics;

import logging.Logger;

/**
 * The app's event log: each event goes to the app's log. It also starts the push token's update task.
 */
public final class Analytics {
    private Analytics() {
    }

    public static void log(AnalyticsEvent event) {
        Logger.info("event: %s", event);
    }

    /** Runs the task in the background. */
    public static void execute(UpdateTask task) {
        // AsyncTask.execute must be called on the main thread, and one task instance can run only
        // once.
        task.execute();
    }
}
