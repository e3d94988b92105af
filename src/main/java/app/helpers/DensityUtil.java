package app.helpers;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * Screen measures in dp.
 */
public abstract class DensityUtil {

    /** The screen's width (x) and height (y) in dp. */
    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point((int) (metrics.widthPixels / metrics.density), (int) (metrics.heightPixels / metrics.density));
    }
}
