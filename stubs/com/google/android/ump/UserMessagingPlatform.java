package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in (User Messaging Platform): one consent state for the app; no consent form is ever
 * required, so showing one "if required" dismisses at once without an error.
 */
public class UserMessagingPlatform {
    private static final ConsentInformation consentInformation = new ConsentInformation();

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return consentInformation;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }
}
