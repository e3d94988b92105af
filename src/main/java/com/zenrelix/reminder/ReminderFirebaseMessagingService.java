/*
 * Receives Firebase Cloud Messaging pushes and token changes. Data payloads go to
 * MessageDispatcher together with the injected PillWizardData, notification payloads are only
 * logged, and a new token is passed to GcmIdUpdater.
 */
package com.zenrelix.reminder;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zenrelix.reminder.model.PillWizardData;

import app.push.GcmIdUpdater;
import app.push.MessageDispatcher;

import javax.inject.Inject;

import timber.log.Timber;

public class ReminderFirebaseMessagingService extends FirebaseMessagingService {
    @Inject
    PillWizardData pillWizardData;

    @Override
    public void onCreate() {
        // Injection follows this call and comes before any message is handled, so pillWizardData
        // is set when onMessageReceived runs.
        super.onCreate();
        ((ReminderApp) getApplication()).getAppComponent().inject(this);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Timber.d("From: %s", remoteMessage.getFrom());

        // An empty data map skips dispatch. A message may carry both a data and a notification
        // payload, and each is handled independently.
        if (remoteMessage.getData().size() > 0) {
            Timber.d("Message data payload: %s", remoteMessage.getData());
            MessageDispatcher.dispatch(remoteMessage.getData(), pillWizardData);
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Timber.d("Message Notification Body: %s",
                    remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String token) {
        Timber.d(token);
        GcmIdUpdater.updateGcmId(token);
    }
}
