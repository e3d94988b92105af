/*
 * Controls the row of action buttons for the selected calendar day. showDay stores the day and its
 * list index and tints each button from the day's values. Each click handler then changes one
 * value on that DayTable, retints its button, reports the index through dayListener.applyDayResult
 * and persists the day with saveDay. init must run first: it sets the context and colors, binds
 * the view fields and reads the pill schedule. Until showDay supplies a day with an index of 0 or
 * more, every handler returns early.
 */
package com.zenrelix.reminder.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.helpers.SaveDayEntriesTask;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.calendar.CalendarContract;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.zenrelix.reminder.MainActivity;
import com.zenrelix.reminder.R;
import com.zenrelix.reminder.SymptomsActivity;
import com.zenrelix.reminder.dbmodels.DayTable;
import com.zenrelix.reminder.model.PillWizardData;

import app.reminder.loader.PillSchedule;

import logging.Logger;

import java.util.Calendar;
import java.util.GregorianCalendar;

import alert.InputDialog;
import app.reminder.QuestionDialogFragment;

public class CalendarCommandsHolder {
    @BindView(R.id.intercourse)
    ImageButton intercourse;
    @BindView(R.id.headache)
    ImageButton headache;
    @BindView(R.id.more)
    ImageButton more;
    @BindView(R.id.comment)
    ImageButton note;
    @BindView(R.id.pms)
    ImageButton pms;

    //Pill reminder controls
    @BindView(R.id.pill_button)
    ImageButton pill;
    @BindView(R.id.pill_holder)
    FrameLayout pillHolder;
    /**
     * Set in init; its schedule decides whether the pill controls exist, and its placebo flag
     * affects their visibility in showDay.
     */
    PillWizardData pillWizardData;
    /**
     * Read once in init, so a change to the schedule is not seen until init is called again.
     */
    private PillSchedule scheduleType;

    /**
     * Stays -1 until showDay runs; each click handler ignores input while the index is -1 or
     * lower.
     */
    private int dayIndex = -1;
    private Context context;
    private DayTable currentDay;

    CalendarContract dayListener;

    /**
     * Fallback colors only; init replaces all three with resource colors before any tinting.
     */
    int colorActive = Color.RED;
    int colorInactive = Color.BLACK;
    int colorNote = Color.YELLOW;

    public CalendarCommandsHolder(CalendarContract dayListener) {
        this.dayListener = dayListener;
    }

    public void showDay(DayTable day, boolean isClicked, int selectedDayIndex) {
        Logger.d("SetDayValue: " + day);
        currentDay = day;
        dayIndex = selectedDayIndex;
        // Tint rule: a value above 0 uses colorActive and anything else uses colorInactive, while
        // the note button uses colorNote when the note is non-empty.
        intercourse.setColorFilter(day.getIntercourse() > 0 ? colorActive : colorInactive, PorterDuff.Mode.SRC_ATOP);
        headache.setColorFilter(day.getHeadache() > 0 ? colorActive : colorInactive, PorterDuff.Mode.SRC_ATOP);

        note.setColorFilter(!TextUtils.isEmpty(day.getNote()) ? colorNote : colorInactive, PorterDuff.Mode.SRC_ATOP);

        pms.setColorFilter(day.getPms() > 0 ? colorActive : colorInactive, PorterDuff.Mode.SRC_ATOP);
        // The more button turns active when either the symptoms value or the mood value is above
        // 0.
        more.setColorFilter(day.getSymptoms() > 0 || day.getMood() > 0 ? colorActive : colorInactive, PorterDuff.Mode.SRC_ATOP);

        // Visibility of the pill holder is managed only on the PILL schedule; for any other
        // schedule init has already hidden it.
        if (scheduleType == PillSchedule.PILL) {
            Calendar today = Calendar.getInstance();

            // Midnight at the start of the shown day. before(today) is true for past days and for
            // today itself, because that midnight precedes the current time, so only future days
            // are hidden. The condition reduces to isClicked or isTakePlacebo.
            Calendar dayWithoutTime = new GregorianCalendar(day.getYear(), day.getMonth(), day.getDay(), 0, 0);

            if ((isClicked || (!isClicked && pillWizardData.isTakePlacebo())) && dayWithoutTime.before(today)) {
                pillHolder.setVisibility(View.VISIBLE);
            } else {
                pillHolder.setVisibility(View.GONE);
            }
        }
        // The pill tint is applied on every schedule, even while the holder is hidden.
        pill.setColorFilter(day.getPillTaken() > 0 ? colorActive : colorInactive, PorterDuff.Mode.SRC_ATOP);
    }

