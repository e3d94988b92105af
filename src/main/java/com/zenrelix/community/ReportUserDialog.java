/*
 * Asks the user to confirm either reporting or blocking another user, chosen by a boolean
 * argument. The host activity is notified through ReportActionListener: onReportConfirmed for a
 * report, onBlockConfirmed for a block. Both buttons close the dialog with
 * dismissAllowingStateLoss.
 */
package com.zenrelix.community;

import com.zenrelix.reminder.R;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;


public class ReportUserDialog extends DialogFragment {

    /**
     * True shows the report texts and button, false the block ones; the value comes from the
     * arguments.
     */
    private  boolean reportMode = false;
    private String reportedUser;

    private void onNegativeClick(DialogInterface dialog, int which) {
        dismissAllowingStateLoss();
    }

    /**
     * The host activity must implement ReportActionListener, or this cast throws.
     */
    private void onPositiveReportClick(Activity activity, DialogInterface dialog, int which) {
        if (activity != null) {
            ((ReportActionListener) activity).onReportConfirmed();
        }
        dismissAllowingStateLoss();
    }

    private void onPositiveBlockClick(Activity activity, DialogInterface dialog, int which) {
        if (activity != null) {
            ((ReportActionListener) activity).onBlockConfirmed();
        }
        dismissAllowingStateLoss();
    }

    /**
     * Arguments live in a Bundle so the mode and user name survive recreation.
     */
    public static ReportUserDialog newInstance(boolean reportDialog, String user) {
        ReportUserDialog f = new ReportUserDialog();

        Bundle args = new Bundle();
        args.putBoolean("report_dialog", reportDialog);
        args.putString("report_user", user);

        f.setArguments(args);

        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        reportMode = arguments.getBoolean("report_dialog");
        reportedUser = arguments.getString("report_user");

        // The lambdas below capture this activity, so confirmation notifies the activity that was
        // current when the dialog was built.
        final Activity activity = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Always overwritten by one of the two branches below.
        builder.setTitle("Test title");
        if (reportMode) {
            builder.setTitle(String.format(getResources().getString(R.string.reportUserTitle), reportedUser));
            builder.setMessage(R.string.reportUserMessage);
        } else {
            builder.setTitle(String.format(getResources().getString(R.string.blockUserTitle), reportedUser));
            builder.setMessage(R.string.blockUserMessage);
        }
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> onNegativeClick(dialog, which));
        if (reportMode) {
            builder.setPositiveButton(R.string.reportUserButton, (dialog, which) -> onPositiveReportClick(activity, dialog, which));
        } else {
            builder.setPositiveButton(R.string.blockUserButton, (dialog, which) -> onPositiveBlockClick(activity, dialog, which));
        }

        return builder.create();
    }

}
