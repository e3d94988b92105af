/*
 * Runs a pill alarm as background work. scheduleAlarm copies the alarm id from the caller's Intent
 * into WorkManager input data and enqueues one run of this worker. doWork reads that id back and
 * then either cancels or shows the pill notification. Both sides must use the same key,
 * pill_alarm_id_key.
 */
package com.zenrelix.reminder.worker;

import android.content.Context;
import android.content.Intent;

import androidx.work.Data;
import androidx.work.ListenableWorker.Result;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.helpers.PillAlarmScheduler;

import com.zenrelix.reminder.model.PillWizardData;

import logging.Logger;

public class AlarmWorker extends Worker {

    public AlarmWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    public static void scheduleAlarm(Context context, Intent intent) {
        try {
            // A null intent, or one without the extra, gives id 0, which leads to showing the
            // notification.
            int notificationId = 0;
            if (intent != null) {
                notificationId = intent.getIntExtra("pill_alarm_id_key", 0);
            }
            Data data = new Data.Builder()
                    .putInt("pill_alarm_id_key", notificationId)
                    .build();
            OneTimeWorkRequest workRequest =
                    new OneTimeWorkRequest.Builder(AlarmWorker.class)
                            .setInputData(data)
                            .build();
            // Enqueue failures are logged, not thrown, so the caller never sees them.
            WorkManager.getInstance(context).enqueue(workRequest);
        } catch (Throwable ex) {
            Logger.log(ex);
        }
    }

    @Override
    public Result doWork() {
        try {
            PillWizardData pillWizardData = new PillWizardData(getApplicationContext());
            int id = getInputData().getInt("pill_alarm_id_key", 0);
            // Alarm id 1102 cancels the notification instead of showing it
            if (id == 1102) {
                try {
                    PillAlarmScheduler.cancelNotification();
                } catch(Exception ex) {
                }
            } else {
                PillAlarmScheduler.showNotification(pillWizardData);
            }
        } catch (Throwable ex) {
            Logger.log(ex);
        }
        // Success is reported even after a logged failure, so WorkManager does not retry this run.
        return Result.success();
    }
}
