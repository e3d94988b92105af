/*
 * Converts between HTML strings and Spanned text, passing the legacy and consecutive-paragraph
 * modes on API 24 and later and calling the flagless methods on older versions.
 */
package app.helpers;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

 public abstract class HtmlHelper  {
    public static Spanned fromHtml(String source) {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ?
                Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY)  : Html.fromHtml(source);
    }

    public static String toHtml(Spanned text) {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ?
                Html.toHtml(text, Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE  )
                : Html.toHtml(text);
    }
 }
