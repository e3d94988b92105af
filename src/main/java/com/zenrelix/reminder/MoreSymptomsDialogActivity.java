/*
 * Hosts SymptomsPagerFragment as a dialog-like screen with OK and Cancel buttons for editing a
 * DayRecord passed in the intent extras. On first launch, onCreate builds the fragment from the
 * "day_record_key" parcel and the "active_page_key" page index. After a recreation it finds the
 * existing fragment by its tag instead. OK asks the fragment to save. The result comes back
 * through onSaveFinished, which dismisses the progress dialog, tells the fragment, and finishes
 * with RESULT_OK when a nonzero id was stored. Cancel, or leaving any other way, reports
 * RESULT_CANCELED.
 */
package com.zenrelix.reminder;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.reminder.ProgressDialogFragment;
import app.reminder.SymptomsPagerFragment;

import com.zenrelix.reminder.util.DayRecord;

public class MoreSymptomsDialogActivity extends AppCompatActivity {

    /**
     * Null when onCreate finished early for lack of a record, or when no fragment was found under
     * its tag after recreation.
     */
    private SymptomsPagerFragment fragment = null;

    View.OnClickListener okListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Starts the save only; the outcome arrives later through onSaveFinished.
            fragment.saveData();
        }
    };

    View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setResult(RESULT_CANCELED);
            try {
                finish();
            } catch (Exception e) {

            }
        }
    };

    /**
     * A null or 0 id counts as a failed save: the dialog is dismissed and the fragment is told,
     * but the activity stays open.
     */
    public void onSaveFinished(Long id) {
        Fragment progressFragment = getSupportFragmentManager().findFragmentByTag("save_progress_dialog");

        // dismissAllowingStateLoss lets the dialog close even after the activity state has been
        // saved.
        if (progressFragment != null && progressFragment instanceof ProgressDialogFragment) {
            ((ProgressDialogFragment) progressFragment).dismissAllowingStateLoss();
        }

        if (fragment != null) {
            fragment.onSaveComplete(id);
        }
        if (id != null && id != 0) {
            setResult(RESULT_OK);
            try {
                finish();
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        setContentView(R.layout.settings_home_fixed);

        // After a recreation the fragment manager has already restored the fragment, so a new one
        // is created only on first launch.
        if (savedInstanceState == null) {
            if (extras != null) {
                DayRecord dayRecord = extras.getParcelable("day_record_key");
                if (dayRecord != null) {
                    // The page index defaults to 0 when the extra is absent.
                    fragment = SymptomsPagerFragment.newInstance(dayRecord, extras.getInt("active_page_key", 0));
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_holder, fragment, "content_tag_key");
                    fragmentTransaction.commit();
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } else {
            Fragment currFragment = getSupportFragmentManager().findFragmentByTag("content_tag_key");

            if (currFragment != null && currFragment instanceof SymptomsPagerFragment) {
                fragment = (SymptomsPagerFragment) currFragment;
            }

        }

        // Set before any button is pressed, so back or an early finish reports cancellation.
        setResult(RESULT_CANCELED);
        findViewById(R.id.cancel_button).setOnClickListener(cancelListener);
        findViewById(R.id.ok_button).setOnClickListener(okListener);

    }
}
