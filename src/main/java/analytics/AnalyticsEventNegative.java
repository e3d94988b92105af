package analytics;

/**
 * The negative outcome of an event, e.g. a feature that was turned off instead of on.
 */
public class AnalyticsEventNegative extends AnalyticsEvent {
    public AnalyticsEventNegative(String name) {
        super(name);
    }

    @Override
    public String toString() {
        // Logs as e.g. "not birthcontrol"; getName() still gives the bare name.
        return "not " + getName();
    }
}
