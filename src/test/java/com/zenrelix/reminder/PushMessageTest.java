package com.zenrelix.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import app.push.GcmIdUpdater;
import app.push.MessageDispatcher;
import app.reminder.loader.PillSchedule;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.zenrelix.common.AppPreferences;
import com.zenrelix.reminder.model.PillWizardData;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import server.CommunityServer;

/** Push messages and tokens delivered to the messaging service as Robolectric starts it; the forum server is the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    private final ReminderApp app = (ReminderApp) RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    private final JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    private CommunityServer server;

    @Before
    public void setUp() throws Exception {
        // AsyncTasks now run on the calling thread. Work started by a delivered message is
        // therefore finished before the next assertion reads alarms, jobs or server requests.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        server = new CommunityServer(new String(Files.readAllBytes(Paths.get("stubs/server/community.json")), "UTF-8"));
        // commit() writes at once, so the address is in place before the first message is handled.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("COMM_URL", server.getUrl()).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ReminderFirebaseMessagingService service() {
        // A new service is created for each delivery, as the system does per message. No state
        // carries over between deliveries.
        return Robolectric.buildService(ReminderFirebaseMessagingService.class).create().get();
    }

    /**
     * Only "type" and "action" go into the data. Dispatch is decided by this pair alone.
     */
    private static RemoteMessage message(String type, String action) {
        Bundle extras = new Bundle();
        extras.putString("type", type);
        extras.putString("action", action);
        return new RemoteMessage(extras);
    }

    private void deliver(String type, String action) {
        service().onMessageReceived(message(type, action));
    }

    @Test
    public void pillRefreshSetsThePillAlarmAndRefreshAllTheForumPollToo() {
        // pill without placebo, day 23 of the cycle: the break ends in 5 days
        PillWizardData data = app.pillWizardData;
        // 51 days back is one 28-day cycle plus 23 days, so today is day 23. The next pill is 28 -
        // 23 = 5 days out, at 8:30.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, -51);
        data.setMethod(PillSchedule.PILL.getId());
        data.setStartDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        data.setTakePlacebo(false);
        data.setReminderTime(8, 30);
        data.setActive(true);

        deliver("birthcontrol", "refresh");
        // The pill refresh sets exactly one alarm.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(PillAlarmTest.dayAt(5, 8, 30), alarms.getNextScheduledAlarm().triggerAtTime);

        // "refreshall" adds the forum poll alarm and keeps the pill alarm. That makes two alarms,
        // one still at the pill time.
        deliver("notifications", "refreshall");
        List<ShadowAlarmManager.ScheduledAlarm> both = alarms.getScheduledAlarms();
        assertEquals(2, both.size());
        assertTrue(both.stream().anyMatch(a -> a.triggerAtTime == PillAlarmTest.dayAt(5, 8, 30)));

        // both were handled, and the dispatch says so
        assertTrue(MessageDispatcher.dispatch(message("birthcontrol", "refresh").getData(), data));
        // dispatch returns true only for a pair it handled.
        assertTrue(MessageDispatcher.dispatch(message("notifications", "refreshall").getData(), data));
    }

    @Test
    public void forumNotificationsRunsThePollAtOnceAndAnUnknownTypeNothing() {
        AppPreferences.getInstance().setUserId(1);
        AppPreferences.getInstance().setForumPostCreated(true);
        // An unknown type, or a forum message with another action, schedules neither a job nor an
        // alarm.
        deliver("news", "notifications");
        deliver("forum", "refresh");
        assertTrue(jobs.getAllPendingJobs().isEmpty());
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        deliver("forum", "notifications");
        // get(0) throws when no job is pending, so this line also checks that a job was scheduled.
        JobInfo job = jobs.getAllPendingJobs().get(0);
        assertEquals(ForumAlarmService.class.getName(), job.getService().getClassName());
        // the job as the system runs it: the poll finds user 1's two unread notifications
        Robolectric.buildService(ForumAlarmService.class).create().get().onHandleWork(new Intent());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(1199));
    }

    @Test
    public void newTokenReachesTheServerOnceForASignedInUser() {
        AppPreferences.getInstance().setUserId(1);
        service().onNewToken("token-1");
        // The token goes out once, and the user id and the token are both path segments of the
        // request.
        GcmIdUpdater.updateIfNeeded();
        List<String> sent = server.requests("updategcmid");
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).contains("/userid/1/gcmid/token-1/"));
    }

    @Test
    public void signedOutTheTokenWaitsForTheSignIn() {
        service().onNewToken("token-1");
        GcmIdUpdater.updateIfNeeded();
        assertTrue(server.requests("updategcmid").isEmpty());
        // Nothing is marked as sent, so a later call tries again.
        assertFalse(GcmIdUpdater.isUpdated(app));

        // the forum runs the update after a sign-in
        AppPreferences.getInstance().setUserId(1);
        GcmIdUpdater.updateIfNeeded();
        List<String> sent = server.requests("updategcmid");
        assertEquals(1, sent.size());
        // The update sends the instance's current token, read back here rather than assumed.
        assertTrue(sent.get(0).contains("/gcmid/" + FirebaseInstanceId.getInstance().getToken() + "/"));
    }
}
