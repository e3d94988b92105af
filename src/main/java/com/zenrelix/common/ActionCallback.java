/*
 * Listener contract, stored by AppPreferences, for Activity attach, detach, pause, resume, change,
 * eligibility and dismiss events.
 */
package com.zenrelix.common;

import android.app.Activity;
import android.content.Context;

public interface ActionCallback {
    void dismiss();
    boolean isEligible(Context context);
    void onActivityPaused();
    void onActivityResumed(Activity activity);
    void onChanged();
    void attach(Activity activity);
    void detach();
}
