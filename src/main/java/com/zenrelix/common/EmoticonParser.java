package com.zenrelix.common;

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
     * Keys are quoted Patterns, so codes match literally; HashMap order means codes are applied in
     * no fixed order.
     */
    private static final Map smileyMap = new HashMap(); // <Pattern, Integer>

    static {
        int smileyRes = AppResources.Smileys.smile;
        addSmileyPattern(smileyMap, ":)", smileyRes);
        addSmileyPattern(smileyMap, ":-)", smileyRes);
        addSmileyPattern(smileyMap, ":D", AppResources.Smileys.grin);
        addSmileyPattern(smileyMap, ":$", AppResources.Smileys.blush);
        addSmileyPattern(smileyMap, ";)", AppResources.Smileys.wink);
        addSmileyPattern(smileyMap, ":*", AppResources.Smileys.kiss);
        addSmileyPattern(smileyMap, ";P", AppResources.Smileys.wink_tongue);
        // The spaces are part of the code, so "xP" only matches when surrounded by spaces.
        addSmileyPattern(smileyMap, " xP ", AppResources.Smileys.squint_tongue);
        addSmileyPattern(smileyMap, ":P", AppResources.Smileys.tongue);
        addSmileyPattern(smileyMap, ";p", AppResources.Smileys.wink_tongue);
        addSmileyPattern(smileyMap, " xp ", AppResources.Smileys.squint_tongue);
        addSmileyPattern(smileyMap, ":p", AppResources.Smileys.tongue);
        addSmileyPattern(smileyMap, ":(", AppResources.Smileys.sad);
        addSmileyPattern(smileyMap, "-.-", AppResources.Smileys.annoyed);
        addSmileyPattern(smileyMap, "x(", AppResources.Smileys.frustrated);
        addSmileyPattern(smileyMap, ":'(", AppResources.Smileys.cry);
        addSmileyPattern(smileyMap, ":'D", AppResources.Smileys.laugh_cry);
        addSmileyPattern(smileyMap, ":'O", AppResources.Smileys.shock_cry);
        addSmileyPattern(smileyMap, "X'(", AppResources.Smileys.sob);
        addSmileyPattern(smileyMap, ":O", AppResources.Smileys.surprised);
        addSmileyPattern(smileyMap, ":@", AppResources.Smileys.angry);
        addSmileyPattern(smileyMap, ":<", AppResources.Smileys.pout);
        addSmileyPattern(smileyMap, ":S", AppResources.Smileys.confused);
        addSmileyPattern(smileyMap, ":s", AppResources.Smileys.confused);
        addSmileyPattern(smileyMap, "xD", AppResources.Smileys.laugh);
        // Matches "back)" rather than the adapter's "(back)", so the leading "(" stays as text.
        addSmileyPattern(smileyMap, "back)", AppResources.Smileys.back);
        addSmileyPattern(smileyMap, "3:)", AppResources.Smileys.devil);
        addSmileyPattern(smileyMap, "3:(", AppResources.Smileys.devil_sad);
        addSmileyPattern(smileyMap, ":I", AppResources.Smileys.neutral);
        addSmileyPattern(smileyMap, ":/", AppResources.Smileys.skeptical);
        addSmileyPattern(smileyMap, "O:)", AppResources.Smileys.angel);
        addSmileyPattern(smileyMap, "(like)", AppResources.Smileys.like);
        addSmileyPattern(smileyMap, "(dislike)", AppResources.Smileys.dislike);
        addSmileyPattern(smileyMap, "<3", AppResources.Smileys.heart);
        addSmileyPattern(smileyMap, "(in love)", AppResources.Smileys.in_love);
        addSmileyPattern(smileyMap, "(cat)", AppResources.Smileys.cat);
    }

    private static void addSmileyPattern(Map pattern, String smile, int resource) {
        pattern.put(Pattern.compile(Pattern.quote(smile)), Integer.valueOf(resource));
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
            Iterator i = smileyMap.entrySet().iterator();
            while (i.hasNext()) {
                Map.Entry entry = (Map.Entry) i.next();
                Matcher matcher = ((Pattern) entry.getKey()).matcher(spannable);

                // For each match, spans fully inside it are replaced; a span that overlaps the
                // match only partly leaves this match untouched, so overlapping codes such as ":)"
                // inside "3:)" do not override each other.
                done:
                while (matcher.find()) {
                    ImageSpan[] spans = spannable.getSpans(matcher.start(), matcher.end(), ImageSpan.class);
                    for (ImageSpan span : spans) {
                        if (spannable.getSpanStart(span) >= matcher.start() &&
                                spannable.getSpanEnd(span) <= matcher.end()) {
                            spannable.removeSpan(span);
                        } else {
                            continue done;
                        }
                    }
                    hasChanges = true;
                    spannable.setSpan(new ImageSpan(context, ((Integer) entry.getValue()).intValue()),
                            matcher.start(), matcher.end(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        } catch (Exception e) {
            // Any failure is logged and reported; spans added so far are kept.
            Log.e("Emoticons", "addSmiles err", e);
            CrashReporter.logException(e);
        }
        return hasChanges;
    }

    /**
     * Always copies the text into a new Spannable before adding smileys.
     */
    public static Spannable toSpannable(Context context, CharSequence text) {
        Spannable spannable = spannableFactory.newSpannable(text);
        addSmileys(context, spannable);
        return spannable;
    }
}
