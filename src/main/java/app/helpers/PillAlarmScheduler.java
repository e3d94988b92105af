/*
 * Computes when the next medication reminder should fire, schedules it as an alarm-clock alarm and
 * posts the matching notification, for three cycle types: daily pills, weekly patches and rings.
 * Each type starts from the configured start date and a cycle of active days followed by break
 * days. scheduleAlarm cancels the pending broadcast and calls computeAlarmTime, which picks one of
 * the three compute methods; those methods share adjustTimeOfDay to choose the time of day.
 * showNotification posts notification 1101 and then reschedules in its finally block, so each
 * shown reminder queues the next one. getScheduleInfo and the three get...Schedule methods derive
 * CalendarConfig day counts from the same cycle offset. The id 1101 is the intent extra, the URI
 * suffix, the PendingIntent request code and the notification id, so cancel and schedule must
 * build equal intents.
 */
package app.helpers;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.zenrelix.reminder.AlarmReceiverPill;
import com.zenrelix.reminder.MainActivity;
import com.zenrelix.reminder.PillConfirmActivity;
import com.zenrelix.reminder.PillSnoozeService;
import com.zenrelix.reminder.R;
import com.zenrelix.reminder.ReminderApp;
import com.zenrelix.reminder.model.PillWizardData;

import logging.Logger;

import java.util.Calendar;
import java.util.GregorianCalendar;

import app.reminder.loader.PillSchedule;

/**
 * Holds only static methods and no instance state; every method works on the PillWizardData it is
 * given, or on the application context.
 */
