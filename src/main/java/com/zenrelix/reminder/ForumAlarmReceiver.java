package com.zenrelix.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenrelix.reminder.worker.ForumAlarmWorker;

import w1.p_2;
import w1.y_2;

import timber.log.Timber;

public class ForumAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.d("onReceive: %s", intent != null ? intent.toString() : "null");
        // API 23 and later enqueue ForumAlarmWorker. Older levels hand only the intent's extras to
        // ForumAlarmService.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Schedule the background job
            p_2 jobRequest = p_2.e(ForumAlarmWorker.class);

            y_2.d(context)
                    .c(jobRequest);
        } else {
            Intent intentIn = new Intent();
            intentIn.putExtras(intent.getExtras());
            ForumAlarmService.enqueueWork(context, intentIn);
        }
    }
}
