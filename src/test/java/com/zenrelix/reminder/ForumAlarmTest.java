package com.zenrelix.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import app.helpers.ForumAlarmHelper;

import com.zenrelix.common.AppPreferences;

import java.util.Calendar;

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
        // Returns true when an alarm was set.
        assertTrue(ForumAlarmHelper.scheduleAlarm());
        long now = System.currentTimeMillis();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms.peekNextScheduledAlarm().triggerAtTime);
        int hour = at.get(Calendar.HOUR_OF_DAY);
        // one of 9:00, 11:00 ... 21:00, the first not before now: the one before it has passed
        assertTrue(hour % 2 == 1 && hour >= 9 && hour <= 21 && at.get(Calendar.MINUTE) == 0);
        // now is read after scheduling, so a second is allowed for the time in between.
        assertTrue(at.getTimeInMillis() >= now - 1000);
        // The slot before 9:00 is 21:00 the day before, 12 hours earlier. The other slots are 2
        // hours apart.
        at.add(Calendar.HOUR_OF_DAY, hour == 9 ? -12 : -2);
        assertTrue(at.getTimeInMillis() <= now);

        // Scheduling with notifications off must also clear the alarm already set.
        AppPreferences.getInstance().setForumNotificationsEnabled(false);
        ForumAlarmHelper.scheduleAlarm();
        assertEquals(0, alarms.getScheduledAlarms().size());
    }
}
