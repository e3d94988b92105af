/*
 * Dismisses a notification from background work. scheduleSnooze copies the NOTIFICATION_ID extra
 * from the caller's Intent into WorkManager input data and enqueues one run of this worker. doWork
 * then cancels the notification with that id through NotificationManager.
 */
package com.zenrelix.reminder.worker;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.work.Data;
import androidx.work.ListenableWorker.Result;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import logging.Logger;

public class SnoozeWorker extends Worker {

    public SnoozeWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    public static void scheduleSnooze(Context context, Intent intent) {
        try {
            // Without an intent or the extra, -1 is stored and later passed on to cancel.
            int notificationId = -1;
            if (intent != null) {
                notificationId = intent.getIntExtra("NOTIFICATION_ID", -1);
            }

            Data data = new Data.Builder()
                    .putInt("NOTIFICATION_ID", notificationId)
                    .build();

            OneTimeWorkRequest workRequest =
                    new OneTimeWorkRequest.Builder(SnoozeWorker.class)
                            .setInputData(data)
                            .build();
            WorkManager.getInstance(context).enqueue(workRequest);
        } catch (Throwable ex) {
            Logger.log(ex);
        }
    }

    @Override
    public Result doWork() {
        try {
            // The 0 default applies only when the key is absent from the input data.
            int notificationId = getInputData().getInt("NOTIFICATION_ID", 0);
            NotificationManager manager = (NotificationManager) getApplicationContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(notificationId);
        } catch (Throwable ex) {
            Logger.log(ex);
        }
        // Success is reported even if cancel failed, so the work is not retried.
        return Result.success();
    }
}
