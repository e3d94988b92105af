/*
 * Handles the forum alarm broadcast. Above LOLLIPOP_MR1 it enqueues a one-time ForumAlarmWorker
 * with WorkManager. On older levels it copies the intent's extras into a new intent for
 * ForumAlarmService.
 */
package com.zenrelix.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenrelix.reminder.worker.ForumAlarmWorker;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import timber.log.Timber;

public class ForumAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.d("onReceive: %s", intent != null ? intent.toString() : "null");
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Schedule the background job
            OneTimeWorkRequest jobRequest = OneTimeWorkRequest.from(ForumAlarmWorker.class);

            WorkManager.getInstance(context)
                    .enqueue(jobRequest);
        } else {
            Intent intentIn = new Intent();
            // Only the extras are carried over, not the action or the data of the received intent.
            intentIn.putExtras(intent.getExtras());
            ForumAlarmService.enqueueWork(context, intentIn);
        }
    }
}
