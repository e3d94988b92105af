/*
 * Sends throwables to Firebase Crashlytics through one instance, fetched when the class is first
 * loaded.
 */
package app.reminder;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public abstract class ErrorReporter {
    private static FirebaseCrashlytics crashlytics;
    static {
        crashlytics = FirebaseCrashlytics.getInstance();
    }

    public static void logException(final Throwable e) {
        crashlytics.recordException(e);
    }
}