    @OnClick(R.id.comment)
    public void comment(View v) {
        if (currentDay == null || dayIndex <= -1) {
            return;
        }

        // Builds the dialog message from the day's date, including weekday and year.
        Calendar cal = new GregorianCalendar(currentDay.getYear(), currentDay.getMonth(), currentDay.getDay());
        String dateText = DateUtils.formatDateTime(context, cal.getTimeInMillis(), DateUtils.FORMAT_SHOW_YEAR |
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY);
        // The dialog opens with the current note filled in. On input, the note is stored, the
        // listener is notified, the day is saved and the button is retinted. Clearing the text
        // leaves the button inactive and plays no animation.
        new InputDialog(context, R.style.CustomAlertDialog)
                .setInput(currentDay.getNote())
                .setOnInputListener(new InputDialog.OnInputListener() {
                    @Override
                    public void onInput(String text) {
                        Logger.d("input: " + text);
                        currentDay.setNote(text);
                        dayListener.applyDayResult(dayIndex, null);
                        saveDay();
                        note.setColorFilter(!TextUtils.isEmpty(currentDay.getNote()) ? colorNote : colorInactive, PorterDuff.Mode.SRC_ATOP);
                        if (!TextUtils.isEmpty(text)) {
                            YoYo.with(Techniques.Landing)
                                    .duration(1200)
                                    .playOn(note);
                        }
                    }
                })
                .setTitle(R.string.daily_note)
                .setMessage(dateText)
                .show();
    }

    @OnClick(R.id.intercourse)
    public void intercourse(View v) {
        if (currentDay == null || dayIndex <= -1) {
            return;
        }

        // toggleIntercourse returns the new value, and both the tint and the animation follow it;
        // the animation plays only when the value turns on.
        int value = currentDay.toggleIntercourse();
        intercourse.setColorFilter(value > 0 ? colorActive : colorInactive, PorterDuff.Mode.SRC_ATOP);
        dayListener.applyDayResult(dayIndex, null);
        saveDay();
        if (value > 0) {
            YoYo.with(Techniques.RubberBand)
                    .duration(600)
                    .playOn(intercourse);
        }
    }

    @OnClick(R.id.headache)
    public void headache(View v) {
        if (currentDay == null || dayIndex <= -1) {
            return;
        }

        // Same flow as intercourse, applied to the headache value with a different animation.
        int value = currentDay.toggleHeadache();
        headache.setColorFilter(value > 0 ? colorActive : colorInactive, PorterDuff.Mode.SRC_ATOP);
        dayListener.applyDayResult(dayIndex, null);
        saveDay();
        if (value > 0) {
            YoYo.with(Techniques.RotateIn)
                    .duration(600)
                    .playOn(headache);
        }
    }

    @OnClick(R.id.pms)
    public void pms(View v) {
        if (currentDay == null || dayIndex <= -1) {
            return;
        }

        // Same flow again, applied to the pms value.
        int value = currentDay.togglePms();
        pms.setColorFilter(value > 0 ? colorActive : colorInactive, PorterDuff.Mode.SRC_ATOP);
        dayListener.applyDayResult(dayIndex, null);
        saveDay();
        if (value > 0) {
            YoYo.with(Techniques.Wave)
                    .duration(600)
                    .playOn(pms);
        }
    }

