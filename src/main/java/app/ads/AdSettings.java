/*
 * Stores ad switches received as JSON in the private "ad_settings" preferences file and turns each
 * stored integer into a yes/no answer. saveAdSettings copies only the keys present in the JSON, so
 * stored values for absent keys stay as they were. The getters read the same file and default to 1
 * (enabled) for the on/off switches, 2 for native_first and 6 for native_step. The boolean checks
 * pass a stored value through resolveSetting, where 0 means off, 1 on, 2 a fresh coin flip on each
 * call, and anything else off.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;

import app.helpers.EditorCompat;

import com.zenrelix.reminder.ReminderApp;

import java.util.Random;

import org.json.JSONObject;

import logging.Logger;

public abstract class AdSettings {

    private static final int SETTING_DISABLED = 0;
    private static final int SETTING_ENABLED = 1;
    private static final int SETTING_RANDOM = 2;
    private static final String SETTINGS_PREFS = "ad_settings";
    private static final String LABEL_BANNER = "banner";
    private static final String LABEL_EXIT_QUESTION = "exit_question";
    private static final String LABEL_FORUM_ADS_ENABLED = "forum";
    private static final String LABEL_GENERAL = "general";
    private static final String LABEL_NATIVE_FIRST = "native_first";
    private static final String LABEL_NATIVE_STEP = "native_step";
    private static final String LABEL_NEWS_ADS_ENABLED = "news";
    private static final int NEWS_ADS_NOREP = 1565;
    private static final int FORUM_ADS_NOREP = 1570;

    /**
     * Id 1565 selects the news switch, 1570 the forum switch, and every other id falls back to the
     * general switch.
     */
    public static boolean isEnabledFor(int id, boolean flag) {
        Context context = ReminderApp.getInstance();
        if (id == NEWS_ADS_NOREP) {
            return resolveSetting(getNewsSetting(context));
        }
        if (id == FORUM_ADS_NOREP) {
            return resolveSetting(getForumSetting(context));
        }
        return resolveSetting(getGeneralSetting(context));
    }

    public static void saveAdSettings(String json) {
        try {
            // Malformed JSON, or a present key whose value is not an integer, throws before apply
            // is reached, so none of the edits from this call are saved.
            JSONObject obj = new JSONObject(json);
            Context context = ReminderApp.getInstance();

            // The literal file name matches SETTINGS_PREFS, so the getters read what is written
            // here.
            SharedPreferences.Editor editor = context.getSharedPreferences("ad_settings", Context.MODE_PRIVATE).edit();


            if (obj.has("news")) {
                editor.putInt(LABEL_NEWS_ADS_ENABLED, obj.getInt(LABEL_NEWS_ADS_ENABLED));
            }
            if (obj.has("forum")) {
                editor.putInt(LABEL_FORUM_ADS_ENABLED, obj.getInt(LABEL_FORUM_ADS_ENABLED));
            }
            if (obj.has("general")) {
                editor.putInt(LABEL_GENERAL, obj.getInt(LABEL_GENERAL));
            }

            if (obj.has("native_first")) {
                editor.putInt(LABEL_NATIVE_FIRST, obj.getInt(LABEL_NATIVE_FIRST));
            }

            if (obj.has("native_step")) {
                editor.putInt(LABEL_NATIVE_STEP, obj.getInt(LABEL_NATIVE_STEP));
            }
            if (obj.has("exit_question")) {
                editor.putInt(LABEL_EXIT_QUESTION, obj.getInt(LABEL_EXIT_QUESTION));
            }
            if (obj.has("banner")) {
                editor.putInt(LABEL_BANNER, obj.getInt(LABEL_BANNER));
            }
            // All keys found in this call are committed together in one edit.
            EditorCompat.apply(editor);

        } catch (Exception x) {
            Logger.exception(x, "setAdSettings");
        }
    }

    public static boolean isBannerEnabled(Context context) {
        int bannerSetting = getBannerSetting(context);
        return resolveSetting(bannerSetting);
    }

    public static boolean isExitQuestionEnabled() {
        int setting = getExitQuestionSetting(ReminderApp.getInstance());
        return resolveSetting(setting);
    }

    public static int getNewsSetting(Context context) {
        SharedPreferences prefs =
                context.getSharedPreferences(SETTINGS_PREFS, Context.MODE_PRIVATE);
        return prefs.getInt(LABEL_NEWS_ADS_ENABLED, SETTING_ENABLED);
    }

    public static int getForumSetting(Context context) {
        SharedPreferences prefs =
                context.getSharedPreferences(SETTINGS_PREFS, Context.MODE_PRIVATE);
        return prefs.getInt(LABEL_FORUM_ADS_ENABLED, SETTING_ENABLED);
    }

    public static int getGeneralSetting(Context context) {
        SharedPreferences prefs =
                context.getSharedPreferences(SETTINGS_PREFS, Context.MODE_PRIVATE);
        return prefs.getInt(LABEL_GENERAL, SETTING_ENABLED);
    }


    public static int getNativeFirstSetting(Context context) {
        SharedPreferences prefs =
                context.getSharedPreferences(SETTINGS_PREFS, Context.MODE_PRIVATE);
        return prefs.getInt(LABEL_NATIVE_FIRST, 2);
    }

    public static int getNativeStepSetting(Context context) {
        SharedPreferences prefs =
                context.getSharedPreferences(SETTINGS_PREFS, Context.MODE_PRIVATE);
        return prefs.getInt(LABEL_NATIVE_STEP, 6);
    }

    public static int getExitQuestionSetting(Context context) {
        SharedPreferences prefs =
                context.getSharedPreferences(SETTINGS_PREFS, Context.MODE_PRIVATE);
        return prefs.getInt(LABEL_EXIT_QUESTION, SETTING_ENABLED);
    }

    public static int getBannerSetting(Context context) {
        SharedPreferences prefs =
                context.getSharedPreferences(SETTINGS_PREFS, Context.MODE_PRIVATE);
        return prefs.getInt(LABEL_BANNER, SETTING_ENABLED);
    }

    /**
     * nextInt(2) + 1 yields 1 or 2: 1 returns true and 2 returns false, so about half of calls
     * enable.
     */
    public static boolean isRandomEnabled() {
        int random = new Random().nextInt(2) + 1;
        if (!(random == 2)) {
            Logger.debug("Random is:" + random + " return true");
            return true;
        }
        Logger.debug("Random is:" + random + " return false");
        return false;
    }

    /**
     * With setting 2, two calls in a row can give different answers; an unknown value such as 3
     * resolves to false.
     */
    private static boolean resolveSetting(int setting) {
        if (setting == SETTING_DISABLED) {
            return false;
        }
        if (setting == SETTING_ENABLED) {
            return true;
        }
        if (setting == SETTING_RANDOM) {
            return isRandomEnabled();
        }
        return false;
    }
}
