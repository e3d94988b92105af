package ads;

import com.zenrelix.common.AppPreferences;

import logging.Logger;

/**
 * Native-ad rows of the forum and news lists: which of the four ad slots a row shows, and its
 * load. The ads stand-in serves no native ad, so a load leaves the row hidden.
 */
public final class NativeAdLoader {
    private static final NativeAdLoader instance = new NativeAdLoader();

    private NativeAdLoader() {
    }

    public static NativeAdLoader getInstance() {
        return instance;
    }

    /** Ad rows come every getNativeAdStep() posts; the slots cycle through 0 to 3. */
    public static int getAdIndex(int position) {
        // Math.max keeps a zero or negative step from dividing by zero. With step 5, rows 0 to 4
        // get slot 0, row 12 gets slot 2, and row 20 wraps to 0.
        int step = Math.max(1, AppPreferences.getInstance().getNativeAdStep());
        return (position / step) % 4;
    }

    public void loadAd(int position) {
        Logger.debug("native ad for row %d: none served", position);
    }
}
