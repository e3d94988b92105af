/*
 * Turns a tap on a pill reminder notification into opening MainActivity. createPendingIntent
 * builds the PendingIntent a notification uses to launch this activity with its notification id.
 * onCreate cancels that notification, starts MainActivity with the "pill_reminder_action" flag
 * set, and finishes at once, so this activity never stays on screen.
 */
package com.zenrelix.reminder;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

public class PillConfirmActivity extends Activity {

    public static PendingIntent createPendingIntent(int id, Context context) {
        Intent clickIntent = new Intent(context, com.zenrelix.reminder.PillConfirmActivity.class);
        clickIntent.setAction("pill_reminder_action");
        // NEW_TASK together with CLEAR_TASK starts this activity in a fresh task, clearing
        // whatever that task held before.
        clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        clickIntent.putExtra("NOTIFICATION_ID", id);

        PendingIntent contentIntent;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Extras are not part of PendingIntent matching, so the notification id is the request
            // code: a call replaces only the PendingIntent of the same notification.
            contentIntent = PendingIntent.getActivity(context,
                    id, clickIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        } else {
            // From API 23 onward the PendingIntent is also made immutable, so the sender cannot
            // change its extras.
            contentIntent = PendingIntent.getActivity(context,
                    id, clickIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }

        return contentIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Defaults to -1 when the extra is absent, and cancel is then called with -1.
        int notificationId = this.getIntent().getIntExtra("NOTIFICATION_ID", -1);
        notificationManager.cancel(notificationId);

        Bundle extras = new Bundle();
        extras.putBoolean("pill_reminder_action", true);
        Intent mainIntent = new Intent(this, MainActivity.class);
        mainIntent.putExtras(extras);
        startActivity(mainIntent);
        finish();
    }
}
