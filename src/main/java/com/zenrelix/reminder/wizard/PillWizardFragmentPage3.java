/*
 * Edits the reminder's time, repeat interval, title, subtitle, icon, ringtone and notification
 * switch as one wizard page, backed by the pillWizardData field. onCreateView fills each control
 * from the data and wires the listeners. Time, interval, icon, switch and the pre-Android 8
 * ringtone pick are written to the data as they happen. The two text fields reach it only through
 * saveData, which onPause and OnboardingWizard call. onResume and setUserVisibleHint copy the
 * stored title and subtitle back into the fields. On Android 8 and later the ringtone lives in a
 * notification channel's system settings and is only read back for display; earlier versions pick
 * it in RingtonePickerActivity, and both routes use request code 105.
 */
package com.zenrelix.reminder.wizard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import app.helpers.PillAlarmScheduler;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenrelix.reminder.R;
import com.zenrelix.reminder.ReminderApp;
import com.zenrelix.reminder.RingtonePickerActivity;
import com.zenrelix.reminder.model.PillWizardData;
import com.zenrelix.reminder.view.TimePicker;

import logging.Logger;

import pager.WizardPage;

import ui.wizard.ImageSpinnerAdapter;
import ui.wizard.TextSpinnerAdapter;

import java.util.List;

public class PillWizardFragmentPage3 extends WizardPage implements AdapterView.OnItemSelectedListener {
    @BindView(R.id.icon_image)
    ImageView iconButton;

    @BindView(R.id.mask_view)
    View maskView;

    @BindView(R.id.ringtone_name)
    TextView ringtoneName;

    @BindView(R.id.reminder_title)
    EditText reminderTitle;

    @BindView(R.id.reminder_subtitle)
    EditText reminderSubTitle;

    @BindView(R.id.settings_frame)
    FrameLayout settingsFrame;

    /**
     * Found with findViewById instead of a binding, so a layout without it yields null and the
     * time setup is skipped.
     */
    TimePicker timePicker;
    /**
     * onCreateView reads this straight after the component inject call, so it must be set by then;
     * PillWizardFragmentAccess can also set it.
     */
    PillWizardData pillWizardData;
    /**
     * This class never assigns it, yet the ringtone code reads it, so it must be set from outside,
     * as PillWizardFragmentAccess does.
     */
    Context context;

    public static PillWizardFragmentPage3 newInstance() {
        return new PillWizardFragmentPage3();
    }

    private void setRingtoneName(String title) {
        // The underline spans the whole title, from 0 to its length; an empty title gives an empty
        // span and a blank label.
        SpannableString spannableString = new SpannableString(title);
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
        ringtoneName.setText(spannableString);
    }

    private TimePicker.TimeSetListener timeSetListener = new TimePicker.TimeSetListener() {
        @Override
        public void onTimeChanged(TimePicker view, int h, int m) {
            // Time changes are written to the data immediately, without waiting for saveData.
            pillWizardData.setReminderTime(h, m);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.pill_wizard_page_3, container, false);
        ButterKnife.bind(this, v);
        ReminderApp app = ((ReminderApp) getActivity().getApplication());
        app.getAppComponent().inject(this);

        timePicker = v.findViewById(R.id.reminder_time);
        if (timePicker != null) {
            timePicker.setTime(pillWizardData.getReminderHour(), pillWizardData.getReminderMinute());
            timePicker.setOnTimeSetListener(timeSetListener);

        }

        //Repeat
        List<String> intervals = PillWizardData.getReminderIntervals();
        ArrayAdapter<String> intervalAdapter = new TextSpinnerAdapter(getActivity(), intervals);
        Spinner intervalSpinner = v.findViewById(R.id.repat_interval);
        intervalSpinner.setOnItemSelectedListener(this);
        intervalSpinner.setAdapter(intervalAdapter);
        // The adapter holds strings, so the int interval is looked up by its text: an interval of
        // 7 matches the item "7". Passing false to setSelection skips the selection animation.
        int pos = intervalAdapter.getPosition("" + pillWizardData.getRepeatInterval());
        intervalSpinner.setSelection(pos, false);

        reminderTitle.setText(pillWizardData.getTitle());
        reminderSubTitle.setText(pillWizardData.getSubTitle());

        iconButton.setImageResource(pillWizardData.getReminderIcon());
        // Mask, field enablement and the 0.3 alpha follow the notification flag here and in the
        // switch listener below; the two places must stay in step.
        maskView.setVisibility(pillWizardData.isNotificationsActive() ? View.INVISIBLE : View.VISIBLE);

        reminderTitle.setEnabled(pillWizardData.isNotificationsActive());
        reminderSubTitle.setEnabled(pillWizardData.isNotificationsActive());
        settingsFrame.setAlpha(pillWizardData.isNotificationsActive() ? 1.0f : 0.3f);

        // On Android 8 and later the label comes from the channel's ringtone. Before that it comes
        // from the data, and a null title leaves the label as laid out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            updateRingtoneFromSettings();
        } else {
            String title = PillAlarmScheduler.getRingtoneName(pillWizardData, context);
            if (title != null) {
                setRingtoneName(title);
            }
        }

