package com.zenrelix.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.ads.AdSettings;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import server.AdSettingsServer;

@RunWith(RobolectricTestRunner.class)
public class AdSettingsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private AdSettingsServer server;

    /** Serves the settings on this machine, points the app's download at them and runs tasks at once. */
    static AdSettingsServer serve(String settings) throws IOException {
        AdSettingsServer server = new AdSettingsServer(settings);
        // commit rather than apply, so the URL is written before the app reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("ad_settings", Context.MODE_PRIVATE)
                .edit().putString("settings_url", server.getUrl()).commit();
        // Tasks run on the calling thread, so the download has finished when startApp returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return server;
    }

    /** The launcher's start of a set-up app. */
    static MainActivity startApp() {
        ReminderApp app = (ReminderApp) RuntimeEnvironment.getApplication();
        app.pillWizardData.setActive(true);
        return Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
    }

    @After
    public void stop() {
        // Stop each server so the next test can serve its own settings.
        server.stop();
    }

    @Test
    public void startStoresServedSettingsAndSwitchesFollowThem() throws IOException {
        server = serve("{\"news\": 0, \"general\": 1, \"forum\": 2, \"native_step\": 4}");
        startApp();
        assertEquals(4, AdSettings.getNativeStepSetting(app));
        // The setting 0 always gives false and 1 always gives true for these ids.
        assertFalse(AdSettings.isEnabledFor(1565, false));
        assertTrue(AdSettings.isEnabledFor(7, false));
        Set<Boolean> forum = new HashSet<>();
        // With 2 the answer varies between calls: 100 calls must give both values.
        for (int i = 0; i < 100; i++) {
            forum.add(AdSettings.isEnabledFor(1570, false));
        }
        assertEquals(2, forum.size());
    }

    @Test
    public void badSettingsChangeNothing() throws IOException {
        AdSettings.saveAdSettings("{\"news\": 0}");
        // A string where a number belongs rejects the whole settings, so news keeps the stored 0
        // and not the served 2.
        server = serve("{\"news\": 2, \"general\": \"off\"}");
        startApp();
        assertEquals(0, AdSettings.getNewsSetting(app));
    }
}
