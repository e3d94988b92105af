package com.facebook;

import android.content.Context;

/** Stand-in (Facebook SDK): sign-in and sharing through Facebook cannot be had here; the SDK starts and holds nothing. */
public final class FacebookSdk {
    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
    }
}