public abstract class PillAlarmScheduler {
    /**
     * Rebuilds the same receiver intent that scheduleAlarm registers, so getBroadcast returns a
     * PendingIntent that matches the scheduled one and AlarmManager.cancel removes it.
     */
    public static void cancelPillAlarm(Context context) {
        // Cancel the already scheduled pill alarm
        AlarmManager am =
                (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent i = new Intent(context, AlarmReceiverPill.class);
        // Extras take no part in intent matching; the component, the data URI and request code
        // 1101 are what make this intent equal to the scheduled one.
        i.putExtra("pill_alarm_id_key", 1101);
        Uri uriData = Uri.withAppendedPath(Uri.parse("com.zenrelix.reminder.alarm.pill://alarm/id/"), String.valueOf(1101));
        i.setData(uriData);
        PendingIntent pi = null;

        // FLAG_IMMUTABLE is only available from API 23, so older devices get FLAG_UPDATE_CURRENT
        // alone; the flags here mirror those in scheduleAlarm.
        if( Build.VERSION.SDK_INT < 23 ) {
            pi = PendingIntent.getBroadcast(context,
                    1101, i, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pi = PendingIntent.getBroadcast(context,
                    1101, i,
                    PendingIntent.FLAG_IMMUTABLE| PendingIntent.FLAG_UPDATE_CURRENT);
        }

        am.cancel(pi);
    }

    /**
     * Chooses the calculation from the schedule id stored in getMethod, and returns epoch
     * milliseconds.
     */
    private static long computeAlarmTime(PillWizardData pillWizData) {
        PillSchedule pillSchedule = PillSchedule.fromId(pillWizData.getMethod());

        long alarmTime = 0;

        switch (pillSchedule) {
            case PILL:
                alarmTime = computePillAlarmTime(pillWizData, pillSchedule);
                break;
            case PATCH:
                alarmTime = computePatchAlarmTime(pillWizData, pillSchedule);
                break;
            case RING:
                alarmTime = computeRingAlarmTime(pillWizData, pillSchedule);
                break;
            // A schedule that is none of the three leaves alarmTime at 0.
            default:
                break;
        }

        return alarmTime;
    }

    /**
     * Daily pill: the alarm falls on any active-cycle day, or on every day when placebo pills are
     * taken. On a break day it moves to the first day of the next cycle.
     */
    private static long computePillAlarmTime(PillWizardData pillWizData, PillSchedule pillSchedule) {
        Calendar now = Calendar.getInstance();
        GregorianCalendar startCal;
        boolean alterHour = true;
        if(DateUtils.isSameDay(now, pillWizData.getLastConfirmedCalendar())) {
            // User has already confirmed - move to next day
            now.add(Calendar.DAY_OF_MONTH, 1);
            // With today already confirmed, the target is tomorrow, so adjustTimeOfDay must use
            // the plain reminder time rather than a repeat slot based on the current clock.
            alterHour = false;
        }

        // GregorianCalendar takes a zero-based month, so getStartMonth must hold the month as 0
        // for January.
        startCal = new GregorianCalendar(pillWizData.getStartYear(), pillWizData.getStartMonth(), pillWizData.getStartDay());
        int day = DateUtils.daysBetweenCalendars(startCal, now);
        int activeDays = pillWizData.getActiveDays(pillSchedule);
        int breakDays = pillWizData.getBreakDays(pillSchedule);

        // this is length of phase for a pill
        int phasesOffset = activeDays + breakDays;

        int daysOffset = 0;

        if (day != 0) {
            // Both signs are mapped into 0..phasesOffset-1, counting in opposite directions: with
            // a cycle of 28, day -30 gives |-2| = 2, while day 30 gives (28 - 2) % 28 = 26. The
            // final % turns an exact multiple into 0. A cycle length of 0 would throw
            // ArithmeticException here.
            if (day <= 0) {
                // new start date
                daysOffset = Math.abs(day % phasesOffset);
            } else if (day > 0) {
                // this schedule is active. compute days numer now, compare it with start day, and return alarm time
                daysOffset = Math.abs(phasesOffset - (day % phasesOffset)) % phasesOffset;
            }
        }

        IntPair hour = new IntPair();
        int h = pillWizData.getReminderHour();
        int m = pillWizData.getReminderMinute();

        // Only alarm days get a time chosen from the clock; break days fall through to the jump
        // below.
        if(daysOffset < activeDays || pillWizData.isTakePlacebo()){
            adjustTimeOfDay(pillWizData, now, alterHour, h, m, hour);

            // The next repeat slot spilled past midnight. Example: 21 active and 7 break days,
            // offset 20 (the last active day). The offset becomes 21 and the date moves forward
            // one day; the break branch below then adds 7 more, which lands on the next cycle's
            // first day.
            if(hour.first >= 24) {
                // increase day
                daysOffset++;
                now.add(Calendar.DAY_OF_MONTH, 1);

                hour.first = h;
                hour.second = m;
            }

        }

        // Jumps to the end of the break. Example: 21 active and 7 break days, offset 23. It adds 7
        // - 2 = 5 days, reaching offset 28, which is offset 0 of the next cycle, at the plain
        // reminder time.
        if(daysOffset >= activeDays && !pillWizData.isTakePlacebo()) {
            now.add(Calendar.DAY_OF_MONTH, breakDays - (daysOffset - activeDays));
            hour.first = h;
            hour.second = m;
        }

        // Every branch above has filled hour by this point; seconds and milliseconds are zeroed so
        // the alarm lands exactly on the minute.
        now.set(Calendar.HOUR_OF_DAY, hour.first);
        now.set(Calendar.MINUTE, hour.second);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);

        Logger.d(now.toString());
        return now.getTimeInMillis();
    }

    /**
     * Patch: uses the same cycle offset as the pill, then treats only the first day of each
     * seven-day week as an alarm day.
     */
    private static long computePatchAlarmTime(PillWizardData pillWizData, PillSchedule pillSchedule) {
        Calendar now = Calendar.getInstance();
        GregorianCalendar startCal;
        boolean alterHour = true;
        if(DateUtils.isSameDay(now, pillWizData.getLastConfirmedCalendar())) {
            // User has already confirmed - move to next day
            now.add(Calendar.DAY_OF_MONTH, 1);
            alterHour = false;
        }

        startCal = new GregorianCalendar(pillWizData.getStartYear(), pillWizData.getStartMonth(), pillWizData.getStartDay());
        int day = DateUtils.daysBetweenCalendars(startCal, now);
        int activeDays = pillWizData.getActiveDays(pillSchedule);
        int breakDays = pillWizData.getBreakDays(pillSchedule);

        // this is length of phase for a pill
        int phasesOffset = activeDays + breakDays;

        int daysOffset = 0;

        if (day != 0) {
            if (day <= 0) {
                // new start date
                daysOffset = Math.abs(day % phasesOffset);
            } else if (day > 0) {
                // this schedule is active. compute days numer now, compare it with start day, and return alarm time
                daysOffset = Math.abs(phasesOffset - (day % phasesOffset)) % phasesOffset;
            }
        }

        // Position within the current week. With 21 active and 7 break days, offsets 0, 7, 14 and
        // 21 all become 0, so the first break day is an alarm day too.
        daysOffset = daysOffset % 7;

        IntPair hour = new IntPair();
        int h = pillWizData.getReminderHour();
        int m = pillWizData.getReminderMinute();

        if(daysOffset == 0){
            adjustTimeOfDay(pillWizData, now, alterHour, h, m, hour);

            // A slot past midnight moves the date to tomorrow and makes the offset 1; the block
            // below then adds 6 days, a full week in total.
            if(hour.first >= 24) {
                // increase day
                daysOffset++;
                now.add(Calendar.DAY_OF_MONTH, 1);
            }
        }

        // Skips to the next week boundary. Example: offset 10 gives 10 % 7 = 3, so the date moves
        // forward 4 days to offset 14, at the reminder time.
        if(daysOffset > 0) {
            now.add(Calendar.DAY_OF_MONTH, 7 - daysOffset);
            hour.first = h;
            hour.second = m;
        }

        now.set(Calendar.HOUR_OF_DAY, hour.first);
        now.set(Calendar.MINUTE, hour.second);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);

        Logger.d(now.toString());
        return now.getTimeInMillis();
    }

