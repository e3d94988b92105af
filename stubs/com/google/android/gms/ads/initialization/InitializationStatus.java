package com.google.android.gms.ads.initialization;

/** Stand-in (Google Mobile Ads): the result handed to OnInitializationCompleteListener. */
public class InitializationStatus {
}
