package app.reminder.loader;

import com.zenrelix.reminder.R;

/**
 * The symptoms that a day can record, as parallel arrays: label string, bit in DayTable's symptoms
 * mask, and icon.
 */
public abstract class Symptoms {
    /**
     * Eight one-bit flags in a long mask: cramps plus acne store 1 + 8 = 9. Index i of all three
     * arrays is the same symptom, so they must keep one order and length.
     */
    public static final long[] FLAGS = {1L, 1L << 1, 1L << 2, 1L << 3, 1L << 4, 1L << 5, 1L << 6, 1L << 7};
    public static final int[] LABELS = {R.string.symptom_cramps, R.string.symptom_tender_breasts,
            R.string.symptom_bloating, R.string.symptom_acne, R.string.symptom_backache,
            R.string.symptom_nausea, R.string.symptom_spotting, R.string.symptom_cravings};
    public static final int[] ICONS = {R.drawable.ic_symptom, R.drawable.ic_symptom,
            R.drawable.ic_symptom, R.drawable.ic_symptom, R.drawable.ic_symptom,
            R.drawable.ic_symptom, R.drawable.ic_symptom, R.drawable.ic_symptom};

    public Symptoms() {
    }
}