    /**
     * Ring: the alarm days are the cycle's first day (offset 0) and the first break day (offset
     * activeDays); every other day jumps to the nearer of the two that lies ahead.
     */
    private static long computeRingAlarmTime(PillWizardData pillWizData, PillSchedule pillSchedule) {
        Calendar now = Calendar.getInstance();
        GregorianCalendar startCal;
        boolean alterHour = true;
        if(DateUtils.isSameDay(now, pillWizData.getLastConfirmedCalendar())) {
            // User has already confirmed - move to next day
            now.add(Calendar.DAY_OF_MONTH, 1);
            alterHour = false;
        }

        startCal = new GregorianCalendar(pillWizData.getStartYear(), pillWizData.getStartMonth(), pillWizData.getStartDay());
        int day = DateUtils.daysBetweenCalendars(startCal, now);
        int activeDays = pillWizData.getActiveDays(pillSchedule);
        int breakDays = pillWizData.getBreakDays(pillSchedule);

        // this is length of phase for a pill
        int phasesOffset = activeDays + breakDays;

        int daysOffset = 0;

        if (day != 0) {
            if (day <= 0) {
                // new start date
                daysOffset = Math.abs(day % phasesOffset);
            } else if (day > 0) {
                // this schedule is active. compute days numer now, compare it with start day, and return alarm time
                daysOffset = Math.abs(phasesOffset - (day % phasesOffset)) % phasesOffset;
            }
        }

        IntPair hour = new IntPair();
        int h = pillWizData.getReminderHour();
        int m = pillWizData.getReminderMinute();

        // Only on one of the two alarm days does the current clock matter; a slot past midnight
        // bumps the offset so that the jumps below apply.
        if(daysOffset == 0 || daysOffset == activeDays){
            adjustTimeOfDay(pillWizData, now, alterHour, h, m, hour);

            if(hour.first >= 24) {
                // increase day
                daysOffset++;
                now.add(Calendar.DAY_OF_MONTH, 1);
            }
        }

        // Inside the active span, the date moves to the first break day. Example: 21 active and 7
        // break days, offset 5; it adds 16 days, reaching offset 21.
        if(daysOffset != 0 && daysOffset < activeDays) {
            now.add(Calendar.DAY_OF_MONTH, activeDays - daysOffset);
            hour.first = h;
            hour.second = m;
        } else if(daysOffset > activeDays) {
            // Inside the break, the date moves to the next cycle start. Example: offset 24 in a
            // 28-day cycle adds 4 days.
            now.add(Calendar.DAY_OF_MONTH, phasesOffset - daysOffset);
            hour.first = h;
            hour.second = m;
        }

        now.set(Calendar.HOUR_OF_DAY, hour.first);
        now.set(Calendar.MINUTE, hour.second);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);

