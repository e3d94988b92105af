package com.zenrelix.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import app.helpers.ForumAlarmHelper;

import com.sun.net.httpserver.HttpServer;
import com.zenrelix.common.AppPreferences;

import java.net.InetSocketAddress;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ForumAlarmTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    @Test
    public void pollIsSetAtNineThenEveryTwoHoursOnlyWhileNotificationsAreOn() {
        assertTrue(ForumAlarmHelper.scheduleAlarm());
        long now = System.currentTimeMillis();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms.peekNextScheduledAlarm().triggerAtTime);
        int hour = at.get(Calendar.HOUR_OF_DAY);
        // one of 9:00, 11:00 ... 21:00, the first not before now: the one before it has passed
        assertTrue(hour % 2 == 1 && hour >= 9 && hour <= 21 && at.get(Calendar.MINUTE) == 0);
        assertTrue(at.getTimeInMillis() >= now - 1000);
        at.add(Calendar.HOUR_OF_DAY, hour == 9 ? -12 : -2);
        assertTrue(at.getTimeInMillis() <= now);

        AppPreferences.getInstance().setForumNotificationsEnabled(false);
        ForumAlarmHelper.scheduleAlarm();
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    /** Fires the poll through receiver and worker; the forum server is a local one that counts requests. */
    @Test
    public void pollAsksTheServerOnlyForASignedInUser() throws Exception {
        PillAlarmTest.syncWorkManager(app);
        AtomicInteger asked = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            asked.incrementAndGet();
            byte[] body = "{\"alertcount\":0}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        AppPreferences prefs = AppPreferences.getInstance();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("COMM_URL", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
        try {
            for (int userId : new int[] {0, 7}) {
                prefs.setUserId(userId);
                prefs.setForumPostCreated(true);
                ForumAlarmHelper.scheduleAlarm();
                alarms.getNextScheduledAlarm().operation.send();
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(userId == 0 ? 0 : 1, asked.get());
                // the worker sets the next poll
                assertEquals(1, alarms.getScheduledAlarms().size());
                alarms.getNextScheduledAlarm();
            }
        } finally {
            server.stop(0);
        }
    }
}
