/*
 * Converts HTML to Spanned text, using the API 24+ overload with legacy mode on newer devices and
 * the older overload below that, so callers need no version check.
 */
package com.zenrelix.common;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

public abstract class HtmlCompat {

    public static Spanned fromHtml(String htmlText, Html.ImageGetter imgGetter, Html.TagHandler tagHandler) {
        Spanned text;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            text = Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY, imgGetter, tagHandler);
        } else {
            text = Html.fromHtml(htmlText, imgGetter, tagHandler);
        }

        return text;
    }
}
