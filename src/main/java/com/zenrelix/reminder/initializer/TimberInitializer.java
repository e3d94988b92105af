/*
 * Plants ReminderApp.CrashReportingTree into Logger during AndroidX App Startup, with no
 * dependencies on other initializers.
 */
package com.zenrelix.reminder.initializer;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zenrelix.reminder.ReminderApp;

import java.util.Collections;
import java.util.List;

import logging.Logger;
import androidx.startup.Initializer;

public class TimberInitializer implements Initializer<Object> {

    @Override
    public Object create(@NonNull Context context) {
        plantLogger(context);
        return null;
    }

    @NonNull
    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        return Collections.emptyList();
    }

    /**
     * Each call creates and plants a new CrashReportingTree instance and returns null rather than
     * a Logger.
     */
    public Logger plantLogger(Context context) {
        Logger.plant(new ReminderApp.CrashReportingTree());
        return null;
    }
}
