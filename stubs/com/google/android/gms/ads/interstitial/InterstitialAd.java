package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

/**
 * Stand-in (Google Mobile Ads): a full-screen ad. No ad network is reached, so a load finds no ad
 * to show and says so to the callback later on the main thread, as the SDK answers.
 */
public abstract class InterstitialAd {
    /**
     * Same value as the SDK's AdRequest.ERROR_CODE_NO_FILL.
     */
    private static final int ERROR_CODE_NO_FILL = 3;

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(
                () -> callback.onAdFailedToLoad(new LoadAdError(ERROR_CODE_NO_FILL, "No ad to show for " + adUnitId)));
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity);
}
