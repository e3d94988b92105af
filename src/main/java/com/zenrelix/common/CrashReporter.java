/*
 * Sends caught throwables as non-fatal reports to the Crashlytics instance, which is obtained once
 * when this class loads.
 */
package com.zenrelix.common;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public abstract class CrashReporter {
    private static FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

    public static void logException(Throwable throwable) {
        crashlytics.recordException(throwable);
    }
}
