package analytics;

import logging.Logger;

/**
 * The app's event log: each event goes to the app's log.
 */
public final class Analytics {
    private Analytics() {
    }

    public static void log(AnalyticsEvent event) {
        Logger.info("event: %s", event);
    }
}
