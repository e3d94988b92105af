/*
 * Initializes the Sugar ORM context with the application context during AndroidX App Startup.
 * Nothing is caught here, so a failure propagates to the caller, and create returns null.
 */
package com.zenrelix.reminder.initializer;

import android.content.Context;

import androidx.annotation.NonNull;

import com.orm.SugarContext;

import java.util.Collections;
import java.util.List;

import androidx.startup.Initializer;

public class SugarInitializer implements Initializer<SugarContext> {

    @Override
    public SugarContext create(@NonNull Context context) {
        SugarContext.init(context.getApplicationContext());
        return null;
    }

    @NonNull
    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        return Collections.emptyList();
    }
}
