package com.zenrelix.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenrelix.reminder.worker.BootWorker;

import w1.p_2;
import w1.y_2;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // API 23 and later enqueue BootWorker as a work request. Older levels pass the original
        // intent to BootReceiverService.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Schedule the background job
            p_2 jobRequest = p_2.e(BootWorker.class);

            y_2.d(context)
                    .c(jobRequest);
        } else {
            BootReceiverService.enqueueBootWork(context, intent);
        }
    }
}
