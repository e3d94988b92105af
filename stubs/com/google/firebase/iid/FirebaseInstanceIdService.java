package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Firebase Instance ID's FirebaseInstanceIdService, which no registry here serves:
 * the base of the app's service for com.google.firebase.INSTANCE_ID_EVENT. It binds to nothing.
 */
public class FirebaseInstanceIdService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
