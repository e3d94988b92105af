/*
 * Shows or hides the soft keyboard through InputMethodManager, logging and ignoring any exception.
 */
package com.zenrelix.common;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public abstract class KeyboardUtils {

    /**
     * Hiding uses the given view's window token, so the view must be attached to the window whose
     * keyboard should close; flag 0 requests no special behaviour.
     */
    public static void hideKeyboard(Context context, View layout) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        try {
            imm.hideSoftInputFromWindow(layout.getWindowToken(), 0);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public static void showKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
