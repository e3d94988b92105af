/*
 * Replaces emoticon text in a Spannable with inline images. A static map, built once when the
 * class loads, pairs a literal-match Pattern for each code with a drawable id. addSmileys runs
 * every pattern over the text and lays an ImageSpan over each match, and toSpannable wraps plain
 * text first. Several codes can share one image, such as ":)" and ":-)". Matching is
 * case-sensitive, so upper- and lowercase forms like ":P" and ":p" are listed separately.
 */
package com.zenrelix.common;

import com.zenrelix.reminder.R;
import android.content.Context;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility to add smiley support to TextViews and EditTexts.
 */
public abstract class EmoticonParser {

    private static final Spannable.Factory spannableFactory = Spannable.Factory.getInstance();
    /**
     * Raw types: keys are Pattern and values are Integer, and addSmileys casts them that way, so
     * entries must be added only through addSmileyPattern.
     */
    private static final Map smileyMap = new HashMap(); // <Pattern, Integer>

    static {
        int smileyRes = R.drawable.smile;
        addSmileyPattern(smileyMap, ":)", smileyRes);
        addSmileyPattern(smileyMap, ":-)", smileyRes);
        addSmileyPattern(smileyMap, ":D", R.drawable.grin);
        addSmileyPattern(smileyMap, ":$", R.drawable.blush);
        addSmileyPattern(smileyMap, ";)", R.drawable.wink);
        addSmileyPattern(smileyMap, ":*", R.drawable.kiss);
        addSmileyPattern(smileyMap, ";P", R.drawable.wink_tongue);
        addSmileyPattern(smileyMap, " xP ", R.drawable.squint_tongue);
        addSmileyPattern(smileyMap, ":P", R.drawable.tongue);
        addSmileyPattern(smileyMap, ";p", R.drawable.wink_tongue);
        addSmileyPattern(smileyMap, " xp ", R.drawable.squint_tongue);
        addSmileyPattern(smileyMap, ":p", R.drawable.tongue);
        addSmileyPattern(smileyMap, ":(", R.drawable.sad);
        addSmileyPattern(smileyMap, "-.-", R.drawable.annoyed);
        addSmileyPattern(smileyMap, "x(", R.drawable.frustrated);
        addSmileyPattern(smileyMap, ":'(", R.drawable.cry);
        addSmileyPattern(smileyMap, ":'D", R.drawable.laugh_cry);
        addSmileyPattern(smileyMap, ":'O", R.drawable.shock_cry);
        addSmileyPattern(smileyMap, "X'(", R.drawable.sob);
        addSmileyPattern(smileyMap, ":O", R.drawable.surprised);
        addSmileyPattern(smileyMap, ":@", R.drawable.angry);
        addSmileyPattern(smileyMap, ":<", R.drawable.pout);
        addSmileyPattern(smileyMap, ":S", R.drawable.confused);
        addSmileyPattern(smileyMap, ":s", R.drawable.confused);
        addSmileyPattern(smileyMap, "xD", R.drawable.laugh);
        addSmileyPattern(smileyMap, "(back)", R.drawable.back);
        addSmileyPattern(smileyMap, "3:)", R.drawable.devil);
        addSmileyPattern(smileyMap, "3:(", R.drawable.devil_sad);
        addSmileyPattern(smileyMap, ":I", R.drawable.neutral);
        addSmileyPattern(smileyMap, ":/", R.drawable.skeptical);
        addSmileyPattern(smileyMap, "O:)", R.drawable.angel);
        addSmileyPattern(smileyMap, "(like)", R.drawable.like);
        addSmileyPattern(smileyMap, "(dislike)", R.drawable.dislike);
        addSmileyPattern(smileyMap, "<3", R.drawable.heart);
        addSmileyPattern(smileyMap, "(in love)", R.drawable.in_love);
        addSmileyPattern(smileyMap, "(cat)", R.drawable.cat);
    }

    private static void addSmileyPattern(Map map, String smile, int resource) {
        // Pattern.quote makes characters like ')', '*', '$' and '.' match literally instead of as
        // regex syntax.
        map.put(Pattern.compile(Pattern.quote(smile)), Integer.valueOf(resource));
    }

    /**
     * Adds ImageSpans to a Spannable that can be used to display a smiley.
     *
     * @param   context
     *          Context for DrawableIds and resources.
     *
     * @param   spannable
     *          Spannable where the smiley's should be added to.
     *
     * @return  True if spannable's content has changed.
     */
    public static boolean addSmileys(Context context, Spannable spannable) {
        boolean hasChanges = false;
        try {
            // HashMap order is unspecified, so patterns run in no fixed order, but the span checks
            // below give the same result for nested codes. With "3:)", if ":)" runs first, its
            // span lies inside the later "3:)" match and is replaced. If "3:)" runs first, the
            // ":)" match finds a span reaching past it and is skipped.
            Iterator i = smileyMap.entrySet().iterator();
            while (i.hasNext()) {
                Map.Entry entry = (Map.Entry) i.next();
                Matcher matcher = ((Pattern) entry.getKey()).matcher(spannable);

                done:
                while (matcher.find()) {
                    ImageSpan[] spans = spannable.getSpans(matcher.start(), matcher.end(), ImageSpan.class);
                    for (ImageSpan span : spans) {
                        if (spannable.getSpanStart(span) >= matcher.start() &&
                                spannable.getSpanEnd(span) <= matcher.end()) {
                            spannable.removeSpan(span);
                        } else {
                            // A span reaching outside the match stays in place, and this match
                            // gets no image.
                            continue done;
                        }
                    }
                    hasChanges = true;
                    // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the code out of the
                    // image span.
                    spannable.setSpan(new ImageSpan(context, ((Integer) entry.getValue()).intValue()),
                            matcher.start(), matcher.end(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        } catch (Exception e) {
            // On an exception, spans already set stay in place, and the return value reflects only
            // the work done before it.
            Log.e("Emoticons", "addSmiles err", e);
            CrashReporter.logException(e);
        }
        return hasChanges;
    }

    public static Spannable toSpannable(Context context, CharSequence text) {
        // newSpannable gives a new Spannable holding the text; the changed flag from addSmileys is
        // ignored because the spannable is returned either way.
        Spannable spannable = spannableFactory.newSpannable(text);
        addSmileys(context, spannable);
        return spannable;
    }
}
