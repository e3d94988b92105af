package com.zenrelix.common;

import android.content.Context;

/**
 * Callback handed to AppPreferences.setListener.
 */
public interface ActionCallback {
    void dismiss();
    boolean isEligible(Context context);
}
