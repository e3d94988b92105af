package analytics;

import android.os.AsyncTask;

import app.push.GcmIdUpdater;

import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Sends the app's push token to the forum server off the main thread (GcmIdUpdater.updateIfNeeded).
 */
public class UpdateTask extends AsyncTask<Void, Void, Void> {
    @Override
    protected Void doInBackground(Void... params) {
        // The token can be null before registration ends. updateGcmId then skips the request and
        // the flag stays unset.
        GcmIdUpdater.updateGcmId(FirebaseInstanceId.getInstance().getToken());
        return null;
    }
}
