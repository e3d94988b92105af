package app.reminder.loader;

import com.zenrelix.reminder.R;

/**
 * The moods that a day can record, as parallel arrays: label string, bit in DayTable's mood mask,
 * and icon.
 */
public abstract class Moods {
    /**
     * Each mood is one bit, so a day can hold several; happy plus sad stores 1 + 8 = 9.
     */
    public static final long[] FLAGS = {1L, 1L << 1, 1L << 2, 1L << 3, 1L << 4, 1L << 5};
    public static final int[] LABELS = {R.string.mood_happy, R.string.mood_calm,
            R.string.mood_energetic, R.string.mood_sad, R.string.mood_irritable, R.string.mood_anxious};
    /**
     * Index i of FLAGS, LABELS and ICONS is the same mood, so all three must keep one order and
     * length.
     */
    public static final int[] ICONS = {R.drawable.ic_mood, R.drawable.ic_mood,
            R.drawable.ic_mood, R.drawable.ic_mood, R.drawable.ic_mood, R.drawable.ic_mood};

    public Moods() {
    }
}
