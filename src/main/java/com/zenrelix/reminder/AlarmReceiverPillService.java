/*
 * JobIntentService path used by AlarmReceiverPill on API levels up to LOLLIPOP_MR1. onCreate
 * injects PillWizardData before any work runs, and onHandleWork then uses PillAlarmScheduler to
 * show or cancel the notification.
 */
package com.zenrelix.reminder;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import app.helpers.PillAlarmScheduler;

import com.zenrelix.reminder.model.PillWizardData;

import javax.inject.Inject;

/**
 * Shows the pill notification, or cancels it when the intent carries the cancel id.
 *
 * Enqueued by AlarmReceiverPill
 */
public class AlarmReceiverPillService extends JobIntentService {
    @Inject
    PillWizardData pillWizardData;

    public static void enqueuePillAlarm(Context context, Intent intent) {
        // JobIntentService expects one stable job id per service class, here 1011.
        androidx.core.app.JobIntentService.enqueueWork(context, AlarmReceiverPillService.class, 1011, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // Only the extra equal to 1102 cancels. A missing extra reads as 0 and, like a null
        // intent, shows the notification.
        if(intent != null && intent.getIntExtra("pill_alarm_id_key", 0) == 1102) {
            try {
                PillAlarmScheduler.cancelNotification();
            } catch (Exception e) {
            }
        } else {
            PillAlarmScheduler.showNotification(pillWizardData);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ((ReminderApp) getApplication()).getAppComponent().inject(
                this);
    }
}
