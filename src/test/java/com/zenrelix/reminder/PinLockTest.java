package com.zenrelix.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.AdSettingsServer;

@RunWith(RobolectricTestRunner.class)
public class PinLockTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> main;
    private AdSettingsServer server;

    @Before
    public void start() throws IOException {
        server = AdSettingsTest.serve(null);
        ((ReminderApp) app).pillWizardData.setActive(true);
        // Started with the package's launch intent, as the launcher would.
        main = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The PIN screen that the main screen opened, with the type it was given. */
    private LockPinActivity pad(int type) {
        // Lets the main screen's posted start of the PIN screen run before that start is read.
        shadowOf(Looper.getMainLooper()).idle();
        LockPinActivity pad = Robolectric.buildActivity(LockPinActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
        // In this file, type 0 sets a new PIN, 1 turns the lock off and 4 unlocks after a return.
        assertEquals(type, pad.getIntent().getIntExtra("type", -1));
        return pad;
    }

    private static void enter(Activity pad, String pin) {
        ViewGroup keys = pad.findViewById(R.id.pin_keyboard);
        for (char digit : pin.toCharArray()) {
            for (int i = 0; i < keys.getChildCount(); i++) {
                // Keys are matched by label, so each digit clicks the button showing it; every
                // child must be a Button.
                if (((Button) keys.getChildAt(i)).getText().equals(String.valueOf(digit))) {
                    keys.getChildAt(i).performClick();
                }
            }
        }
    }

    private String title(Activity pad) {
        return ((TextView) pad.findViewById(R.id.pin_title)).getText().toString();
    }

    private int pinIcon() {
        return shadowOf(((ImageView) main.get().findViewById(R.id.pin_img)).getDrawable()).getCreatedFromResId();
    }

    /** The app goes to the background for a minute and comes back. */
    private void leaveAndReturn() {
        // A minute of looper time away is enough for the return to ask for the PIN.
        main.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        main.resume();
    }

    private void turnOn() {
        main.get().findViewById(R.id.pin_lock_toggle).performClick();
        LockPinActivity pad = pad(0);
        assertEquals(app.getString(R.string.pin_enter_new), title(pad));
        enter(pad, "1234");
        assertEquals(app.getString(R.string.pin_confirm), title(pad));
        // One entry only moves on to the confirmation; the pad closes after the second, matching
        // entry.
        assertFalse(pad.isFinishing());
        enter(pad, "1234");
        assertTrue(pad.isFinishing());
        // Returning from the pad must not itself ask for the PIN, as checked next.
        main.pause().resume();
    }

    @Test
    public void lockOnAsksPinTwiceThenGuardsReturnFromBackground() {
        assertEquals(R.drawable.ic_pin_off, pinIcon());
        turnOn();
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        assertEquals(R.drawable.ic_pin_on, pinIcon());

        leaveAndReturn();
        LockPinActivity lock = pad(4);
        enter(lock, "4321");
        assertEquals(app.getString(R.string.pin_wrong), title(lock));
        assertFalse(lock.isFinishing());
        enter(lock, "1234");
        assertTrue(lock.isFinishing());
        main.pause().resume();
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    @Test
    public void lockOffStopsThePrompt() {
        turnOn();
        // Lets the lock finish turning on before the toggle is clicked again.
        shadowOf(Looper.getMainLooper()).idle();
        main.get().findViewById(R.id.pin_lock_toggle).performClick();
        LockPinActivity pad = pad(1);
        enter(pad, "1234");
        assertTrue(pad.isFinishing());
        leaveAndReturn();
        // With the lock off, a minute away brings no prompt.
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        assertEquals(R.drawable.ic_pin_off, pinIcon());
    }
}
