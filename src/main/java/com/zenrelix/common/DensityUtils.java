package com.zenrelix.common;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 *
 * Maps the screen density to a density bucket
 *
 */


public abstract class DensityUtils {

    // Minimum density bucket, 3 = 320 dpi (xhdpi)
    public static int minDensity = 3;

    /**
     * Exact matches come first. Any other density falls to the bucket of the next lower listed
     * density: 420 gives 3 (from 320), 560 gives 5 (from 480), and anything below 160 gives 0.
     * Bucket 4 is never returned.
     */
    public static int getDensityBucket(Context context) {
        int density = context.getResources().getDisplayMetrics().densityDpi;
        switch (density) {
            case DisplayMetrics.DENSITY_MEDIUM:
                return 1;
            case DisplayMetrics.DENSITY_TV:
                return 1;
            case DisplayMetrics.DENSITY_HIGH:
                return 2;
            case DisplayMetrics.DENSITY_XHIGH:
                return 3;
            case DisplayMetrics.DENSITY_XXHIGH:
                return 5;
            case DisplayMetrics.DENSITY_XXXHIGH:
                return 6;
        }

        // Device density is not in the known set (such as 420 or 560): the bucket of the listed
        // density below it
        if (density >= DisplayMetrics.DENSITY_XXXHIGH) return 6;
        if (density >= DisplayMetrics.DENSITY_XXHIGH) return 5;
        if (density >= DisplayMetrics.DENSITY_XHIGH) return 3;
        if (density >= DisplayMetrics.DENSITY_HIGH) return 2;
        if (density >= DisplayMetrics.DENSITY_MEDIUM) return 1;
        return 0;
    }

    /**
     * With the default minDensity of 3 this is true from 320 dpi upward, including in-between
     * values such as 400.
     */
    public static boolean isDensityAboveMinimum(Context c) {
        return getDensityBucket(c)>=minDensity;
    }





}
