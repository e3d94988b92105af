package com.google.android.gms.ads;

/** Stand-in (Google Mobile Ads): what an ad request asks for; no targeting is set here. */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
