package com.zenrelix.community;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Ends the slide-out of a removed poll choice: the row leaves its list and, when the poll is back
 * to two choices, the two-field row shows again in place of the list, which is emptied (a third
 * choice builds its rows anew).
 */
public class RemoveChoiceListener extends AnimatorListenerAdapter {
    public interface AnimationCallback {
        void onChoiceRemoved();
    }

    private final View child;
    private final ViewGroup parent;
    private final boolean backToTwo;
    private final View twoChoicesRow;
    private final View choicesList;
    private final AnimationCallback callback;

    public RemoveChoiceListener(View child, ViewGroup parent, boolean backToTwo, View twoChoicesRow,
                                View choicesList, AnimationCallback callback) {
        this.child = child;
        this.parent = parent;
        this.backToTwo = backToTwo;
        this.twoChoicesRow = twoChoicesRow;
        this.choicesList = choicesList;
        this.callback = callback;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        parent.removeView(child);
        if (backToTwo) {
            twoChoicesRow.setVisibility(View.VISIBLE);
            choicesList.setVisibility(View.GONE);
            ((ViewGroup) choicesList).removeAllViews();
        }
        callback.onChoiceRemoved();
    }
}
