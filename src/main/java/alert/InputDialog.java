package alert;

import android.content.Context;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

/**
 * A dialog with one line of text to edit; OK hands the text to the listener.
 */
public class InputDialog {
    public interface OnInputListener {
        void onInput(String text);
    }

    private final AlertDialog.Builder builder;
    private final EditText input;
    private OnInputListener listener;

    public InputDialog(Context context, int themeResId) {
        builder = new AlertDialog.Builder(context, themeResId);
        // The EditText takes the builder's context, so it is styled by the dialog theme and not by
        // the caller's.
        input = new EditText(builder.getContext());
        builder.setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // The listener is read only when OK is tapped, so one set after show() still
                    // gets the text. With none set, OK just closes.
                    if (listener != null) {
                        listener.onInput(input.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null);
    }

    public InputDialog setInput(String text) {
        input.setText(text);
        return this;
    }

    public InputDialog setOnInputListener(OnInputListener listener) {
        this.listener = listener;
        return this;
    }

    public InputDialog setTitle(int titleResId) {
        builder.setTitle(titleResId);
        return this;
    }

    public InputDialog setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    public AlertDialog show() {
        // Each call builds and shows a new dialog from the same builder and the same EditText.
        return builder.show();
    }
}
