/*
 * Dismisses the notification whose id arrives in the "NOTIFICATION_ID" extra and finishes at once,
 * showing nothing; a missing extra gives id -1.
 */
package com.zenrelix.reminder;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

public class PillSnoozeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        int notificationId = this.getIntent().getIntExtra("NOTIFICATION_ID", -1);
        notificationManager.cancel(notificationId);
        finish();
    }
}
