package toast;

import android.content.Context;
import android.graphics.Color;
import android.widget.Toast;

/** Toasts for the forum: plain, success (green) and error (red). */
public final class ToastHelper {
    private ToastHelper() {
    }

    /**
     * The caller must still call show on each returned toast.
     */
    public static Toast makeText(Context context, int textRes, int duration) {
        return Toast.makeText(context, textRes, duration);
    }

    public static Toast success(Context context, int textRes, int duration) {
        // The color replaces the toast's whole background drawable, so its usual shape is lost.
        return tinted(context, textRes, duration, Color.rgb(56, 142, 60));
    }

    public static Toast error(Context context, int textRes, int duration) {
        return tinted(context, textRes, duration, Color.rgb(211, 47, 47));
    }

    private static Toast tinted(Context context, int textRes, int duration, int color) {
        Toast toast = Toast.makeText(context, textRes, duration);
        // On newer Android versions a text toast has no view, and it then shows without the color.
        if (toast.getView() != null) {
            toast.getView().setBackgroundColor(color);
        }
        return toast;
    }
}
