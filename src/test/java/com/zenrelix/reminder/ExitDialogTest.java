package com.zenrelix.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import app.ads.InterstitialManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import server.AdSettingsServer;

@RunWith(RobolectricTestRunner.class)
public class ExitDialogTest {
    private AdSettingsServer server;

    @After
    public void stop() {
        // The interstitial test starts no server.
        if (server != null) {
            server.stop();
        }
    }

    /** Back on the main screen, then the given button of the exit dialog; true when the app finished. */
    private static boolean backThen(MainActivity main, int button) {
        main.onBackPressed();
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ExitDialogActivity.class.getName(), asked.intent.getComponent().getClassName());
        ExitDialogActivity dialog = Robolectric.buildActivity(ExitDialogActivity.class, asked.intent).setup().get();
        dialog.findViewById(button).performClick();
        // Runs the work the click posted, including finish, before the result is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isFinishing());
        // The result is handed back by hand, because the two activities are built separately.
        shadowOf(main).receiveResult(asked.intent, shadowOf(dialog).getResultCode(), null);
        return main.isFinishing();
    }

    @Test
    public void backWithExitQuestionAsksAndOkFinishes() throws Exception {
        // Settings must be served before startApp, which downloads them.
        server = AdSettingsTest.serve("{\"exit_question\": 1}");
        MainActivity main = AdSettingsTest.startApp();
        // Cancel keeps the app running, and the next back asks again. Ok finishes it.
        assertFalse(backThen(main, R.id.cancel_button));
        assertTrue(backThen(main, R.id.ok_button));
    }

    @Test
    public void backWithoutExitQuestionFinishesAtOnce() throws Exception {
        server = AdSettingsTest.serve("{\"exit_question\": 0}");
        MainActivity main = AdSettingsTest.startApp();
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // No dialog is started at all.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void interstitialWaitsADayFromInstallAndAMinuteAfterAShow() {
        Context app = RuntimeEnvironment.getApplication();
        // A fresh install shows no interstitial.
        assertFalse(InterstitialManager.shouldShowInterstitial(app));
        app.getSharedPreferences("period_interstitial_data", Context.MODE_PRIVATE).edit()
                .putLong("instaled_date_key", System.currentTimeMillis() - 25 * 3600 * 1000L).commit();
        assertTrue(InterstitialManager.shouldShowInterstitial(app));
        // Recording a show blocks the next one, even past the install wait.
        InterstitialManager.saveLastRunDate(app);
        assertFalse(InterstitialManager.shouldShowInterstitial(app));
    }
}
