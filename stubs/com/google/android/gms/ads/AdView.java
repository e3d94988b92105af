package com.google.android.gms.ads;

/** Stand-in (Google Mobile Ads): a banner ad; no ad network is reached, so it never holds an ad. */
public class AdView {
    public void resume() {
    }

    public void destroy() {
    }
}
