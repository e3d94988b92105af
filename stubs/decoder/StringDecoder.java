package decoder;

/**
 * Stand-in (string-hiding runtime): the app's hidden strings stay hidden, so a key decodes to its
 * own digits.
 */
public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decode(long key) {
        return String.valueOf(key);
    }
}
