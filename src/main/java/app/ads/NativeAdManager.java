/*
 * Lazily creates one shared holder for a native ad. release sets loaded back to false, destroys
 * and drops any held ad, and resets AdTimer's request time to 0.
 */
package app.ads;

import com.google.android.gms.ads.nativead.NativeAd;

public class NativeAdManager {

    private static NativeAdManager instance;
    private boolean loaded = false;
    private NativeAd nativeAd = null;

    private NativeAdManager() {
    }

    public static NativeAdManager getInstance() {
        if (instance == null) {
            instance = new NativeAdManager();
        }

        return instance;
    }

    public void release() {
        loaded = false;
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        AdTimer.setLastRequestTime(0);
    }
}
