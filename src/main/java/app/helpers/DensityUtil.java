package app.helpers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Screen measures in density-independent pixels.
 */
public abstract class DensityUtil {
    public static float dpToPx(Resources res, int dp) {
        // The result is a float; callers round or truncate it as they need.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
    }

    /**
     * The screen's width (x) and height (y) in dp.
     */
    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Dividing by density turns pixels into dp. The cast truncates, so 1080 px at density
        // 2.625 gives 411.
        return new Point((int) (metrics.widthPixels / metrics.density), (int) (metrics.heightPixels / metrics.density));
    }
}
