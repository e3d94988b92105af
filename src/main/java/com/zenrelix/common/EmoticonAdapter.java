package com.zenrelix.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;

import com.zenrelix.community.CreatePostActivity;

/**
 * Grid of smileys for the post editor; each button carries its Smiley as tag for the activity's
 * click listener.
 */
public class EmoticonAdapter extends ArrayAdapter {

    LayoutInflater inflater;
    CreatePostActivity postActivity;
    public EmoticonAdapter(Context context, int textViewResourceId, CreatePostActivity theView) {
        super(context, textViewResourceId);
        inflater = LayoutInflater.from(context) ;
        postActivity = theView;

        // These codes must match patterns in EmoticonParser to render as images; "(back)" still
        // renders, through its "back)" pattern.
        Smiley smiley = new Smiley();
        smiley.iconResId = AppResources.Smileys.smile;
        smiley.code=":)";
        add(smiley);

        smiley = new Smiley();
        smiley.iconResId = AppResources.Smileys.grin;
        smiley.code=":D";
        add(smiley);

        smiley = new Smiley();
        smiley.iconResId = AppResources.Smileys.blush;
        smiley.code=":$";
        add(smiley);

        smiley = new Smiley();
        smiley.iconResId = AppResources.Smileys.wink;
        smiley.code=";)";
        add(smiley);

        smiley = new Smiley();
        smiley.iconResId = AppResources.Smileys.kiss;
        smiley.code=":*";
        add(smiley);

        smiley = new Smiley();
        smiley.iconResId = AppResources.Smileys.wink_tongue;
        smiley.code=";P";
        add(smiley);

        smiley = new Smiley();
        smiley.iconResId = AppResources.Smileys.squint_tongue;
        // Spaces are part of the code so the inserted text matches the parser's spaced pattern.
        smiley.code=" xP ";
        add(smiley);

        smiley = new Smiley();
        smiley.iconResId = AppResources.Smileys.tongue;
        smiley.code=":P";
        add(smiley);

        smiley = new Smiley();
        smiley.iconResId = AppResources.Smileys.sad;
        smiley.code=":(";
        add(smiley);

        smiley = new Smiley();
        smiley.iconResId = AppResources.Smileys.annoyed;
        smiley.code="-.-";
        add(smiley);

        smiley = new Smiley();
        smiley.iconResId = AppResources.Smileys.frustrated;
        smiley.code="x(";
        add(smiley);

        smiley = new Smiley();
        smiley.iconResId = AppResources.Smileys.cry;
        smiley.code=":'(";
        add(smiley);

        smiley = new Smiley();
        smiley.iconResId = AppResources.Smileys.laugh_cry;
        smiley.code=":'D";
        add(smiley);

        smiley = new Smiley();
        smiley.iconResId = AppResources.Smileys.shock_cry;
        smiley.code=":'O";
        add(smiley);

        smiley = new Smiley();
        smiley.iconResId = AppResources.Smileys.sob;
        smiley.code="X'(";
        add(smiley);

        smiley = new Smiley();
        smiley.iconResId = AppResources.Smileys.surprised;
        smiley.code=":O";
        add(smiley);

        smiley = new Smiley();
        smiley.iconResId = AppResources.Smileys.angry;
        smiley.code=":@";
        add(smiley);

        smiley = new Smiley();
        smiley.iconResId = AppResources.Smileys.pout;
        smiley.code=":<";
        add(smiley);

        smiley = new Smiley();
        smiley.iconResId = AppResources.Smileys.confused;
        smiley.code=":S";
        add(smiley);

        smiley = new Smiley();
        smiley.iconResId = AppResources.Smileys.laugh;
        smiley.code="xD";
        add(smiley);

        smiley = new Smiley();
        smiley.iconResId = AppResources.Smileys.back;
        smiley.code="(back)";
        add(smiley);

        smiley = new Smiley();
        smiley.iconResId = AppResources.Smileys.devil;
        smiley.code="3:)";
        add(smiley);

        smiley = new Smiley();
        smiley.iconResId = AppResources.Smileys.devil_sad;
        smiley.code="3:(";
        add(smiley);

        smiley = new Smiley();
        smiley.iconResId = AppResources.Smileys.neutral;
        smiley.code=":I";
        add(smiley);

        smiley = new Smiley();
        smiley.iconResId = AppResources.Smileys.skeptical;
        smiley.code=":/";
        add(smiley);

        smiley = new Smiley();
        smiley.iconResId = AppResources.Smileys.angel;
        smiley.code="O:)";
        add(smiley);

        smiley = new Smiley();
        smiley.iconResId = AppResources.Smileys.like;
        smiley.code="(like)";
        add(smiley);

        smiley = new Smiley();
        smiley.iconResId = AppResources.Smileys.dislike;
        smiley.code="(dislike)";
        add(smiley);

        smiley = new Smiley();
        smiley.iconResId = AppResources.Smileys.heart;
        smiley.code="<3";
        add(smiley);

        smiley = new Smiley();
        smiley.iconResId = AppResources.Smileys.in_love;
        smiley.code="(in love)";
        add(smiley);

        smiley = new Smiley();
        smiley.iconResId = AppResources.Smileys.cat;
        smiley.code="(cat)";
        add(smiley);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row on every call and ignores convertView.
        View currentItemView = inflater.inflate(AppResources.LayoutIds.emoticon_item,
                parent, false);

        ImageButton emoticonButton = (ImageButton) currentItemView.findViewById(AppResources.Ids.emoticon_button);
        Smiley smiley = (Smiley) getItem(position);
        emoticonButton.setImageResource(smiley.iconResId);
        emoticonButton.setTag(smiley);
        emoticonButton.setOnClickListener(postActivity.emoticonClickListener);
        return currentItemView;

    }

}
