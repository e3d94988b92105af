package com.zenrelix.community;

import com.zenrelix.reminder.R;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.DialogFragment;

import com.zenrelix.common.ItemData;


/**
 * Asks the user to pick one radio option, then hands the item and the chosen button id to the
 * fragment.
 */
public class RadioChoiceDialog extends DialogFragment {
    boolean allowEdit;
    RadioGroup radioGroup;

    /**
     * The item and the edit flag go in the arguments, and a dialog that the system recreates takes
     * its host fragment as the listener, so it still has them.
     */
    public static RadioChoiceDialog newInstance(CommunityFragment listener, ItemData item, boolean allowEdit) {
        RadioChoiceDialog dialog = new RadioChoiceDialog();
        dialog.listener = listener;
        Bundle args = new Bundle();
        args.putParcelable("itemdata", item);
        args.putBoolean("allowedit", allowEdit);
        dialog.setArguments(args);
        return dialog;
    }

    private void onCancelClicked(DialogInterface dialogInterface, int i) {
        dismissAllowingStateLoss();
    }

    private void onOkClicked(DialogInterface dialogInterface, int i) {
        if(listener != null) {
            // Returns -1 when nothing is checked, and that value is still passed on.
            int selectedId = radioGroup.getCheckedRadioButtonId();
            listener.showReportOrBlockDialog(item, selectedId);
        }
        dismissAllowingStateLoss();
    }

    CommunityFragment listener;
    ItemData item;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        item = getArguments().getParcelable("itemdata");
        allowEdit = getArguments().getBoolean("allowedit");
        if (listener == null) {
            listener = (CommunityFragment) getParentFragment();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View view = inflater.inflate(R.layout.radio_choice_dialog, null);

        radioGroup = view.findViewById(R.id.radio_group);

        // The stale-post option is enabled only when allowEdit is set; otherwise it keeps whatever
        // state the layout gives it.
        if(allowEdit) {
            RadioButton stalePostButton = radioGroup.findViewById(R.id.stale_post);
            if(stalePostButton != null) {
                stalePostButton.setEnabled(true);
            }
        }

        builder.setView(view);
        builder.setNegativeButton(android.R.string.cancel, (dialog, id) -> RadioChoiceDialog.this.onCancelClicked(dialog, id));
        builder.setPositiveButton(android.R.string.ok, (dialog, id) -> RadioChoiceDialog.this.onOkClicked(dialog, id));

        return builder.create();
    }
}
