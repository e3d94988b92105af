/*
 * Forwards each message this handler receives to a weakly held CountCallback, passing what, arg1
 * and arg2 to onCounts, and drops the message once the callback has been garbage-collected.
 */
package com.zenrelix.community;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class CallbackHandler extends Handler {
    private final WeakReference target;

    public CallbackHandler (CountCallback callback) {
        target = new WeakReference(callback);
    }

    @Override
    public void handleMessage (Message msg) {
        CountCallback callback = (CountCallback) target.get();
        if (callback == null) return;

        callback.onCounts(
                msg.what,
                msg.arg1,
                msg.arg2
        );
    }
}
