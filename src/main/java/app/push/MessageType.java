/*
 * Maps the message "type" string to a constant by exact, case-sensitive match. The pill type
 * arrives as "birthcontrol", and unmatched strings, including "undefined", give UNDEFINDED.
 */
package app.push;

public enum MessageType {
    FORUM("forum"),
    NOTIFICATIONS("notifications"),
    PILL("birthcontrol"),
    UNDEFINDED("undefined");

    private String value;

    MessageType(String s) {
        value = s;
    }

    /**
     * Value must be non-null because equals is called on it.
     */
    public static MessageType fromString(String value) {
        if (value.equals(MessageType.FORUM.toString())) {
            return FORUM;
        } else if (value.equals(MessageType.NOTIFICATIONS.toString())) {
            return NOTIFICATIONS;
        } else if (value.equals(MessageType.PILL.toString())) {
            return PILL;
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
