/*
 * Starts upgrade work when this broadcast arrives, choosing the background mechanism by platform
 * level. On API levels above Lollipop MR1 it enqueues a one-time UpgradeWorker with WorkManager;
 * otherwise it passes the intent to UpgradeReceiverService, which reschedules alarms.
 */
package com.zenrelix.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.zenrelix.reminder.worker.UpgradeWorker;

public class UpgradeReceiver extends BroadcastReceiver {
    public UpgradeReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The comparison is strict, so LOLLIPOP_MR1 itself takes the JobIntentService branch.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            // The request has no constraints and no input data, so each broadcast enqueues one
            // more independent run.
            OneTimeWorkRequest fullSyncWorkRequest = OneTimeWorkRequest.from(UpgradeWorker.class);
            WorkManager.getInstance(context).enqueue(fullSyncWorkRequest);
        } else {
            UpgradeReceiverService.enqueueWork(context, intent);
        }
    }
}
