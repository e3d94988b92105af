package ads;

import app.ads.NativeAdManager;

/** Refreshes the forum's ads after a forum action: the held native ad goes, so the next list asks anew. */
public final class AdManager {
    private AdManager() {
    }

    public static void refresh() {
        NativeAdManager.getInstance().release();
    }
}
