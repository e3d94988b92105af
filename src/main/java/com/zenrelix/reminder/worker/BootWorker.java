/*
 * Re-arms the pill alarm, built from stored pill wizard data, and then the forum alarm. Any
 * failure is logged and the work still reports success, so it is not retried.
 */
package com.zenrelix.reminder.worker;

import android.content.Context;

import androidx.work.ListenableWorker.Result;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.helpers.ForumAlarmHelper;
import app.helpers.PillAlarmScheduler;

import com.zenrelix.reminder.model.PillWizardData;

import logging.Logger;

public class BootWorker extends Worker {

    public BootWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public Result doWork() {
        try {
            PillWizardData pillWizardData = new PillWizardData(getApplicationContext());
            PillAlarmScheduler.scheduleAlarm(pillWizardData);
            // Skipped if the pill alarm step throws, since both steps share one try block.
            ForumAlarmHelper.scheduleAlarm();
        } catch (Throwable ex) {
            Logger.log(ex);
        }
        return Result.success();
    }
}
