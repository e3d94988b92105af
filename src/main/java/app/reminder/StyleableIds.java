/*
 * Holds two fixed int arrays of attribute ids, filled once by a static initializer.
 */
package app.reminder;

public abstract class StyleableIds {
    public static final int[] attributeIdsFirst;
    public static final int[] attributeIdsSecond;

    static {
        attributeIdsFirst = new int[]{2130903866, 2130903870};
        attributeIdsSecond = new int[]{2130903774};
    }

}