        Logger.d(now.toString());
        return now.getTimeInMillis();
    }

    /**
     * Writes the chosen time of day into hour. The hour can come out at 24 or more, which callers
     * read as a spill into the next day. cal is only read.
     */
    public static void adjustTimeOfDay(PillWizardData pillWizData, Calendar cal, boolean alterHour,
                                 int h, int m, IntPair hour) {
        if(!alterHour) {
            hour.first = h;
            hour.second = m;
            return;
        }

        // Times are compared as minutes since midnight.
        int useTime = h * 60 + m;
        int nowHour = cal.get(Calendar.HOUR_OF_DAY);
        int nowMinute = cal.get(Calendar.MINUTE);
        int nowTime = nowHour * 60 + nowMinute;

        int repeatTime = pillWizData.getRepeatInterval();

        // A reminder time that has not passed yet today is used as is.
        if (useTime >= nowTime) {
            hour.first = h;
            hour.second = m;
        } else {
            // minutes from the start of the current hour to the next repeat slot
            int diff = repeatTime - (nowTime - useTime ) % repeatTime + nowMinute;
            // Example: reminder 09:00, repeat every 30 minutes, now 10:10. Then (610 - 540) % 30 =
            // 10, so diff = 30 - 10 + 10 = 30, which gives 10:30, the next slot after 9:00, 9:30
            // and 10:00.
            int extraHours = diff / 60;
            int extraMinutes = diff % 60;
            hour.first = nowHour + extraHours;
            hour.second = extraMinutes;
        }

        // Only when the reminder time equals the current minute. Example: 09:00 at 09:00 with a
        // 30-minute repeat is pushed to 09:30, so the alarm is not set for the minute already
        // running.
        if(hour.first == nowHour && hour.second == nowMinute) {
            hour.second += repeatTime;
            hour.first += hour.second / 60;
            hour.second = hour.second % 60;
        }
    }

    /**
     * Builds display counts for a daily pill from today's date without the confirmation shift used
     * for alarms; enabled is true only when today has been confirmed.
     */
    public static CalendarConfig getPillSchedule(PillWizardData pillWizData) {
        CalendarConfig scheduleInfo = new CalendarConfig();
        Calendar now = Calendar.getInstance();
        GregorianCalendar startCal = new GregorianCalendar(pillWizData.getStartYear(),
                pillWizData.getStartMonth(), pillWizData.getStartDay());


        boolean enabled = DateUtils.isSameDay(now, pillWizData.getLastConfirmedCalendar());
        scheduleInfo.setEnabled(enabled);
        PillSchedule pillSchedule = PillSchedule.fromId(pillWizData.getMethod());
        int day = DateUtils.daysBetweenCalendars(startCal, now);
        int activeDays = pillWizData.getActiveDays(pillSchedule);
        int breakDays = pillWizData.getBreakDays(pillSchedule);

        // this is length of phase for a pill
        int phasesOffset = activeDays + breakDays;

        int daysOffset = 0;


        if (day != 0) {
            if (day <= 0) {
                daysOffset = Math.abs(day % phasesOffset);
            } else if (day > 0) {
                // this schedule is active. compute days numer now, compare it with start day, and return alarm time
                daysOffset = Math.abs(phasesOffset - (day % phasesOffset)) % phasesOffset;
            }
        }


        scheduleInfo.setPhaseOffset(phasesOffset);

        // Placebo pills make every day count. Example: cycle 28, offset 5 gives 6 past days (today
        // included) and 22 future days.
        if(pillWizData.isTakePlacebo()){
            scheduleInfo.setPastDays(daysOffset + 1);
            scheduleInfo.setFutureDays(phasesOffset - daysOffset - 1);
        } else if(daysOffset < activeDays){
            scheduleInfo.setPastDays(daysOffset + 1);
            scheduleInfo.setFutureDays(activeDays - daysOffset - 1);
        } else {
            // Break days give a negative past count. Example: 21 active and 7 break days, offset
            // 23 gives 21 - 23 - 1 = -3 past days and 28 - 23 = 5 future days.
            scheduleInfo.setPastDays(activeDays - daysOffset - 1);
            scheduleInfo.setFutureDays(phasesOffset - daysOffset);
        }

        return scheduleInfo;
    }

    /**
     * Ring display counts: extraDays is 1 only when the day count is exactly 0, and break days
     * report a past count of -1.
     */
    public static CalendarConfig getRingSchedule(PillWizardData pillWizData) {
        CalendarConfig scheduleInfo = new CalendarConfig();
        Calendar now = Calendar.getInstance();
        GregorianCalendar startCal = new GregorianCalendar(pillWizData.getStartYear(),
                pillWizData.getStartMonth(), pillWizData.getStartDay());


        boolean enabled = DateUtils.isSameDay(now, pillWizData.getLastConfirmedCalendar());
        scheduleInfo.setEnabled(enabled);

        // Reads the schedule through getSchedule, while the alarm path uses
        // PillSchedule.fromId(getMethod()).
        PillSchedule pillSchedule = pillWizData.getSchedule();

        int day = DateUtils.daysBetweenCalendars(startCal, now);
        int activeDays = pillWizData.getActiveDays(pillSchedule);
        int breakDays = pillWizData.getBreakDays(pillSchedule);

        // this is length of phase for a pill
        int phasesOffset = activeDays + breakDays;

        int daysOffset = 0;

        if(day == 0){
            scheduleInfo.setExtraDays(1);
        } else if (day <= 0) {
            daysOffset = Math.abs(day % phasesOffset);
            scheduleInfo.setExtraDays(0);
        } else if (day > 0) {
            // this schedule is active. compute days numer now, compare it with start day, and return alarm time
            daysOffset = Math.abs(phasesOffset - (day % phasesOffset)) % phasesOffset;
            scheduleInfo.setExtraDays(0);
        }

        scheduleInfo.setPhaseOffset(phasesOffset);

        // Example: 21 active and 7 break days. Offset 3 gives 4 past and 18 future days, one more
        // than the pill variant; offset 24 gives -1 past and 4 future days.
        if(daysOffset < activeDays){
            scheduleInfo.setPastDays(daysOffset + 1);
            scheduleInfo.setFutureDays(activeDays - daysOffset);
        } else {
            scheduleInfo.setPastDays(-1);
            scheduleInfo.setFutureDays(phasesOffset - daysOffset);
        }

        return scheduleInfo;
    }

    // weekly schedule
    public static CalendarConfig getPatchSchedule(PillWizardData pillWizData) {
        // Weekly patch counts: the position in the current week, the week number and the remaining
        // cycle days. No phase offset is set, unlike the other two.
        CalendarConfig scheduleInfo = new CalendarConfig();
        Calendar now = Calendar.getInstance();
        GregorianCalendar startCal = new GregorianCalendar(pillWizData.getStartYear(),
                pillWizData.getStartMonth(), pillWizData.getStartDay());


        boolean enabled = DateUtils.isSameDay(now, pillWizData.getLastConfirmedCalendar());
        scheduleInfo.setEnabled(enabled);
        PillSchedule pillSchedule = PillSchedule.fromId(pillWizData.getMethod());

        int day = DateUtils.daysBetweenCalendars(startCal, now);
        int activeDays = pillWizData.getActiveDays(pillSchedule);
        int breakDays = pillWizData.getBreakDays(pillSchedule);

        // this is length of phase for a pill
        int phasesOffset = activeDays + breakDays;

        int daysOffset = 0;

        if (day != 0) {
            if (day <= 0) {
                daysOffset = Math.abs(day % phasesOffset);
            } else if (day > 0) {
                // this schedule is active. compute days numer now, compare it with start day, and return alarm time
                daysOffset = Math.abs(phasesOffset - (day % phasesOffset)) % phasesOffset;
            }
        }

        // Example: 21 active days and offset 10 give 4 past days, 18 - 14 = 4... more precisely
        // cycleDays 11, futureDays 4, extraDays (week) 2 and periodLength 11. cycleDays turns
        // negative during the break.
        int pastDays = (daysOffset % 7) + 1;
        int cycleDays = activeDays - daysOffset;
        int futureDays = 8 - pastDays;
        int extraDays = (daysOffset / 7) + 1;
        int periodLength = daysOffset + 1;

        scheduleInfo.setPastDays(pastDays);
        scheduleInfo.setPeriodLength(periodLength);
        scheduleInfo.setCycleDays(cycleDays);
        scheduleInfo.setFutureDays(futureDays);
        scheduleInfo.setExtraDays(extraDays);

        return scheduleInfo;
    }

    /**
     * RING and PATCH get their own builders; every other value, PILL included, uses the pill
     * layout.
     */
    public static CalendarConfig getScheduleInfo(PillWizardData pillWizData){
        PillSchedule pillSchedule = pillWizData.getSchedule();
        CalendarConfig scheduleInfo;

        if (pillSchedule == PillSchedule.RING) {
            scheduleInfo = getRingSchedule(pillWizData);
        } else if (pillSchedule == PillSchedule.PATCH) {
            scheduleInfo = getPatchSchedule(pillWizData);
        } else {
            scheduleInfo = getPillSchedule(pillWizData);
        }

        return scheduleInfo;
    }

    /**
     * Returns true only if the notification was posted. Whatever happens, the finally block
     * reschedules the alarm, and its result is ignored here.
     */
    public static boolean showNotification(PillWizardData pillWizData) {
        Context context = ReminderApp.getInstance();
        boolean result = false;
        try {
            int stateRes = pillWizData.getTakenLabel();

            NotificationManager notificationManager;
            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            Uri soundUri = null;
            if (Build.VERSION.SDK_INT < 26) // before android 8
            {
                soundUri = getSoundUri(pillWizData);
                if (soundUri == null) {
                    soundUri = RingtoneManager
                            .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                }
            }

            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(context,
                            "channel_02");
            // The snooze action's PendingIntent comes from one factory below API 26 and from
            // another from 26 on; both are keyed by 1101.
            PendingIntent pendingIntentSnooze = null;

            if(Build.VERSION.SDK_INT < 26) {
                pendingIntentSnooze =
                        PillSnoozeService.createSnoozeServiceIntent(
                                1101,
                                context);
            } else {
                pendingIntentSnooze =
                        PillSnoozeService.createSnoozeBroadcastIntent(
                                1101,
                                context);
            }

            // The same PendingIntent serves as the tap action and as the confirm button.
            PendingIntent pendingIntentContinue =
                    PillConfirmActivity.createPendingIntent(
                            1101,
                            context);

            int smallIcon = pillWizData.getReminderIcon();

            builder.setContentIntent(pendingIntentContinue)
                    .setSmallIcon(smallIcon)
                    .setTicker(pillWizData.getTitle())
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setOngoing(false)
                    .setShowWhen(true)
                    .setColor(context.getResources()
                            .getColor(R.color.facebook_red))
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentTitle(pillWizData.getTitle())
                    // snooze button
                    .addAction(R.drawable.ic_clear,
                            context.getString(R.string.snooze_label),
                            pendingIntentSnooze)
                    // continue button
                    .addAction(R.drawable.ic_done,
                            context.getString(stateRes),
                            pendingIntentContinue)
                    .setContentText(pillWizData.getSubTitle());

            // soundUri is non-null only below API 26; from 26 on the sound comes from the
            // "channel_02" channel. The "NoRingtoneURI" value leaves the notification without a
            // sound.
            if (soundUri != null) {
                if (!(soundUri.toString().equals("NoRingtoneURI"))) {
                    builder.setSound(soundUri);
                }
            }

            // Reusing id 1101 replaces any earlier reminder notification, and lets
            // cancelNotification remove it.
            notificationManager.notify(1101, builder.build());
            result = true;
        } catch (Exception e) {
            Logger.e(e, "setNotification");
        } finally {
            scheduleAlarm(pillWizData);
        }
        return result;
    }

    public static void cancelNotification() {
        Context context = ReminderApp.getInstance();

        NotificationManager notificationManager =
                (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(1101);
    }

    /**
     * Returns true when reminders are disabled, because nothing needs scheduling; false means
     * computing or registering the alarm threw.
     */
    public static boolean scheduleAlarm(PillWizardData pillWizData) {
        boolean result = true;
        Context context = ReminderApp.getInstance();

        // Cancelling first means that a disabled reminder leaves no alarm pending, and that an
        // enabled one never leaves two.
        cancelPillAlarm(context);

        if(pillWizData.isReminderEnabled()) {
            try {

                long alarmTime = computeAlarmTime(pillWizData);

                Intent intent = new Intent(context, AlarmReceiverPill.class);
                Uri uriData = Uri.withAppendedPath(Uri.parse("com.zenrelix.reminder.alarm.pill://alarm/id/"), String.valueOf(1101));
                intent.setData(uriData);
                intent.putExtra("pill_alarm_id_key", 1101);
                PendingIntent pendingIntent = null;
                if (Build.VERSION.SDK_INT < 23) {
                    pendingIntent = PendingIntent
                            .getBroadcast(context, 1101,
                                    intent,
                                    PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    pendingIntent = PendingIntent
                            .getBroadcast(context, 1101,
                                    intent,
                                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                }


                // Any exception from computeAlarmTime, including a zero cycle length, is caught
                // below and reported as false.
                setExactAlarm(context, alarmTime, pendingIntent);
            } catch (Exception e) {
                Logger.e(e, "scheduleAlarm");
                result = false;
            }
        }

        return result;
    }

    /**
     * Uses setAlarmClock, which fires at the exact time even in idle mode and shows an alarm icon
     * whose tap opens MainActivity in a fresh task.
     */
    private static void setExactAlarm(Context context, long alarmTime, PendingIntent operation) {
        AlarmManager alarmManager =
                (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent showOperation = null;
        if(Build.VERSION.SDK_INT < 23) {
            showOperation = PendingIntent.getActivity(context, 0, intent, 0);
        } else {
            showOperation = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_IMMUTABLE);
        }
        // AlarmClockInfo pairs the trigger time with the intent shown to the user; the alarm's own
        // broadcast is operation.
        AlarmManager.AlarmClockInfo info = new AlarmManager.AlarmClockInfo(alarmTime, showOperation);
        if( Build.VERSION.SDK_INT < 31) {
            alarmManager.setAlarmClock(info, operation);
        } else {
            // From API 31, exact alarms need the user's permission; without it,
            // setAndAllowWhileIdle still wakes the device, but may fire later than alarmTime.
            if( alarmManager.canScheduleExactAlarms()) {
                alarmManager.setAlarmClock(info, operation);
            } else {
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTime, operation);
            }
        }
    }

    /**
     * Describes the sound set on the "channel_02" channel. Channels exist only from API 26, so
     * callers must be on that level. Returns null when the channel does not exist or the ringtone
     * cannot be resolved.
     */
    public static String getChannelRingtoneTitle(Context context) {
        String result = null;
        NotificationManager mgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = mgr.getNotificationChannel("channel_02");
        if( channel != null) {
            Uri soundUri = channel.getSound();

            // A channel with no sound is silent, so the "none" label is shown.
            if (soundUri == null) {
                result = context.getString(R.string.ringtone_none);
            } else if (soundUri.equals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))) {
                result = context.getString(R.string.ringtone_default);
            } else {
                Ringtone ringTone = RingtoneManager.getRingtone(context, soundUri);
                if (ringTone != null) {
                    result = ringTone.getTitle(context);
                }
            }
        }

        return result;
    }

    /**
     * Returns the stored ringtone as a Uri, the default notification sound when none is stored, or
     * null if parsing throws; showNotification then falls back to the default.
     */
    public static Uri getSoundUri(PillWizardData pillWizData) {
        Uri track = null;

        String ringtinePath = pillWizData.getRingtone();

        try {

            // Covers both null and empty strings.
            if (TextUtils.isEmpty(ringtinePath)) {
                track = RingtoneManager
                        .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            } else {
                track = Uri.parse(ringtinePath);
            }
        } catch (Exception ex) {
            Logger.e(ex, "getSoundUri");
            track = null;
        }

        return track;
    }

    /**
     * Only null falls back to the default label; an empty stored title is returned as is.
     */
    public static String getRingtoneName(PillWizardData pillWizData, Context context) {
        String ringtoneName = pillWizData.getRingtoneTitle();
        if (ringtoneName == null) {
            ringtoneName = context.getString(R.string.ringtone_default);
        }
        return ringtoneName;
    }
}
