/*
 * Maps a pill action string to REFRESH only when it equals "refresh" exactly; any other string
 * gives UNDEFINDED.
 */
package app.push;

public enum PillAction {
    REFRESH("refresh"),
    UNDEFINDED("undefined");

    private String value;

    PillAction(String s) {
        value = s;
    }

    /**
     * Null input throws, because equals is called on it.
     */
    public static PillAction fromString(String value) {
        if (value.equals(PillAction.REFRESH.toString())) {
            return REFRESH;
        }else {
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
