/*
 * Job used by BootReceiver on API levels up to LOLLIPOP_MR1. It schedules the pill alarm from the
 * injected PillWizardData and then the forum alarm.
 */
package com.zenrelix.reminder;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import app.helpers.ForumAlarmHelper;
import app.helpers.PillAlarmScheduler;

import com.zenrelix.reminder.model.PillWizardData;

import javax.inject.Inject;

public class BootReceiverService extends JobIntentService {
    @Inject
    PillWizardData pillWizardData;

    public static void enqueueBootWork(Context context, Intent intent) {
        // Fixed job id 2011 for this class, distinct from the 1011 used by
        // AlarmReceiverPillService.
        androidx.core.app.JobIntentService.enqueueWork(context, BootReceiverService.class, 2011, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        PillAlarmScheduler.scheduleAlarm(pillWizardData);
        ForumAlarmHelper.scheduleAlarm();
    }

    @Override
    public void onCreate() {
        // Injection here fills pillWizardData before onHandleWork reads it.
        super.onCreate();
        ((ReminderApp) getApplication()).getAppComponent().inject(
                this);
    }
}
