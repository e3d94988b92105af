package com.zenrelix.reminder;

import androidx.startup.AppInitializer;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;

/**
 * The app as the tests start it. Robolectric makes a new app for each test in one JVM, so the
 * process-wide state that a new process would start without is cleared first: androidx.startup's
 * record of what it initialized (else Sugar, Timber and the PIN lock keep the first test's app),
 * ButterKnife's click debounce, which a test that ends right after a click leaves shut, and the
 * FileProvider's roots, which name the first test's folders.
 */
public class TestReminderApp extends ReminderApp {
    @Override
    public void onCreate() {
        // All resets run before super.onCreate, so the new app's startup sees fresh state and not
        // the previous test's.
        try {
            Field instance = AppInitializer.class.getDeclaredField("sInstance");
            instance.setAccessible(true);
            // With the instance null, androidx.startup builds a new one and runs its initializers
            // again.
            instance.set(null, null);
            Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
            clicks.setAccessible(true);
            // Reopens the debounce that a click at the end of the previous test left shut.
            clicks.set(null, true);
            Field fileRoots = androidx.core.content.FileProvider.class.getDeclaredField("sCache"); // roots of the last app's folders
            fileRoots.setAccessible(true);
            ((java.util.Map<?, ?>) fileRoots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A renamed library field fails every test here, not just some of them.
            throw new IllegalStateException(e);
        }
        // No test asks the ad settings host that the code names: the ad tests serve their own.
        getSharedPreferences("ad_settings", MODE_PRIVATE).edit()
                .putString("settings_url", "http://127.0.0.1:9/reminderads.txt").commit();
        // Nor the forum and news hosts: tests that need them start server.CommunityServer.
        android.preference.PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString("COMM_URL", "http://127.0.0.1:9").putString("NEWS_URL", "http://127.0.0.1:9")
                .putString("NEWS_URL_SECONDARY", "http://127.0.0.1:9").commit();
        // A phone grants the normal permissions that the manifest asks at install.
        org.robolectric.Shadows.shadowOf(this).grantPermissions(android.Manifest.permission.INTERNET);
        // Last, so the app starts with the local URLs and the granted permission set above.
        super.onCreate();
    }
}
