package com.facebook;

import android.content.Intent;

/** Stand-in (Facebook SDK): sign-in and sharing through Facebook cannot be had here; no Facebook screen ever returns, so no result is handled. */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
