/*
 * Answers language checks against Locale.getDefault(), read fresh at each call, and supplies a
 * fixed Brazilian Portuguese locale.
 */
package app.helpers;

import java.util.Locale;

public abstract class LocaleUtils {

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static Locale getPortugueseBrazilLocale() {
        return new  Locale("pt", "BR");
    }

    public static boolean isPortuguesePortugal() {
        // Language and country must both match, so a Brazilian Portuguese device gives false.
        if(Locale.getDefault().getLanguage().equalsIgnoreCase("pt") &&
                Locale.getDefault().getCountry().equalsIgnoreCase("PT")) {
            return true;
        }
        return false;
    }

    public static boolean isRussian() {
        return Locale.getDefault().getLanguage().equalsIgnoreCase("ru");
    }
}
