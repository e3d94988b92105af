package com.google.android.gms.ads;

/** Stand-in (Google Mobile Ads): why an ad did not load or show. */
public class AdError {
    /**
     * Unlike the SDK's AdError, which offers getCode() and getMessage(), this stub has no getters.
     */
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
