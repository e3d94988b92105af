package app.helpers;

import android.content.Context;

import com.zenrelix.reminder.R;

/** The app's own colours, which the forum takes over as its primary and accent colours. */
public final class AppIdentity {
    private AppIdentity() {
    }

    public static int getPrimaryColor(Context context) {
        // Resources.getColor(int) without a theme is deprecated from API 23 but still returns the
        // resource's colour.
        return context.getResources().getColor(R.color.colorPrimary);
    }

    public static int getAccentColor(Context context) {
        return context.getResources().getColor(R.color.colorAccent);
    }
}
