/*
 * Application subclass that sets up process-wide services at start. It stores itself for
 * getInstance, initialises AppPreferences, builds the Dagger AppComponent and injects its own
 * fields. It then starts Sugar ORM, Timber and the PIN lock through androidx.startup, creates
 * notification channels when needed and starts ads. CrashReportingTree is a Timber tree that
 * forwards error-level exceptions to ErrorReporter.
 */
package com.zenrelix.reminder;

import android.os.Build;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import app.ads.AdsInitializer;
import app.helpers.NotificationChannels;

import com.zenrelix.common.AppPreferences;
import com.zenrelix.reminder.initializer.PinLockInitializer;
import com.zenrelix.reminder.initializer.SugarInitializer;
import com.zenrelix.reminder.initializer.TimberInitializer;
import com.zenrelix.reminder.model.PillWizardData;
import com.orm.SugarContext;

import app.reminder.ErrorReporter;

import di.AppComponent;
import di.DaggerAppComponent;

import module.AppModule;

import javax.inject.Inject;

import timber.log.Timber;

public class ReminderApp extends MultiDexApplication {

    /**
     * Set in onCreate; null until the Application has been created.
     */
    private static ReminderApp instance;

    @Inject
    PillWizardData pillWizardData;

    public ReminderApp() {
        super();
    }

    public static ReminderApp getInstance() {
        return instance;
    }

    private AppComponent appComponent;

    public AppComponent getAppComponent() {
        return appComponent;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        AppPreferences.init(getApplicationContext());
        appComponent = DaggerAppComponent.builder()
                .appModule(new AppModule(this))
                .build();
        // Injection fills pillWizardData, which the channel check below reads, so it must come
        // before that check.
        getAppComponent().inject(this);

        androidx.startup.AppInitializer.getInstance(this)
                .initializeComponent(SugarInitializer.class);
        androidx.startup.AppInitializer.getInstance(this)
                .initializeComponent(TimberInitializer.class);
        androidx.startup.AppInitializer.getInstance(this)
                .initializeComponent(PinLockInitializer.class);
        // Channels are created on any version below API 33; on API 33 and above they are created
        // only while the pill wizard data is active.
        if (pillWizardData.isActive() || Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            NotificationChannels.create(this)
                    .createChannels();
        }
        AdsInitializer.initializeAds();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        SugarContext.terminate();
    }

    public static class CrashReportingTree extends Timber.Tree {
        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            // Verbose and debug entries are dropped. Of the rest, only ERROR-level entries that
            // carry a Throwable are reported, and the message text is never forwarded.
            if (priority == Log.VERBOSE || priority == Log.DEBUG) {
                return;
            }

            if (t != null) {
                if (priority == Log.ERROR) {
                    ErrorReporter.logException(t);
                }
            }
        }
    }


}
