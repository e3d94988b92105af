/*
 * Sets up LockManager during App Startup so that LockPinActivity is the PIN screen, with
 * fingerprint unlock off, the PIN shown and the round launcher icon. On success create returns the
 * configured manager; any Throwable during setup is reported and null is returned instead.
 */
package com.zenrelix.reminder.initializer;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zenrelix.reminder.LockPinActivity;
import com.zenrelix.reminder.R;

import java.util.Collections;
import java.util.List;

import com.github.omadahealth.lollipin.lib.managers.LockManager;

import app.reminder.ErrorReporter;
import androidx.startup.Initializer;

public class PinLockInitializer implements Initializer<LockManager> {

    @Override
    public LockManager create(@NonNull Context context) {
        try {
            LockManager<LockPinActivity> lockManager = LockManager.getInstance();
            lockManager.init(context, LockPinActivity.class);
            lockManager.getConfig().setUseFingerprint(false);
            lockManager.getConfig().setShowPin(true);
            lockManager.getConfig().setIconResId(R.mipmap.ic_launcher_round);
            return lockManager;
        } catch (Throwable ex) {
            ErrorReporter.logException(ex);
        }

        return null;
    }

    @NonNull
    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        return Collections.emptyList();
    }
}
