package app.reminder.loader;

public abstract class EmptyArrays {
    public static final long[] EMPTY_LONGS = new long[0];
    public static final int[] EMPTY_INTS = new int[0];
    public static final int[] EMPTY_INT_ARRAY = new int[0];

    public EmptyArrays() {
    }
}
