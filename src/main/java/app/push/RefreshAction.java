/*
 * Maps a refresh action string to a constant by exact, case-sensitive match; "refresh" and
 * "refreshall" are distinct values, and anything else gives UNDEFINDED.
 */
package app.push;

public enum RefreshAction {
    REFRESH("refresh"),
    REFRESH_ALL("refreshall"),
    UNDEFINDED("undefined");

    private String value;

    RefreshAction(String s) {
        value = s;
    }

    /**
     * Value must be non-null because equals is called on it.
     */
    public static RefreshAction fromString(String value) {
        if (value.equals(RefreshAction.REFRESH.toString())) {
            return REFRESH;
        } else if (value.equals(RefreshAction.REFRESH_ALL.toString())) {
            return REFRESH_ALL;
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
