/*
 * Starts the Mobile Ads SDK once while a flag is set and gathers user consent through the User
 * Messaging Platform. initializeAds guards MobileAds.initialize with an AtomicBoolean, so repeated
 * or concurrent calls reach it once. requestConsent asks for a consent info update; on success the
 * form is loaded and shown if required, and its dismissal clears the flag and initializes again
 * when ads may be requested.
 */
package app.ads;

import android.app.Activity;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.zenrelix.reminder.ReminderApp;

import java.util.concurrent.atomic.AtomicBoolean;

import logging.Logger;
import app.reminder.ErrorReporter;

public abstract class AdsInitializer {

    private static final AtomicBoolean initialized = new AtomicBoolean(false);

    public static void initializeAds() {
        // getAndSet returns the old value, so only the first caller sees false and continues; the
        // flag stays true even if initialize throws, so later calls return here.
        if (initialized.getAndSet(true)) {
            return;
        }
        try {
            MobileAds.initialize(ReminderApp.getInstance(), AdsInitializer::onInitialized);
        } catch (Throwable t) {
            ErrorReporter.logException(t);
        }
    }

    private static void onInitialized(InitializationStatus status) {
    }


    private static void onConsentFormDismissed(ConsentInformation consentInformation, FormError loadAndShowError) {
        // Log the error if one occurred, then retry initialization when ads may be requested.
        if (loadAndShowError != null) {
            Logger.error("%s: %s", loadAndShowError.getErrorCode(), loadAndShowError.getMessage());
        }
        // Clearing the flag is what lets the initializeAds call below reach MobileAds.initialize
        // again.
        initialized.set(false);

        if (consentInformation.canRequestAds()) {
            initializeAds();
            // Initialize the Google Mobile Ads SDK.
        }

    }

    private static void showConsentForm(Activity activity, ConsentInformation consentInformation) {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                activity,
                loadAndShowError -> onConsentFormDismissed(consentInformation, loadAndShowError));
    }

    private static void onConsentInfoError(FormError requestConsentError) {
        // Consent gathering failed.
        Logger.error("%s: %s", requestConsentError.getErrorCode(), requestConsentError.getMessage());
    }

    public static void requestConsent(Activity activity) {
        // Set tag for under age of consent. Here false means users are not under age
        // of consent.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build();

        ConsentInformation consentInformation =
                UserMessagingPlatform.getConsentInformation(activity.getApplicationContext());
        consentInformation.requestConsentInfoUpdate(
                activity,
                params,
                () -> showConsentForm(activity, consentInformation),
                (FormError formError) -> {
                    onConsentInfoError(formError);
                });
        // requestConsentInfoUpdate answers through callbacks later, so this check uses the consent
        // state already known at the time of the call and can start the SDK before the form
        // appears.
        if (consentInformation.canRequestAds()) {
            initializeAds();
        }

    }

}