        SwitchCompat notificationToggle = v.findViewById(R.id.notification_active);
        if(notificationToggle != null) {
            notificationToggle.setChecked(pillWizardData.isNotificationsActive());
            notificationToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The flag is written to the data at once, and the same view updates as in
                    // onCreateView follow.
                    pillWizardData.setNotificationsActive(isChecked);
                    maskView.setVisibility(isChecked ? View.INVISIBLE : View.VISIBLE);
                    reminderTitle.setEnabled(isChecked);
                    reminderSubTitle.setEnabled(isChecked);
                    settingsFrame.setAlpha(isChecked ? 1.0f : 0.3f);

                }
            });
        }

        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the page becomes visible the fields are reloaded from the data; the null checks
        // cover calls made before onCreateView has bound the views.
        if(isVisibleToUser) {
            if(reminderTitle != null)
                reminderTitle.setText(pillWizardData.getTitle());
            if(reminderSubTitle != null)
                reminderSubTitle.setText(pillWizardData.getSubTitle());
        }
    }

    @OnClick(R.id.reminder_icon)
    public void changeReminderIcon(View v) {
        showIconPicker();
    }

    @OnClick(R.id.ringtone)
    public void ringtoneSelector(View view) {
        // On Android 8 and later the sound belongs to notification channel channel_02 and is
        // edited in system settings, which return no choice. Older versions pass the current
        // sound, if any, to RingtonePickerActivity under RingtoneExistingURI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, "channel_02");
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            startActivityForResult(intent, 105);
        } else {
            Intent intent = new Intent(context, RingtonePickerActivity.class);
            Uri currentRingtone = PillAlarmScheduler.getSoundUri(pillWizardData);
            if (currentRingtone != null) {
                intent.putExtra("RingtoneExistingURI", currentRingtone.toString());
            }
            startActivityForResult(intent, 105);
        }
    }

    private void showIconPicker() {
        // Adapter items are drawable resource ids, shown in a grid inside a dialog.
        List<Integer> icons = PillWizardData.getReminderIconOptions();
        ImageSpinnerAdapter iconAdapter = new ImageSpinnerAdapter(getActivity(), icons);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final GridView gridView = (GridView) inflater.inflate(R.layout.pill_notif_icon_grid, null);
        gridView.setAdapter(iconAdapter);


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.CustomAlertDialog);
        builder.setView(gridView);
        builder.setTitle(R.string.reminder_icon_label);

        // The dialog is shown before the click listener is set, and the listener dismisses it
        // through this captured reference.
        final AlertDialog dialog = builder.show();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The image shows the item's resource id, but the data stores the position:
                // tapping the third icon stores 2.
                int iconResourceId = (int) parent.getAdapter().getItem(position);
                iconButton.setImageResource(iconResourceId);
                if (pillWizardData != null) {
                    pillWizardData.setReminderIcon(position);
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Returns true only when the copy finishes without an exception. Null views, as before
     * onCreateView or after unbinding, are skipped and leave the data as it was.
     */
    public boolean saveData() {
        Logger.debug("saveData()");
        boolean result = false;
        try {
            if (reminderTitle != null) {
                pillWizardData.setTitle(reminderTitle.getText().toString());
            }
            if (reminderSubTitle != null) {
                pillWizardData.setSubTitle(reminderSubTitle.getText().toString());
            }
            result = true;
        } catch (Exception e) {
            Logger.error(e, "saveData");
        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (reminderTitle != null) {
            reminderTitle.setText(pillWizardData.getTitle());
        }
        if (reminderSubTitle != null) {
            reminderSubTitle.setText(pillWizardData.getSubTitle());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving on pause keeps typed text in the data when the activity goes to the background.
        saveData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // On Android 8 and later any return with code 105 rereads the channel ringtone, since the
        // settings screen returns nothing. Earlier versions act only on RESULT_OK and copy the
        // picked URI and title from the extras.
        if (requestCode == 105) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                updateRingtoneFromSettings();
            } else if (resultCode == Activity.RESULT_OK) {
                String uri = intent.getStringExtra("RingtonePickedURI");
                pillWizardData.setRingtone(uri);

                String title = intent.getStringExtra("RingtonePickedTitle");
                pillWizardData.setRingtoneTitle(title);
                setRingtoneName(title);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    private void updateRingtoneFromSettings() {
        String newRingtoneName = PillAlarmScheduler.getChannelRingtoneTitle(context);
        // A channel without a ringtone title shows as an empty label.
        if (newRingtoneName == null) {
            newRingtoneName = "";
        }
        setRingtoneName(newRingtoneName);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos,
                               long id) {
        // Interval items are numeric strings parsed back to int, so "14" stores 14; a non-numeric
        // item would throw NumberFormatException.
        pillWizardData.setRepeatInterval(Integer.valueOf((String) parent.getItemAtPosition(pos)));
    }
}
