package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Firebase Messaging's FirebaseMessagingService, which no registry here serves: the
 * base of the app's service for com.google.firebase.MESSAGING_EVENT. No push server reaches this
 * machine, so a message or a new token comes only from a caller of onMessageReceived or onNewToken,
 * in the place of the Firebase library.
 */
public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
