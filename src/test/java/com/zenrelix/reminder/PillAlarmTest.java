package com.zenrelix.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import app.helpers.ForumAlarmHelper;
import app.helpers.PillAlarmScheduler;
import app.reminder.loader.PillSchedule;

import com.zenrelix.reminder.model.PillWizardData;

import java.util.Calendar;
import java.util.concurrent.Executor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PillAlarmTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    /** WorkManager as work-testing sets it up: synchronous executors and the test database. */
    static void syncWorkManager(Context context) {
        // Runnable::run runs each task on the calling thread, so work enqueued while scheduling
        // has finished by the time the call returns.
        Executor sync = Runnable::run;
        Configuration config = new Configuration.Builder().setExecutor(sync).setTaskExecutor(sync)
                .setDefaultProcessName(context.getPackageName()).build();
        // Replaces the WorkManager singleton; setUp does this before every test, so no test sees
        // another's work.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, config, new WorkManagerTaskExecutor(sync), true));
    }

    @Before
    public void setUp() {
        syncWorkManager(app);
    }

    /** Saves an active reminder at hour:30, repeated hourly, whose cycle starts startOffset days from today. */
    private PillWizardData save(PillSchedule method, int startOffset, boolean placebo, int hour) {
        // Only the date of start is used below; the time of day comes from setReminderTime.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, startOffset);
        PillWizardData data = new PillWizardData(app);
        data.setMethod(method.getId());
        data.setStartDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        data.setTakePlacebo(placebo);
        data.setReminderTime(hour, 30);
        data.setActive(true);
        data.saveToPreferences(false);
        return data;
    }

    /**
     * Local time, days from today, at hour:minute with seconds and millis zeroed so it matches an
     * alarm set to the minute. For example, dayAt(5, 8, 30) is five days on at 08:30:00.000.
     */
    static long dayAt(int days, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private long nextAlarm(PillWizardData data) {
        assertTrue(PillAlarmScheduler.scheduleAlarm(data));
        return alarms.getNextScheduledAlarm().triggerAtTime;
    }

    /** Cycle 21 active + 7 break days; starts 31 days or more back lie in an earlier month. */
    @Test
    public void nextAlarmFollowsPillPatchAndRingCycles() {
        // pill without placebo, day 23 of the cycle: the break ends in 5 days
        assertEquals(dayAt(5, 8, 30), nextAlarm(save(PillSchedule.PILL, -51, false, 8)));
        // start 3 days ahead: the break before it ends on the start day
        assertEquals(dayAt(3, 8, 30), nextAlarm(save(PillSchedule.PILL, 3, false, 8)));
        // start a whole cycle ahead is a pill day: the next hourly repeat, never a time gone by
        assertTrue(nextAlarm(save(PillSchedule.PILL, 28, false, 0)) > System.currentTimeMillis());
        // placebo: every day is a pill day; once today is confirmed, tomorrow at the set time
        PillWizardData data = save(PillSchedule.PILL, -24, true, 8);
        // With today confirmed, tomorrow is the next day that needs a pill.
        data.setLastConfirmedCalendar(Calendar.getInstance());
        assertEquals(dayAt(1, 8, 30), nextAlarm(data));
        // patch changed weekly: day 3 waits 4 days
        assertEquals(dayAt(4, 8, 30), nextAlarm(save(PillSchedule.PATCH, -31, false, 8)));
        // ring: day 5 waits for removal on day 21, day 24 for insertion on day 28
        assertEquals(dayAt(16, 8, 30), nextAlarm(save(PillSchedule.RING, -33, false, 8)));
        // 52 days back is one 28-day cycle plus 24 days, so this is day 24.
        assertEquals(dayAt(4, 8, 30), nextAlarm(save(PillSchedule.RING, -52, false, 8)));
    }

    @Test
    public void repeatsHourlyOnAPillDay() {
        // Read before scheduling. If a half hour passes between this read and the scheduling, the
        // alarm lands an hour later, hence the two accepted values.
        long before = System.currentTimeMillis();
        long alarm = nextAlarm(save(PillSchedule.PILL, 0, false, 0));
        long hour = 3600_000L;
        // from 0:30 every hour: the next half hour to come
        long expected = Math.floorDiv(before - dayAt(0, 0, 30), hour) * hour + hour + dayAt(0, 0, 30);
        assertTrue(alarm == expected || alarm == expected + hour);
    }

    /** Fires the scheduled pill alarm as AlarmManager would and returns the notification. */
    private Notification fire() throws Exception {
        PillAlarmScheduler.scheduleAlarm(save(PillSchedule.PILL, 0, true, 8));
        // Sends the PendingIntent as AlarmManager would; the idle lets the receiver post the
        // notification.
        alarms.getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        return notifications.getNotification(1101);
    }

    @Test
    public void alarmPostsNotificationWithSnoozeAndTaken() throws Exception {
        Notification n = fire();
        assertEquals("Birth control reminder", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Snooze", n.actions[0].title.toString());
        assertEquals("Pill taken", n.actions[1].title.toString());
        // showNotification sets the next alarm
        assertEquals(1, alarms.getScheduledAlarms().size());
    }

    @Test
    public void snoozeCancelsTheNotification() throws Exception {
        fire().actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(notifications.getNotification(1101));
    }

    @Test
    public void takenOpensConfirmationThenMainScreen() throws Exception {
        fire().actions[1].actionIntent.send();
        Intent confirm = shadowOf(app).getNextStartedActivity();
        assertEquals(PillConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        // create() alone is enough: the asserts below need only what onCreate has done.
        PillConfirmActivity activity = Robolectric.buildActivity(PillConfirmActivity.class, confirm).create().get();
        assertNull(notifications.getNotification(1101));
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("pill_reminder_action", false));
    }

    @Test
    public void bootAndUpgradeSetPillAndForumAlarmsAgain() {
        save(PillSchedule.PILL, 0, true, 8);
        for (String action : new String[] {Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_MY_PACKAGE_REPLACED}) {
            // Both alarms are cleared first, so the two counted after the broadcast come from it
            // alone. Each action is checked on its own.
            PillAlarmScheduler.cancelPillAlarm(app);
            ForumAlarmHelper.cancelForumAlarm(app);
            assertEquals(0, alarms.getScheduledAlarms().size());
            // Robolectric delivers the broadcast to the receivers declared in the manifest.
            app.sendBroadcast(new Intent(action));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(action, 2, alarms.getScheduledAlarms().size());
        }
    }
}
