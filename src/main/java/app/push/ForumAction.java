/*
 * Maps an action string to a constant by exact, case-sensitive match on its value; unmatched
 * strings give UNDEFINDED.
 */
package app.push;

public enum ForumAction {
    NOTIFICATIONS("notifications"),
    UNDEFINDED("undefined");

    private String value;

    ForumAction(String s) {
        value = s;
    }

    /**
     * Value must be non-null because equals is called on it.
     */
    public static ForumAction fromString(String value) {
        if (value.equals(ForumAction.NOTIFICATIONS.toString())) {
            return NOTIFICATIONS;
        } else {
            return UNDEFINDED;
        }
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return getValue();
    }
}
