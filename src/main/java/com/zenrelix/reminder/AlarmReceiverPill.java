package com.zenrelix.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenrelix.reminder.worker.AlarmWorker;

import timber.log.Timber;

/**
 * Receives the pill alarm broadcast and hands it to a worker or, on older API levels, to AlarmReceiverPillService.
 */
public class AlarmReceiverPill extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.d("onReceive: %s", intent != null ? intent.toString() : "null");
        try {
            // API 23 and later go through AlarmWorker. Older levels enqueue the job service with a
            // new intent that carries only the extras.
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                // Schedule the background job
                AlarmWorker.scheduleAlarm(context, intent);
            } else {
                Intent intentIn = new Intent();
                intentIn.putExtras(intent.getExtras());
                AlarmReceiverPillService.enqueuePillAlarm(context, intentIn);
            }
        } catch (Exception e) {
            // Any failure is logged and dropped, so the broadcast never throws out of onReceive.
            Timber.e(e, "AlarmReceiverPill - onReceive");
        }
    }
}
