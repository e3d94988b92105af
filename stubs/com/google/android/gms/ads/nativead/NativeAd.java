package com.google.android.gms.ads.nativead;

/** Stand-in (Google Mobile Ads): a native ad that the app lays out itself; none loads here. */
public abstract class NativeAd {
    public abstract void destroy();
}
