/*
 * Mutable holder of two package-visible ints, both starting at zero.
 */
package app.helpers;

public class IntPair {
    int first = 0;
    int second = 0;
}
