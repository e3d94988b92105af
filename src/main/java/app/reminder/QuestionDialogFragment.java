/*
 * Asks the user to confirm or cancel a day's dose, and shows that day's date description as the
 * question. onAttach runs the app component's injection and takes the host activity as the
 * ConfirmDialogListener. onCreateDialog inflates the layout and connects the OK and Cancel buttons
 * to onOkButton and onCancelButton. When the ident is 0 or today's, OK records today as the last
 * confirmed date, saves it and reschedules the alarm. For the same idents, Cancel restores the
 * earlier confirmed date while the schedule is enabled. Every button press then tells the
 * listener, with request code 1001, and dismisses the dialog.
 */
package app.reminder;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;

import app.helpers.PillAlarmScheduler;

import com.zenrelix.reminder.R;
import com.zenrelix.reminder.ReminderApp;
import com.zenrelix.reminder.dbmodels.DayTable;
import com.zenrelix.reminder.model.PillWizardData;

import java.util.Calendar;

public class QuestionDialogFragment extends DialogFragment {
    /**
     * Set in onAttach and cleared in onDetach. The button handlers skip all schedule work and
     * notification while it is null, but still dismiss the dialog.
     */
    private ConfirmDialogListener listener;
    PillWizardData wizardData; // injected through QuestionDialogHelper

    /**
     * position carries the day_index argument, not the layout value.
     */
    private void onCancelButton(int ident, int position, Dialog dialog, View v) {
        if (listener != null) {
            Calendar today = Calendar.getInstance();
            // Only ident 0 or an ident equal to today's calcIdent affects the schedule. Any other
            // day only reports the cancel.
            if ((ident == 0) || (ident ==  DayTable.calcIdent(today))) {
                // With an active schedule, cancelling restores the previous confirmed date,
                // reschedules the alarm and reports the cancel.
                if (PillAlarmScheduler.getPillSchedule(wizardData).isEnabled()) {
                    wizardData.setLastConfirmedDate(wizardData.getOldConfirmedDate());
                    wizardData.saveToPreferences(true);
                    PillAlarmScheduler.scheduleAlarm(wizardData);
                    listener.onCancelled(1001, ident, position);
                } else {
                    listener.onCancelled(1001, ident, position);
                }


            } else {
                // Every branch reports the cancel with the same request code, 1001.
                listener.onCancelled(1001, ident, position);
            }


        }
        // Runs even when no listener is attached.
        dialog.dismiss();
    }

    /**
     * OK follows the same rule as cancel: preferences and the alarm change only for ident 0 or
     * today.
     */
    private void onOkButton(int ident, int position, Dialog dialog, View v) {
        if (listener != null) {
            Calendar today = Calendar.getInstance();

            if ((ident == 0) || (ident ==  DayTable.calcIdent(today))) {
                // Today's Calendar becomes the last confirmed date. It is saved before
                // scheduleAlarm so the alarm is built from the updated data.
                wizardData.setLastConfirmedCalendar(today);
                wizardData.saveToPreferences(true);
                PillAlarmScheduler.scheduleAlarm(wizardData);
            }
            // Called for every ident, including days other than today.
            listener.onConfirmed(1001, ident, position);
        }
        dialog.dismiss();
    }

    /**
     * The position parameter is stored under "layout", and viewPagerPosition under "day_index",
     * which the button handlers receive as position.
     */
    static public QuestionDialogFragment newInstance(int titleId, int messageId, int position, int ident, int viewPagerPosition) {
        QuestionDialogFragment f = new QuestionDialogFragment();

        Bundle args = new Bundle();
        args.putInt("title", titleId);
        args.putInt("message", messageId);
        args.putInt("layout", position);
        args.putInt("ident", ident);
        args.putInt("day_index", viewPagerPosition);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();

        // Gives the dialog window the DialogAnimation style for its enter and exit animations.
        attributes.windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int title = getArguments().getInt("title");
        getArguments().getInt("layout");
        int ident = getArguments().getInt("ident");
        int index = getArguments().getInt("day_index");
        // wizardData must already be set when the dialog is built, because it is used here without
        // a null check.
        String date = wizardData.getDateDescription(ident);


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.CustomAlertDialog);

        LayoutInflater li = getActivity().getLayoutInflater();
        final View v = li.inflate(R.layout.question_dialog, null);
        builder.setView(v);

        if (title > 0) {
            builder.setTitle(title);
        }

        final Dialog dlg = builder.create();
        // Final copies of the arguments, so the anonymous click listeners below can use them.
        final int finalIdent = ident;
        final int finalIndex = index;
        TextView textView = v.findViewById(R.id.question_text);
        textView.setText(date);

        final QuestionDialogFragment that = this;

        final AppCompatButton cancelButton = v.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                that.onCancelButton(finalIdent, finalIndex, dlg, v);
            }
        });

        AppCompatButton okButton = v.findViewById(R.id.ok_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                that.onOkButton(finalIdent, finalIndex, dlg, v);
            }
        });

        // Cancelling by back press or an outside touch dismisses the dialog without going through
        // onCancelButton, so the listener is not called.
        dlg.setCancelable(true);
        this.setCancelable(true);


        return dlg;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ReminderApp app = (ReminderApp) activity.getApplication();

        app.getAppComponent().inject(this);

        // The host activity must implement ConfirmDialogListener, or this cast throws
        // ClassCastException.
        listener = (ConfirmDialogListener) activity;
    }

    @Override
    public void onDetach() {
        // Dropping the reference means a button press after detach cannot call back into the old
        // activity.
        listener = null;
        super.onDetach();
    }


}
