/*
 * Loads and shows one interstitial ad at a time, kept in a static field. loadAd requests an ad
 * when the last one was just shown or when shouldShowInterstitial allows it. A loaded ad is stored
 * and given callbacks: showing clears the field, and dismissal resets the cooldown and asks for
 * the next ad through reloadAd. showAd shows the stored ad only when shouldShowInterstitial
 * passes, records the run date and sets wasShown. The time rules use a private preferences file
 * that holds the first recorded launch and the last show.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.zenrelix.reminder.ReminderApp;

import java.util.Calendar;

import logging.Logger;

public abstract class InterstitialManager {

    /**
     * Set by showAd and consumed by the next loadAd, which then skips the time check once.
     */
    public static boolean wasShown;
    /**
     * Null when no ad is loaded, and cleared again as soon as a loaded ad is shown.
     */
    public static InterstitialAd interstitialAd;

    static void reloadAd() {
        loadAdIfNeeded();
    }

    /**
     * This always returns null; the loaded ad arrives later through setInterstitialAd. Nothing is
     * requested until a day has passed since the first recorded launch and a minute since the last
     * show; the reload after a shown ad does not wait for that minute, as showAd checks it again.
     */
    public static InterstitialAd loadAd(Context context) {
        try {
            // Copying and clearing the flag before loading means only the first loadAd after a
            // show bypasses shouldShowInterstitial.
            final boolean afterShow = wasShown;
            wasShown = false;
            AdsInitializer.initializeAds();
            if (afterShow || shouldShowInterstitial(context)) {
                // The load runs asynchronously, so the callbacks below fire after loadAd has
                // returned.
                InterstitialAd.load(context,
                        "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                        new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(InterstitialAd interstitialAd) {
                                setInterstitialAd(interstitialAd);
                                // The load time goes into the shown-time slot, so isCooldownOver
                                // stays false for five minutes after a load unless a dismissal or
                                // failure resets it to 0.
                                AdTimer.setLastShownTime(Calendar.getInstance().getTimeInMillis());
                                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {

                                        Logger.debug("The ad was dismissed.");
                                        // Zero makes isCooldownOver true, so reloadAd's
                                        // loadAdIfNeeded will call loadAd.
                                        AdTimer.setLastShownTime(0);
                                        reloadAd();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        Logger.debug("The ad failed to show.");
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        setInterstitialAd(null);
                                        Logger.debug("The ad was shown.");
                                    }
                                });
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError adError) {
                                Logger.debug("onAdFailedToLoad");
                                AdTimer.setLastShownTime(0);
                            }
                        });
            }

        } catch (ExceptionInInitializerError e) {
            Logger.exception(e, "createInterstital ExceptionInInitializerError");
        } catch (Exception e) {
            Logger.exception(e, "createInterstital Exception");
        }
        return null;
    }

    /**
     * Stores the current time as the install date on the first call. 1000*60*60*24*2 = 172800000
     * ms fits in an int, so if T is stored, this returns true from T + 172800000 on.
     */
    public static boolean isTwoDaysAfterInstall(Context inputContext) {
        SharedPreferences prefs = inputContext.getSharedPreferences("period_interstitial_data", Context.MODE_PRIVATE);
        long diff = (1000 * 60 * 60 * 24 * 2);
        long installedDate;
        installedDate = prefs.getLong("instaled_date_key", 0);
        if (installedDate == 0) {
            installedDate = System.currentTimeMillis();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("instaled_date_key", installedDate);
            editor.apply();
        }

        long currentTime = System.currentTimeMillis();
        long dueTime = installedDate + diff;
        if (currentTime >= dueTime) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * The first call stores now as the install date, so nothing passes for the first 86400000 ms.
     * After that, the last run date plus 60000 ms must have passed; with no run saved (0) it
     * passes. Example: a show at S blocks until S + 60000.
     */
    public static boolean shouldShowInterstitial(Context inputContext) {
        SharedPreferences prefs = inputContext.getSharedPreferences("period_interstitial_data", Context.MODE_PRIVATE);
        long diffOneDay = (1000 * 60 * 60 * 24); // 24 hours
        long diffOneMinute = (1000 * 60); // 1 min
        long installedDate;
        long lastRunDate;
        boolean showInterstitialBool = false;

        installedDate = prefs.getLong("instaled_date_key", 0);
        if (installedDate == 0) {
            installedDate = System.currentTimeMillis();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("instaled_date_key", installedDate);
            editor.apply();
        }

        long currentTime = System.currentTimeMillis();
        long dueTime = installedDate + diffOneDay;
        if (currentTime >= dueTime) {
            lastRunDate = prefs.getLong("last_run_date_key", 0);
            currentTime = System.currentTimeMillis();
            dueTime = lastRunDate + diffOneMinute;
            if (currentTime >= dueTime) {
                showInterstitialBool = true;
            }
        }
        return showInterstitialBool;
    }

    /**
     * With an ad held and under five minutes since it loaded, nothing is requested.
     */
    private static void loadAdIfNeeded() {
        final boolean hasAd = interstitialAd != null;
        if (!hasAd || AdTimer.isCooldownOver()) {
            loadAd(ReminderApp.getInstance());
        }
    }

    /**
     * showAd calls this before show, so the one-minute spacing counts from the attempt even if
     * show throws.
     */
    public static void saveLastRunDate(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences("period_interstitial_data", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("last_run_date_key", System.currentTimeMillis());
            editor.apply();
        } catch (Exception e) {
            Logger.exception(e, "putLastRunDate");
        }
    }

    public static void setInterstitialAd(InterstitialAd interstitialAd) {
        InterstitialManager.interstitialAd = interstitialAd;
    }

    public static boolean showAd(Activity activity) {
        Context context = null;
        try {
            if (activity != null) {
                context = activity.getApplicationContext();
            }
        } catch (Exception e) {
            context = ReminderApp.getInstance();
            Logger.exception(e, "home activity getcontext error");
        }

        if (interstitialAd != null && shouldShowInterstitial(context)) {
            try {
                saveLastRunDate(context);
                interstitialAd.show(activity);
                // wasShown lets the next loadAd skip the time check, and the zero shown time ends
                // the cooldown at once.
                wasShown = true;
                AdTimer.setLastShownTime(0);
                return true;
            } catch (Exception e) {
                Logger.exception(e, "Interstitial show failed");
            }
        }
        return false;

    }

}
