/*
 * Shows three checkable buttons for the pill, patch and ring methods and keeps their check state
 * in step with the method id stored in the wizard data. Each click listener writes its method id,
 * then selectType checks the matching button and unchecks the others; onCreateView calls
 * selectType once to restore the stored choice. The data comes from the OnboardingWizard host, and
 * the buttons must be bound before selectType runs.
 */
package ui.wizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenrelix.reminder.R;
import com.zenrelix.reminder.model.PillWizardData;
import com.zenrelix.reminder.view.CheckableLinearLayout;
import com.zenrelix.reminder.wizard.OnboardingWizard;

import pager.WizardPage;
import app.reminder.loader.PillSchedule;

public class PillTypePage  extends WizardPage {
    private PillWizardData data;
    private CheckableLinearLayout pillButton;
    private CheckableLinearLayout patchButton;
    private CheckableLinearLayout ringButton;
    /**
     * Each listener writes the method first and then reads it back, so selectType sees the stored
     * value.
     */
    View.OnClickListener pillListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            data.setMethod(PillSchedule.PILL.getId());
            selectType(data.getMethod());
        }
    };
    View.OnClickListener patchListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            data.setMethod(PillSchedule.PATCH.getId());
            selectType(data.getMethod());
        }
    };
    View.OnClickListener ringListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            data.setMethod(PillSchedule.RING.getId());
            selectType(data.getMethod());
        }
    };

    public static PillTypePage newInstance() {
        return new PillTypePage();
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.pill_wizard_page_1, container, false);

        pillButton = view.findViewById(R.id.pill_button);
        patchButton = view.findViewById(R.id.patch_button);
        ringButton = view.findViewById(R.id.ring_button);

        pillButton.setOnClickListener(pillListener);
        patchButton.setOnClickListener(patchListener);
        ringButton.setOnClickListener(ringListener);


        // Listeners are attached before data is set, but clicks cannot arrive until the view is
        // shown, by which time data is assigned.
        data = ((OnboardingWizard) getActivity()).getPillWizardData();
        int pillType = data.getMethod();
        selectType(pillType);

        return view;
    }

    /**
     * Checks the button for the given method id and unchecks the rest, e.g. a PATCH id checks
     * patchButton and clears pill and ring. An id that fromId cannot map is replaced by PILL, both
     * on screen and in the data; UNDEFINED leaves all three unchecked.
     */
    public void selectType(int pillType) {
        PillSchedule type = PillSchedule.fromId(pillType);
        if (type == null) {
            // unknown method, default to PILL
            type = PillSchedule.PILL;
            data.setMethod(type.getId());
        }

        if (type == PillSchedule.UNDEFINED) {
            // Each uncheck is guarded by isChecked so buttons already off are not set again.
            if (patchButton.isChecked()) {
                patchButton.setChecked(false);
            }
            if (ringButton.isChecked()) {
                ringButton.setChecked(false);
            }
            if (pillButton.isChecked()) {
                pillButton.setChecked(false);
            }
        } else if (type == PillSchedule.PILL) {
            pillButton.setChecked(true);
            if (patchButton.isChecked()) {
                patchButton.setChecked(false);
            }
            if (ringButton.isChecked()) {
                ringButton.setChecked(false);
            }
        } else if (type == PillSchedule.PATCH) {
            patchButton.setChecked(true);
            if (pillButton.isChecked()) {
                pillButton.setChecked(false);
            }
            if (ringButton.isChecked()) {
                ringButton.setChecked(false);
            }
        }

        // RING is tested in its own if after the chain; none of the earlier types reach it.
        if (type == PillSchedule.RING) {
            ringButton.setChecked(true);
            if (patchButton.isChecked()) {
                patchButton.setChecked(false);
            }
            if (pillButton.isChecked()) {
                pillButton.setChecked(false);
            }
        }
    }

}
