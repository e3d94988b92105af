/*
 * Builds the PendingIntents a pill notification uses for its snooze action and, as a queued job,
 * cancels that notification. createSnoozeBroadcastIntent targets SnoozeReceiver, and
 * createSnoozeServiceIntent targets this service directly. enqueueWork queues an intent whose
 * onHandleWork cancels the notification named by "NOTIFICATION_ID".
 */
package com.zenrelix.reminder;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.JobIntentService;

public class PillSnoozeService extends JobIntentService {

    public static PendingIntent createSnoozeBroadcastIntent(int id, Context context) {
        Intent snoozeIntent = new Intent(context, SnoozeReceiver.class);
        Uri pillAlarmUri = Uri.parse("com.zenrelix.reminder.alarm.pill://alarm/id/");
        // The data URI is the base URI followed by "1103". Data takes part in Intent matching, so
        // this separates the broadcast from intents whose data differs.
        Uri alarmUri = Uri.withAppendedPath(pillAlarmUri, String.valueOf(1103));
        snoozeIntent.setData(alarmUri);
        snoozeIntent.putExtra("pill_alarm_id_key", 1103);
        snoozeIntent.putExtra("NOTIFICATION_ID", id);

        PendingIntent contentIntent;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // The request code is the fixed 1103, not the notification id. With
            // FLAG_CANCEL_CURRENT, each call therefore replaces the previous snooze broadcast,
            // whichever notification it belonged to.
            contentIntent = PendingIntent.getBroadcast(context, 1103, snoozeIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        } else {
            contentIntent = PendingIntent.getBroadcast(context, 1103, snoozeIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }

        return contentIntent;
    }

    public static PendingIntent createSnoozeServiceIntent(int id, Context context) {
        Intent snoozeIntent = new Intent(context, PillSnoozeService.class);
        snoozeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        snoozeIntent.putExtra("NOTIFICATION_ID", id);

        PendingIntent contentIntent;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Request code 0 likewise means each call replaces the previous service PendingIntent;
            // the notification id travels only in the extras.
            contentIntent = PendingIntent.getService(context, 0, snoozeIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        } else {
            contentIntent = PendingIntent.getService(context, 0, snoozeIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }

        return contentIntent;
    }

    public static void enqueueWork(Context context, Intent work) {
        // 4011 is this class's job id, distinct from ForumAlarmService's 5011, and must be used
        // for all work of this class.
        androidx.core.app.JobIntentService.enqueueWork(context, PillSnoozeService.class, 4011, work);
    }

    @Override
    protected void onHandleWork(Intent i) {
        // A null intent does nothing.
        if (i != null) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            int notificationId = i.getIntExtra("NOTIFICATION_ID", -1);
            notificationManager.cancel(notificationId);
        }
    }
}