    @OnClick(R.id.more)
    public void more(View v) {
        if (currentDay == null || dayIndex <= -1) {
            return;
        }

        // Only the symptoms and moods extras are read back by refreshFromIntent, using the same
        // keys; the index and ident travel along with them.
        Intent intent = new Intent(context, SymptomsActivity.class);
        intent.putExtra("index", dayIndex);
        intent.putExtra("day_table_ident_key", currentDay.getIdent());
        intent.putExtra("symptoms_key", currentDay.getSymptoms());
        intent.putExtra("moods_key", currentDay.getMood());

        context.startActivity(intent);
    }

    /**
     * Has two modes. With an intent, it retints the more button from its extras, and a missing
     * extra defaults to -1, which counts as inactive. With null, on the PILL schedule, it retints
     * the pill button from currentDay and wobbles it when the pill is marked taken.
     */
    public void refreshFromIntent(Intent intent) {
        if (intent != null) {
            long symptoms = intent.getLongExtra("symptoms_key", -1L);
            long moods = intent.getLongExtra("moods_key", -1L);
            more.setColorFilter(symptoms > 0 || moods > 0 ? colorActive : colorInactive, PorterDuff.Mode.SRC_ATOP);
        } else if (scheduleType == PillSchedule.PILL && currentDay != null) {
            pill.setColorFilter(currentDay.getPillTaken() > 0 ? colorActive : colorInactive, PorterDuff.Mode.SRC_ATOP);
            if (currentDay.getPillTaken() > 0) {
                YoYo.with(Techniques.Wobble)
                        .duration(600)
                        .playOn(pill);
            }
        }
    }

    @OnClick(R.id.pill_button)
    public void pill(View v) {
        // The cast below requires the context to be a FragmentActivity; any other Context type
        // raises a ClassCastException.
        if (currentDay == null || dayIndex <= -1 || context == null) {
            return;
        }
        if (context instanceof MainActivity) {
            ((MainActivity) context).hideOverlayIfShown();
        }
        FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
        // The dialog receives the day's ident and list index so that its answer can be tied back
        // to this day.
        DialogFragment pillReminderDialog = QuestionDialogFragment.newInstance(R.string.birth_control, R.string.pill_message, 0, currentDay.getIdent(), dayIndex);
        // FragmentManager.show throws IllegalStateException after the activity has saved its
        // state; that exception is logged and the click is dropped.
        try {
            pillReminderDialog.show(fm, "PillReminderDialog");
        } catch (IllegalStateException e) {
            Logger.e(e, "pill button click");
        }
    }

    /**
     * Persists the note, intercourse, pms, headache, symptoms and mood values keyed by the day's
     * ident; pillTaken is not among the values passed. currentDay must be non-null, which every
     * caller has already checked.
     */
    private void saveDay() {
        new SaveDayEntriesTask(currentDay.getNote(), currentDay.getIntercourse(), currentDay.getPms(),
                currentDay.getHeadache(), currentDay.getSymptoms(), currentDay.getMood()) {
        }.execute(currentDay.getIdent());
    }

    /**
     * Resources are read from the context before binding, and the pillHolder check comes after
     * ButterKnife.bind because that field is null until binding runs.
     */
    public void init(View view, Context context, PillWizardData pillWizardData) {
        this.context = context;
        this.pillWizardData = pillWizardData;
        this.colorActive = context.getResources().getColor(R.color.facebook_red);
        this.colorInactive = context.getResources().getColor(R.color.inactive_color);
        this.colorNote = context.getResources().getColor(R.color.note_color);
        ButterKnife.bind(this, view);

        scheduleType = this.pillWizardData.getSchedule();
        if (scheduleType != PillSchedule.PILL) {
            pillHolder.setVisibility(View.GONE);
        }
        intercourse.setHapticFeedbackEnabled(true);
    }

}
