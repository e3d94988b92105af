/*
 * Shows a spinning progress dialog, with no progress value, whose title, message and cancelability
 * come from the fragment arguments. newInstance stores these settings in a Bundle, and
 * onCreateDialog reads them back when the dialog is built.
 */
package app.reminder;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class ProgressDialogFragment extends DialogFragment {

    /**
     * Settings go into the arguments Bundle rather than into fields, so the framework restores
     * them when it recreates the fragment.
     */
    static public ProgressDialogFragment newInstance(int titleId, int mesageId, boolean cancelable) {
        ProgressDialogFragment f = new ProgressDialogFragment();

        Bundle args = new Bundle();
        args.putInt("title", titleId);
        args.putInt("message", mesageId);
        args.putBoolean("cancelable", cancelable);
        f.setArguments(args);

        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int title = getArguments().getInt("title");
        int message = getArguments().getInt("message");
        boolean cancelalbe = getArguments().getBoolean("cancelable");

        ProgressDialog dlg =  new ProgressDialog(getActivity());

        // A title id of 0 or less means no title; saveData passes 0 for this reason.
        if(title > 0) {
            dlg.setTitle(title);
        }
        // The message id must name a valid string resource, because getString resolves it without
        // a check.
        dlg.setMessage(getString(message));
        dlg.setIndeterminate(true);
        dlg.setCancelable(cancelalbe);

        // Applied to the fragment as well as the dialog, so the DialogFragment follows the same
        // back and outside-touch rules.
        setCancelable(cancelalbe);
        return dlg;
    }

}
