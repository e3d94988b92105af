/*
 * Keeps ad timestamps in static fields, so they reset when the process restarts. isCooldownOver
 * returns true when no show time is set (0) or when 1000 * 60 * 5 = 300000 ms have passed since
 * it.
 */
package app.ads;

import java.util.Calendar;

public abstract class AdTimer {

    private static long lastRequestTime = 0;
    private static long lastShownTime = 0;

    public static boolean isCooldownOver() {
        if ( lastShownTime == 0) {
            return true;
        } else {
            Calendar now = Calendar.getInstance();
            long currentTime = now.getTimeInMillis();
            long diff = 1000 * 60 * 5;
            return currentTime - lastShownTime >= diff;
        }

    }

    public static void setLastRequestTime(long lastRequestTime) {
        AdTimer.lastRequestTime = lastRequestTime;
    }

    public static void setLastShownTime(long lastShownTime) {
        AdTimer.lastShownTime = lastShownTime;
    }
}
