/*
 * Reschedules the pill alarm and the forum alarm in the background after an upgrade broadcast on
 * older platform levels. UpgradeReceiver calls enqueueWork, the application component injects
 * pillWizardData in onCreate, and onHandleWork then uses that data to schedule the pill alarm.
 */
package com.zenrelix.reminder;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import app.helpers.ForumAlarmHelper;
import app.helpers.PillAlarmScheduler;

import com.zenrelix.reminder.model.PillWizardData;

public class UpgradeReceiverService extends JobIntentService {
    /**
     * Filled by injection in onCreate; onHandleWork relies on it being set.
     */
    PillWizardData pillWizardData;
    public UpgradeReceiverService() {

    }

    public static void enqueueWork(Context context, Intent work) {
        // JobIntentService requires every enqueue for a given class to use the same job id.
        androidx.core.app.JobIntentService.enqueueWork(context, UpgradeReceiverService.class, 3011, work );
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // This runs on a background thread after onCreate has finished, so the injected data is
        // available.
        PillAlarmScheduler.scheduleAlarm(pillWizardData);
        ForumAlarmHelper.scheduleAlarm();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // inject dependencies
        ((ReminderApp)getApplication()).getAppComponent().inject(this);
    }
}
