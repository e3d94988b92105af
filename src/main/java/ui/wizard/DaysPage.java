/*
 * Lets the user pick the start date, the active and break day counts and the placebo option for
 * the chosen method, and writes each choice straight into the wizard data taken from the
 * OnboardingWizard host. onCreateView builds the date picker and placebo switch from stored
 * values, then bindSpinners fills the day controls for the method. setUserVisibleHint repeats that
 * binding each time the page becomes visible, so the controls follow whatever method is stored at
 * that moment. Spinner picks come back through onItemSelected, which this page registers for both
 * spinners.
 */
package ui.wizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.zenrelix.reminder.R;
import com.zenrelix.reminder.model.PillWizardData;
import com.zenrelix.reminder.view.DatePicker;
import com.zenrelix.reminder.wizard.OnboardingWizard;

import app.helpers.DateUtils;
import app.reminder.loader.PillSchedule;
import pager.WizardPage;
import logging.Logger;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class DaysPage  extends WizardPage implements AdapterView.OnItemSelectedListener{
    /**
     * Wizard data fetched from the host activity; null until onCreateView or a visible
     * setUserVisibleHint assigns it, and every listener here writes into it.
     */
    private PillWizardData data;
    private DatePicker startDatePicker;

    /**
     * Stores whatever date is picked, even a future one; a future date only adds a short warning
     * toast.
     */
    private DatePicker.DateSetListener dateSetListener = new DatePicker.DateSetListener() {
        @Override
        public void onDateChanged(final DatePicker picker, final int startYear,
                                  final int startMonth, final int startDay) {
            Logger.d("startListener changed");
            Calendar calendar = Calendar.getInstance();
            DateUtils.clearTime(calendar);

            // With both calendars at midnight only the day counts: picking today compares equal
            // and picking tomorrow compares as later.
            Calendar c = new GregorianCalendar(startYear, startMonth, startDay);
            DateUtils.clearTime(c);

            // Calendar.compareTo gives -1 when today is before the picked day, e.g. today the 3rd
            // and the 4th picked.
            if (calendar.compareTo(c) == -1) {
                Toast.makeText(getActivity(), R.string.start_date_in_future, Toast.LENGTH_SHORT).show();
            }
            data.setStartDate(startYear, startMonth, startDay);
        }
    };


    public static DaysPage newInstance() {
        return new DaysPage();
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
    }

    /**
     * Maps a schedule to its settings title string; schedules other than PILL, PATCH and RING give
     * 0.
     */
    private int getTitleRes(PillSchedule type) {
        switch (type) {
            case PILL:
                return R.string.pill_settings;
            case PATCH:
                return  R.string.patch_settings;
            case RING:
                return  R.string.ring_settings;
            default:
                return 0;
        }
    }
    /**
     * Fills the title and the active and break day controls for a schedule. It returns at once
     * when the schedule or view is null, as happens when setUserVisibleHint runs before the view
     * exists or before data is set.
     */
    private void bindSpinners (View view, PillSchedule schedule) {

        if (schedule == null || view == null) {
            return;
        }

        TextView titleTV = view.findViewById(android.R.id.title);

        int titleRes = getTitleRes(schedule);

        titleTV.setText(titleRes);

        ArrayAdapter adapter;

        // Day counts as strings; the spinner adapter shows them and the stored value is parsed
        // back with Integer.valueOf.
        List daysNumbers = PillWizardData.getActiveDayOptions(schedule);

        Spinner spinner;
        TextView tv;

        spinner = view.findViewById(R.id.active_days);
        tv = view.findViewById(R.id.active_days_tv);
        // Day options are different for each method
        if (schedule == PillSchedule.PILL || schedule == PillSchedule.RING) {
            // PILL and RING pick from a spinner; any other schedule gets a fixed text showing the
            // first option.
            tv.setVisibility(View.GONE);
            // The stored count is found by its string form, e.g. 21 active days selects the
            // position of "21".
            adapter = new TextSpinnerAdapter(getActivity(), daysNumbers);
            spinner.setAdapter(adapter);
            spinner.setOnItemSelectedListener(this);
            // select the stored value without animation
            spinner.setSelection(adapter.getPosition("" + data.getActiveDays(schedule)), false);
            spinner.setVisibility(View.VISIBLE);
        } else {
            spinner.setVisibility(View.GONE);
            // Other schedules have one fixed value, so the first option is both shown and written
            // to the data, replacing any earlier count.
            if (daysNumbers != null) {
                tv.setText((String) daysNumbers.get(0));
                tv.setVisibility(View.VISIBLE);
                data.setActiveDays(Integer.valueOf((String)daysNumbers.get(0)));
            }
        }

        List breakNumbers = PillWizardData.getBreakDayOptions(schedule);
        // Day options are different for each method
        spinner = view.findViewById(R.id.break_days);
        tv = view.findViewById(R.id.break_days_tv);
        // Same split as for active days, applied to the break days.
        if (schedule == PillSchedule.PILL || schedule == PillSchedule.RING) {
            tv.setVisibility(View.GONE);
            adapter = new TextSpinnerAdapter(getActivity(), breakNumbers);
            spinner.setOnItemSelectedListener(this);
            spinner.setAdapter(adapter);
            // select the stored value without animation
            spinner.setSelection(adapter.getPosition("" + data.getBreakDays(schedule)), false);
            spinner.setVisibility(View.VISIBLE);
        } else {
            spinner.setVisibility(View.GONE);
            if (breakNumbers != null) {
                tv.setText((String)breakNumbers.get(0));
                tv.setVisibility(View.VISIBLE);
                data.setBreakDays(Integer.valueOf((String)breakNumbers.get(0)));
            }
        }


    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.pill_wizard_page_2, container, false);

        // Requires the host to be an OnboardingWizard, or the cast throws.
        data = ((OnboardingWizard) getActivity()).getPillWizardData();
        PillSchedule pillType = PillSchedule.fromId(data.getMethod());

        int year;
        int month;
        int day;

        // A start date of zero or less means none is stored yet, so the picker opens on today.
        if (data.getStartDate() <= 0) {
            final Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
        } else {
            year = data.getStartYear();
            month = data.getStartMonth();
            day = data.getStartDay();
        }

        startDatePicker = view.findViewById(R.id.start_date);
        if (startDatePicker != null) {
            startDatePicker.setDate(year, month, day);
            startDatePicker.setOnDateSetListener(dateSetListener);
        }

        // The switch starts from the stored flag and writes each toggle straight back.
        final SwitchCompat placebo = view.findViewById(R.id.placebo);
        if (placebo != null) {
            placebo.setChecked(data.isTakePlacebo());
            placebo.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    data.setTakePlacebo(isChecked);
                }
            });
        }

        bindSpinners(view, pillType);

        return view;
    }

    /**
     * Both day spinners share this listener and are told apart by view id; the selected string,
     * e.g. "7", is parsed and stored as the active or break day count.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.active_days) {
            data.setActiveDays(Integer.valueOf((String) parent.getItemAtPosition(position)));
        } else if (parent.getId() == R.id.break_days) {
            data.setBreakDays(Integer.valueOf((String) parent.getItemAtPosition(position)));
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // do nothing
    }

    /**
     * Rebinds whenever the page becomes visible, re-reading data from the activity so the day
     * controls and placebo row follow the method now stored. getView is null before onCreateView,
     * so bindSpinners and the placebo step then do nothing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            Logger.d("setUserVisibleHint: setup spinners and text views");
            OnboardingWizard activity = (OnboardingWizard) getActivity();
            if (activity != null) {
                data = activity.getPillWizardData();
            }

            PillSchedule pillType = null;
            if (data != null) {
                pillType = PillSchedule.fromId(data.getMethod());
            }

            View view = getView();

            bindSpinners(view, pillType);


            if (view != null) {
                LinearLayout placeboLayout = view.findViewById(R.id.placebo_holder);
                if (placeboLayout != null) {
                    // The placebo row is shown only for PILL.
                    placeboLayout.setVisibility(pillType == PillSchedule.PILL ?
                            View.VISIBLE: View.GONE);
                }
            }

        }

    }

}
