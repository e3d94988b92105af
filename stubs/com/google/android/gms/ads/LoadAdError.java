package com.google.android.gms.ads;

/** Stand-in (Google Mobile Ads): why an ad request came back without an ad. */
public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
