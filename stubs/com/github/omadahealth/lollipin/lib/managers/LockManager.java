package com.github.omadahealth.lollipin.lib.managers;

import android.content.Context;

/**
 * Stand-in for the LolliPin PIN-lock library's LockManager (no registry here serves it): one
 * app-wide lock, configured once with the activity that shows the PIN pad.
 */
public class LockManager<T extends AppLockActivity> {
    private static final LockManager<?> instance = new LockManager<>();
    private AppLock appLock;

    @SuppressWarnings("unchecked")
    public static <T extends AppLockActivity> LockManager<T> getInstance() {
        return (LockManager<T>) instance;
    }

    public void init(Context context, Class<T> activityClass) {
        appLock = new AppLock(context.getApplicationContext(), activityClass);
    }

    public AppLock getConfig() {
        return appLock;
    }

    public AppLock getController() {
        return appLock;
    }
}
