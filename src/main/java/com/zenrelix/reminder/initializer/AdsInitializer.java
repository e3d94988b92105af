/*
 * Starts the Google Mobile Ads SDK during AndroidX App Startup, using the application context and
 * a callback that ignores the result. An exception from the start call is reported through
 * ErrorReporter rather than aborting startup, and create returns null either way.
 */
package com.zenrelix.reminder.initializer;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;

import java.util.Collections;
import java.util.List;

import app.reminder.ErrorReporter;
import androidx.startup.Initializer;

public class AdsInitializer implements Initializer<MobileAds> {
    @Override
    public MobileAds create(@NonNull Context context) {
        try {
            MobileAds.initialize(context.getApplicationContext(), AdsInitializer::onInitializationStatus);
        } catch (Exception ex) {
            ErrorReporter.logException(ex);
        }
        return null;
    }

    private static void onInitializationStatus(InitializationStatus status) {
        // initialization result is not used
    }

    @NonNull
    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        // An empty list lets App Startup run this initializer without waiting for any other.
        return Collections.emptyList();
    }
}
