/*
 * Schedules and shows the forum reminder. scheduleAlarm cancels any pending alarm and, if forum
 * notifications are enabled in AppPreferences, sets one wake-up alarm at the time nextAlarmTime
 * computes. That alarm is a broadcast to ForumAlarmReceiver. showNotification posts the
 * notification that opens MainActivity. The cancel and schedule paths build the same broadcast
 * intent with request code 1199, so their PendingIntents match. scheduleAlarm and showNotification
 * take their context from ReminderApp.getInstance() and report failure by logging it and returning
 * false.
 */
package app.helpers;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.zenrelix.common.AppPreferences;
import com.zenrelix.reminder.ForumAlarmReceiver;
import com.zenrelix.reminder.MainActivity;
import com.zenrelix.reminder.R;
import com.zenrelix.reminder.ReminderApp;

import logging.Logger;

import java.util.Calendar;

public abstract class ForumAlarmHelper {

    public static void cancelForumAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, ForumAlarmReceiver.class);
        // Extras take no part in PendingIntent matching, so the request code 1199, the target
        // class and the data URI below are what make this equal to the alarm scheduleAlarm
        // registers.
        intent.putExtra("forum_alarm_id_key", 1199);
        intent.setData(Uri.withAppendedPath(Uri.parse("com.zenrelix.reminder.alarm.forum://alarm/id/"),
                String.valueOf(1199)));
        // FLAG_IMMUTABLE is added only from API 23, where it exists; otherwise the flags match
        // scheduleAlarm's so the same PendingIntent is found and cancelled.
        PendingIntent pIntent = (Build.VERSION.SDK_INT < 23 ? PendingIntent.getBroadcast(context, 1199, intent, PendingIntent.FLAG_UPDATE_CURRENT) :
        PendingIntent.getBroadcast(context, 1199, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        alarmManager.cancel(pIntent);
    }

    // First check at 9:00, then every two hours; from 21:00 on the alarm moves to the next day.
    private static long nextAlarmTime() {
        Calendar calendar = Calendar.getInstance();
        Calendar calendarSet = Calendar.getInstance();
        calendarSet.set(Calendar.HOUR_OF_DAY, 9);
        calendarSet.set(Calendar.MINUTE, 0);
        calendarSet.set(Calendar.SECOND, 0);
        // At 22:15, for example, this branch gives 9:00 the next day without running the loop.
        if(calendar.get(Calendar.HOUR_OF_DAY) >= 21){
            calendarSet.add(Calendar.DAY_OF_YEAR, 1);
        } else {
            int nextHour = 9;
            // Steps in two-hour increments until the candidate is no longer before now: at 10:30
            // it tries 9:00, then 11:00, and stops. Before 9:00 the loop does not run and 9:00
            // today is returned; the latest result this branch reaches is 21:00, for example at
            // 20:30.
            while (calendarSet.before(calendar)) {
                nextHour += 2;
                calendarSet.set(Calendar.HOUR_OF_DAY, nextHour);
            }
        }
        return  calendarSet.getTimeInMillis();
    }

    /**
     * Posts on channel "channel_01", which NotificationChannels creates on API 26 and later, under
     * id 1199, so a later call replaces the earlier notification instead of adding another.
     */
    public static boolean showNotification(int newPostsCount) {
        Context context = ReminderApp.getInstance();
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            Intent intent = new Intent(context, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("forum_alarm_id_key", 1199);
            // Tapping opens MainActivity with forum_alarm_id_key set and clears activities above
            // it; flag 0 is passed below API 23 because FLAG_IMMUTABLE is unavailable there.
            final PendingIntent contentIntent = (Build.VERSION.SDK_INT < 23 ? PendingIntent.getActivity(context, 1199, intent, 0x0) :
                    PendingIntent.getActivity(context, 1199, intent, PendingIntent.FLAG_IMMUTABLE));

            Resources res = context.getResources();
            String suffix = String.format(res.getString(R.string.forum_notif_title), res.getString(R.string.app_name), res.getString(R.string.forum_name));
            // Counts above one use the plural string filled with the number; one, zero and
            // negative counts all get the single-post text.
            String body = (newPostsCount > 1 ?
                    String.format(res.getString(R.string.forum_notif_body_plural), newPostsCount) :
                    res.getString(R.string.forum_notif_body_single));

            Bitmap largeIcon = BitmapFactory.decodeResource(res, R.mipmap.ic_launcher);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel_01");
            builder.setContentIntent(contentIntent)
                    .setSmallIcon(R.drawable.ic_forum_notif)
                    .setLargeIcon(largeIcon)
                    .setTicker(res.getString(R.string.forum_notif_ticker))
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setOngoing(false)
                    .setShowWhen(true)
                    .setColor(context.getResources().getColor(R.color.facebook_red))
                    .setSound(alarmSound)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentTitle(suffix)
                    .setContentText(body);
            notificationManager.notify(1199, builder.build());
        }
        catch (Exception e) {
            // Any exception from building or posting the notification is logged and reported as
            // false rather than thrown.
            Logger.logException(e, "showNotification");
            return false;
        }
        return true;
    }

    public static boolean scheduleAlarm() {
        Context context = ReminderApp.getInstance();
        // Cancelling first means that with the preference off a pending alarm is still removed,
        // and the method returns true.
        cancelForumAlarm(context);
        AppPreferences appPreferences = AppPreferences.getInstance();
        if(appPreferences.isForumNotificationsEnabled()) {
            try {
                long nextAlarmTime = nextAlarmTime();
                Intent intent = new Intent(context, ForumAlarmReceiver.class);
                intent.setData(Uri.withAppendedPath(Uri.parse("com.zenrelix.reminder.alarm.forum://alarm/id/"),
                        String.valueOf(1199)));
                intent.putExtra("forum_alarm_id_key", 1199);
                final PendingIntent pIntent = (Build.VERSION.SDK_INT < 23 ? PendingIntent.getBroadcast(context, 1199, intent, PendingIntent.FLAG_UPDATE_CURRENT) :
                        PendingIntent.getBroadcast(context, 1199, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                // Below API 23 setExact is used. API 23 to 30 use setExactAndAllowWhileIdle so the
                // alarm can fire while the device idles. From API 31 the inexact
                // setAndAllowWhileIdle is used, so delivery may come later than the computed time.
                if (Build.VERSION.SDK_INT < 23 ) {
                    alarmMgr.setExact(AlarmManager.RTC_WAKEUP, nextAlarmTime, pIntent);
                }
                else if (Build.VERSION.SDK_INT < 31) {
                    alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, nextAlarmTime, pIntent);
                }
                else {
                    alarmMgr.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, nextAlarmTime, pIntent);
                }

            }
            catch (Exception e) {
                Logger.logException(e, "scheduleAlarm");
                return false;
            }
        }
        return true;
    }

}
