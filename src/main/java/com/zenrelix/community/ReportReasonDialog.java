/*
 * Shows a confirmation dialog for one of four report reasons about a post or user. The reason
 * code, user name, user id and post id come from the arguments. Confirming passes the reason and
 * ids to the parent CommunityFragment's handleReportAction. Both buttons close the dialog with
 * dismissAllowingStateLoss, so closing works even after the host has saved its state.
 */
package com.zenrelix.community;

import com.zenrelix.reminder.R;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;


public class ReportReasonDialog  extends DialogFragment {

    /**
     * The four reason codes that onCreateDialog recognises. Any other value gives an empty title,
     * the default OK button and no message.
     */
    public static int REASON_SPAM = 100;
    public static int REASON_BLOCK_USER = 200;
    public static int REASON_REPORT_USER = 300;
    public static int REASON_STALE_POST = 400;

    private int  reportType;
    private String reportedUser;
    private int userId;
    private int postId;

    private void onCancelClicked(DialogInterface dialog, int which) {
        dismissAllowingStateLoss();
    }

    /**
     * The dialog must be shown as a child of a CommunityFragment. Otherwise the cast fails, the
     * error is logged, and the dialog still closes without reporting.
     */
    private void onConfirmClicked(DialogInterface dialog, int which) {
        try {
            CommunityFragment parent = (CommunityFragment) getParentFragment();
            parent.handleReportAction(reportType, postId, userId);
        } catch (Exception ex) {
            Log.e("ReportDialog", "", ex);
        }
        dismissAllowingStateLoss();
    }

    /**
     * The values go into arguments so they survive recreation; onCreateDialog reads them back into
     * the fields.
     */
    public static ReportReasonDialog newInstance(int reportDialog, String user, int aUserId, int aPostId) {
        ReportReasonDialog f = new ReportReasonDialog();

        Bundle args = new Bundle();
        args.putInt("report_dialog", reportDialog);
        args.putString("report_user", user);
        args.putInt("user_id", aUserId);
        args.putInt("post_id", aPostId);

        f.setArguments(args);

        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        reportType = arguments.getInt("report_dialog");
        reportedUser = arguments.getString("report_user");
        userId = arguments.getInt("user_id");
        postId = arguments.getInt("post_id");

        final FragmentActivity activity = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Used when the reason code matches no branch below.
        int positiveButtonLabel = android.R.string.ok;
        String title = "";
        if (reportType == REASON_SPAM) {
            title = getResources().getString(R.string.reasonFirstTitle);
            positiveButtonLabel = R.string.reasonFirstButton;
            builder.setMessage(R.string.reasonFirstMessage);
        } else if (reportType ==  REASON_BLOCK_USER) {
            // The block and report-user titles format the reported user's name into their string
            // resource.
            title = String.format(getResources().getString(R.string.blockUserTitle), reportedUser);
            positiveButtonLabel = R.string.blockUserButton;
            builder.setMessage(R.string.blockUserMessage);
        } else if (reportType ==  REASON_REPORT_USER) {
            title = String.format(getResources().getString(R.string.reasonThirdTitle), reportedUser);
            positiveButtonLabel = R.string.reasonThirdButton;
            builder.setMessage(R.string.reasonThirdMessage);
        } else if (reportType ==  REASON_STALE_POST) {
            title = getResources().getString(R.string.reasonFourth);
            // The stale-post case uses one string for both the title and the button label.
            positiveButtonLabel = R.string.reasonFourth;
            builder.setMessage(R.string.reasonFourthMessage);
        }

        builder.setTitle(title);
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> onCancelClicked(dialog, which));
        builder.setPositiveButton(positiveButtonLabel, (dialog, which) -> onConfirmClicked(dialog, which));
        return builder.create();
    }
}
