/*
 * Registers the app's two notification channels with the system on API 26 and later. create wraps
 * a context, forumChannel and birthControlChannel each build one channel, and createChannels
 * submits both through the NotificationManager. Channel creation is skipped entirely on older
 * versions, where channels do not exist.
 */
package app.helpers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import com.zenrelix.reminder.R;

import logging.Logger;

public class NotificationChannels {
    final Context context;

    NotificationChannels(Context context) {
        this.context = context;
    }

    public static NotificationChannels create(Context context) {
        return new NotificationChannels(context);
    }

    NotificationManager notificationManager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    NotificationChannel forumChannel() {
        // This id must equal the one ForumAlarmHelper passes to NotificationCompat.Builder, or
        // forum notifications land on a channel that was never created.
        String channelId = "channel_01";
        String channelName = context.getString(R.string.forum_name);

        // Both channels use maximum importance with lights enabled; the forum channel has an empty
        // description and blue light, while the birth control one uses its help string and red
        // light.
        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_MAX);
        notificationChannel.setDescription("");
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.BLUE);
        return notificationChannel;
    }

    NotificationChannel birthControlChannel() {
        String channelName  = context.getString(R.string.birth_control);
        String channelDescription = context.getString(R.string.birth_control_help);

        NotificationChannel birthControlChannel = new NotificationChannel("channel_02", channelName, NotificationManager.IMPORTANCE_MAX);
        birthControlChannel.setDescription(channelDescription);
        birthControlChannel.enableLights(true);
        birthControlChannel.setLightColor(Color.RED);
        return birthControlChannel;
    }

    public void createChannels() {
        // NotificationChannel exists only from API 26, so below that nothing is created and the
        // builders above are never called.
        if (Build.VERSION.SDK_INT >= 26) {
            try {
                NotificationManager notificationManager = notificationManager();
                // Creating a channel whose id already exists does not add a duplicate, so calling
                // this on every start is harmless.
                notificationManager.createNotificationChannel(forumChannel());
                notificationManager.createNotificationChannel(birthControlChannel());
            }
            catch (Exception e) {
                // Failures are logged and swallowed, leaving any channels already created in
                // place.
                Logger.logException(e, "setupChannels");
            }
        }
    }



}
