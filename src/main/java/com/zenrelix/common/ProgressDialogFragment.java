/*
 * DialogFragment showing an indeterminate progress dialog. newInstance packs the title, message
 * and cancelable flag into the arguments bundle, which onCreateDialog reads back, so the dialog
 * can be rebuilt after the fragment is recreated.
 */
package com.zenrelix.common;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class ProgressDialogFragment extends DialogFragment {

    public static ProgressDialogFragment newInstance(int resTitle, int resMessage,
                                                     boolean cancelable) {
        ProgressDialogFragment frag = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putInt("title", resTitle);
        args.putInt("message", resMessage);
        args.putBoolean("cancelable", cancelable);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int resTitle = getArguments().getInt("title");
        int resMessage = getArguments().getInt("message");
        boolean cancelable = getArguments().getBoolean("cancelable");

        ProgressDialog dialog = new ProgressDialog(getActivity());
        // A title id of 0 means no title; the message id is always used and so must be a valid
        // string resource.
        if (resTitle > 0) {
            dialog.setTitle(resTitle);
        }
        dialog.setMessage(getString(resMessage));
        dialog.setIndeterminate(true);
        dialog.setCancelable(cancelable);
        // DialogFragment applies its own cancelable flag to the dialog, so both are set to keep
        // them in step.
        setCancelable(cancelable);
        return dialog;
    }
}
