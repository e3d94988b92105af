package com.zenrelix.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zenrelix.reminder.worker.SnoozeWorker;

import timber.log.Timber;

/**
 * Hands a snooze request to the snooze worker on API 23 and above,
 * otherwise to the pill snooze job service.
 */
public class SnoozeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.d("onReceive: %s", intent != null ? intent.toString() : "null");

        try {
            // Greater than 22 means API 23 and up, the same split PillSnoozeService uses for
            // FLAG_IMMUTABLE.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                SnoozeWorker.scheduleSnooze(context, intent);
            } else {
                Intent service = new Intent();
                // A null intent fails here and is caught below, so nothing is enqueued.
                service.putExtras(intent.getExtras());
                PillSnoozeService.enqueueWork(context, service);
            }
        } catch (Exception e) {
            Timber.e(e, "onReceive");
        }

    }

}
