/*
 * Reschedules work when this receiver fires. Above LOLLIPOP_MR1 it enqueues a one-time BootWorker
 * through WorkManager. On older levels it hands the intent to BootReceiverService, whose work
 * schedules the pill and forum alarms.
 */
package com.zenrelix.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenrelix.reminder.worker.BootWorker;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Schedule the background job
            OneTimeWorkRequest jobRequest = OneTimeWorkRequest.from(BootWorker.class);

            WorkManager.getInstance(context)
                    .enqueue(jobRequest);
        } else {
            BootReceiverService.enqueueBootWork(context, intent);
        }
    }
}
