/*
 * Supplies the emoticon picker grid. The constructor fills the adapter with 31 Smiley entries in
 * display order. getView turns each entry into an image button tagged with its Smiley and wired to
 * the activity's shared emojiClickListener. Every code here also has a matching pattern in
 * EmoticonParser.
 */
package com.zenrelix.common;

import com.zenrelix.reminder.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;

import com.zenrelix.community.CreatePostActivity;

public class EmoticonAdapter extends ArrayAdapter {

    LayoutInflater inflater;
    CreatePostActivity postActivity;
    /**
     * textViewResourceId only reaches ArrayAdapter; getView below inflates its own layout instead.
     */
    public EmoticonAdapter(Context context, int textViewResourceId, CreatePostActivity activity) {
        super(context, textViewResourceId);
        inflater = LayoutInflater.from(context) ;
        postActivity = activity;

        // These codes must match patterns in EmoticonParser to render as images.
        Smiley smiley = new Smiley();
        smiley.iconResId = R.drawable.smile;
        smiley.code=":)";
        add(smiley);

        smiley = new Smiley();
        smiley.iconResId = R.drawable.grin;
        smiley.code=":D";
        add(smiley);

        smiley = new Smiley();
        smiley.iconResId = R.drawable.blush;
        smiley.code=":$";
        add(smiley);

        smiley = new Smiley();
        smiley.iconResId = R.drawable.wink;
        smiley.code=";)";
        add(smiley);

        smiley = new Smiley();
        smiley.iconResId = R.drawable.kiss;
        smiley.code=":*";
        add(smiley);

        smiley = new Smiley();
        smiley.iconResId = R.drawable.wink_tongue;
        smiley.code=";P";
        add(smiley);

        smiley = new Smiley();
        smiley.iconResId = R.drawable.squint_tongue;
        // The surrounding spaces are part of the code: the parser's pattern is also " xP ", so it
        // matches only when the text has a space on each side.
        smiley.code=" xP ";
        add(smiley);

        smiley = new Smiley();
        smiley.iconResId = R.drawable.tongue;
        smiley.code=":P";
        add(smiley);

        smiley = new Smiley();
        smiley.iconResId = R.drawable.sad;
        smiley.code=":(";
        add(smiley);

        smiley = new Smiley();
        smiley.iconResId = R.drawable.annoyed;
        smiley.code="-.-";
        add(smiley);

        smiley = new Smiley();
        smiley.iconResId = R.drawable.frustrated;
        // Lowercase x: the parser has no "X(" pattern, so only this exact case becomes the
        // frustrated image.
        smiley.code="x(";
        add(smiley);

        smiley = new Smiley();
        smiley.iconResId = R.drawable.cry;
        smiley.code=":'(";
        add(smiley);

        smiley = new Smiley();
        smiley.iconResId = R.drawable.laugh_cry;
        smiley.code=":'D";
        add(smiley);

        smiley = new Smiley();
        smiley.iconResId = R.drawable.shock_cry;
        smiley.code=":'O";
        add(smiley);

        smiley = new Smiley();
        smiley.iconResId = R.drawable.sob;
        smiley.code="X'(";
        add(smiley);

        smiley = new Smiley();
        smiley.iconResId = R.drawable.surprised;
        smiley.code=":O";
        add(smiley);

        smiley = new Smiley();
        smiley.iconResId = R.drawable.angry;
        smiley.code=":@";
        add(smiley);

        smiley = new Smiley();
        smiley.iconResId = R.drawable.pout;
        smiley.code=":<";
        add(smiley);

        smiley = new Smiley();
        smiley.iconResId = R.drawable.confused;
        smiley.code=":S";
        add(smiley);

        smiley = new Smiley();
        smiley.iconResId = R.drawable.laugh;
        smiley.code="xD";
        add(smiley);

        smiley = new Smiley();
        smiley.iconResId = R.drawable.back;
        smiley.code="(back)";
        add(smiley);

        smiley = new Smiley();
        smiley.iconResId = R.drawable.devil;
        // This code contains ":)"; the parser's span rules let the longer match win, so the devil
        // image covers all three characters.
        smiley.code="3:)";
        add(smiley);

        smiley = new Smiley();
        smiley.iconResId = R.drawable.devil_sad;
        smiley.code="3:(";
        add(smiley);

        smiley = new Smiley();
        smiley.iconResId = R.drawable.neutral;
        smiley.code=":I";
        add(smiley);

        smiley = new Smiley();
        smiley.iconResId = R.drawable.skeptical;
        smiley.code=":/";
        add(smiley);

        smiley = new Smiley();
        smiley.iconResId = R.drawable.angel;
        smiley.code="O:)";
        add(smiley);

        smiley = new Smiley();
        smiley.iconResId = R.drawable.like;
        smiley.code="(like)";
        add(smiley);

        smiley = new Smiley();
        smiley.iconResId = R.drawable.dislike;
        smiley.code="(dislike)";
        add(smiley);

        smiley = new Smiley();
        smiley.iconResId = R.drawable.heart;
        smiley.code="<3";
        add(smiley);

        smiley = new Smiley();
        smiley.iconResId = R.drawable.in_love;
        smiley.code="(in love)";
        add(smiley);

        smiley = new Smiley();
        smiley.iconResId = R.drawable.cat;
        smiley.code="(cat)";
        add(smiley);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call and convertView is ignored, so each button gets
        // its tag and listener anew.
        View currentItemView = inflater.inflate(R.layout.emoticon_item,
                parent, false);

        ImageButton emoticonButton = currentItemView.findViewById(R.id.emoticon_button);
        Smiley smiley = (Smiley) getItem(position);
        emoticonButton.setImageResource(smiley.iconResId);
        // Tagging the button with its Smiley lets the one shared listener tell the buttons apart.
        emoticonButton.setTag(smiley);
        emoticonButton.setOnClickListener(postActivity.emojiClickListener);
        return currentItemView;

    }

}
