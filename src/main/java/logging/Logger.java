package logging;

import timber.log.Timber;

/**
 * The app's log, written through Timber: nothing is logged until a tree is planted, and the
 * planted tree decides what is kept.
 */
public abstract class Logger {

    /**
     * Planting more than one tree sends every message to each of them.
     */
    public static void plant(Timber.Tree tree) {
        Timber.plant(tree);
    }

    /**
     * The short and long names log at the same level and can be used interchangeably.
     */
    public static void d(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void debug(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void i(String message, Object... args) {
        Timber.i(message, args);
    }

    public static void info(String message, Object... args) {
        Timber.i(message, args);
    }

    public static void warn(String message, Object... args) {
        Timber.w(message, args);
    }

    /**
     * When args are given, Timber formats them into the message as String.format does.
     */
    public static void error(String message, Object... args) {
        Timber.e(message, args);
    }

    /**
     * Logs at error level with the stack trace and no message.
     */
    public static void error(Throwable t) {
        Timber.e(t);
    }

    /**
     * All the overloads below taking a Throwable log at error level with its stack trace. They
     * differ only in name.
     */
    public static void error(Throwable t, String message) {
        Timber.e(t, message);
    }

    public static void e(Throwable t, String message) {
        Timber.e(t, message);
    }

    public static void exception(Throwable t, String message) {
        Timber.e(t, message);
    }

    public static void logError(Throwable t, String message) {
        Timber.e(t, message);
    }

    public static void logException(Throwable t, String message) {
        Timber.e(t, message);
    }

    public static void log(Throwable t) {
        Timber.e(t);
    }
}
