package app.helpers;

import android.content.res.Resources;
import android.util.TypedValue;

public abstract class DensityUtil {
    public static float dpToPx(Resources res, int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
    }
}
