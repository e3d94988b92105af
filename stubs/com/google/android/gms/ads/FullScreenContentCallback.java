package com.google.android.gms.ads;

/** Stand-in (Google Mobile Ads): told when a full-screen ad shows, fails to show or is closed. */
public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
