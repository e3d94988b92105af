package com.github.omadahealth.lollipin.lib.managers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for LolliPin's AppLock: keeps the PIN (as a SHA-256 hash) and tells when the PIN pad
 * must come up: when a PIN is set and the app was not unlocked since it started, or was out of
 * sight (lockNow) longer than the time a move between its own screens takes.
 */
public class AppLock {
    public static final int ENABLE_PINLOCK = 0;
    public static final int DISABLE_PINLOCK = 1;
    public static final int CHANGE_PIN = 2;
    public static final int CONFIRM_PIN = 3;
    public static final int UNLOCK_PIN = 4;
    static final long TIMEOUT_MILLIS = 5000;

    private final SharedPreferences prefs;
    private final Class<? extends AppLockActivity> activityClass;
    private boolean useFingerprint;
    private boolean showPin;
    private int iconResId;
    /** When the app was last seen (elapsed realtime), or -1 before the first unlock. */
    private long lastActive = -1;

    AppLock(Context context, Class<? extends AppLockActivity> activityClass) {
        this.prefs = context.getSharedPreferences("app_lock", Context.MODE_PRIVATE);
        this.activityClass = activityClass;
    }

    public void setUseFingerprint(boolean useFingerprint) {
        this.useFingerprint = useFingerprint;
    }

    public void setShowPin(boolean showPin) {
        this.showPin = showPin;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public boolean isPasscodeSet() {
        return prefs.contains("pin_hash");
    }

    public void setPasscode(String passcode) {
        if (passcode == null) {
            prefs.edit().remove("pin_hash").apply();
        } else {
            prefs.edit().putString("pin_hash", hash(passcode)).apply();
        }
        unlocked();
    }

    public boolean checkPasscode(String passcode) {
        return isPasscodeSet() && hash(passcode).equals(prefs.getString("pin_hash", null));
    }

    /** True when the given screen must be covered by the PIN pad now. */
    public boolean showPinPrompt(Activity activity) {
        return isPasscodeSet() && !activityClass.isInstance(activity)
                && (lastActive < 0 || SystemClock.elapsedRealtime() - lastActive > TIMEOUT_MILLIS);
    }

    /** A screen of the app leaves sight now; if none comes back within the timeout, the lock closes. */
    public void lockNow() {
        unlocked();
    }

    void unlocked() {
        lastActive = SystemClock.elapsedRealtime();
    }

    private static String hash(String passcode) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(passcode.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
