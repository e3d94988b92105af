package analytics;

/**
 * A named event of the app's event log, e.g. "birthcontrol" when the setup wizard is completed.
 */
public class AnalyticsEvent {
    private final String name;

    public AnalyticsEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // The log prints the bare name, e.g. "birthcontrol".
        return name;
    }
}
