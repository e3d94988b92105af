/*
 * Holds a display label with a numeric id and code; toString returns the label, so widgets that
 * render items through toString show it.
 */
package app.reminder.loader;

public class LabeledValue {
    int code;
    long id;
    String label;

    public LabeledValue(String label, long id, int code) {
        this.label = label;
        this.id = id;
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    public long getId() {
        return this.id;
    }

    @Override
    public String toString() {
        return this.label;
    }
}
