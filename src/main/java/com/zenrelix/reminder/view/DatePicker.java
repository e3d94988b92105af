/*
 * Shows a date as read-only text in a field and lets the user change it through the platform date
 * picker dialog. A touch-down opens the dialog, which is preset to the stored year, month and day.
 * onDateSet stores the chosen date, refreshes the text and notifies the optional DateSetListener.
 * Every setter re-renders the text through updateText with the current dateFormat.
 */
package com.zenrelix.reminder.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Build;
import android.text.InputType;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatEditText;

import com.zenrelix.reminder.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * A non-editable text field that shows a date and opens a date picker dialog when touched.
 */
public class DatePicker extends AppCompatEditText implements android.app.DatePickerDialog.OnDateSetListener {
    /**
     * Receives a date only after the user picks it in the dialog; programmatic setters never call
     * it.
     */
    public interface DateSetListener {
        void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    /**
     * month is 0-based like Calendar.MONTH, so 0 means January, because it is handed unchanged to
     * GregorianCalendar and DatePickerDialog.
     */
    protected int year;
    protected int month;
    protected int day;
    protected DateSetListener onDateSetListener = null;
    /**
     * Initialized after super() returns and before the constructor body, so the updateText called
     * from resetToToday already has a localized medium format.
     */
    protected java.text.DateFormat dateFormat = DateFormat.getMediumDateFormat(getContext());

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        setInputType(InputType.TYPE_DATETIME_VARIATION_DATE);
        // Not focusable, so the field takes no keyboard input and touches lead to the dialog
        // instead.
        setFocusable(false);

        // Starts on the device's current date and renders it at once.
        resetToToday();
    }

    // Samsung devices on Android 5.0/5.1 get a Holo themed dialog
    private boolean isSamsungLegacy() {
        // Checks Build.MANUFACTURER for null and compares it case-insensitively; a true result
        // also requires API level 21 or 22.
        if (Build.MANUFACTURER != null && Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                return true;
            }
        }
        return false;
    }

    public void setDate(int new_year, int new_month, int new_day) {
        year = new_year;
        month = new_month;
        day = new_day;
        updateText();
    }

    public void resetToToday() {
        Calendar calendar = java.util.Calendar.getInstance();
        setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    protected void showDialog() {
        android.app.DatePickerDialog datePickerDialog;
        if (isSamsungLegacy()) {
            // Wraps the context in a Holo Light dialog theme for those devices; all others get the
            // CustomDatePickerDialog style.
            ContextThemeWrapper newContext = new ContextThemeWrapper(getContext(), android.R.style.Theme_Holo_Light_Dialog);
            datePickerDialog = new android.app.DatePickerDialog(newContext, this, getYear(), getMonth(), getDay());
        } else {
            datePickerDialog = new android.app.DatePickerDialog(getContext(), R.style.CustomDatePickerDialog, this, getYear(), getMonth(), getDay());
        }

        datePickerDialog.show();
    }

    public void updateText() {
        // Builds the date at local midnight from the three fields and formats it with dateFormat.
        Calendar calendar = new GregorianCalendar(getYear(), getMonth(), getDay());
        setText(dateFormat.format(calendar.getTime()));
    }

    @Override
    public void onDateSet(android.widget.DatePicker view, int y, int m, int d) {
        // Stores the dialog's 0-based month unchanged and updates the text before notifying, so
        // the listener sees the new text.
        setDate(y, m, d);
        clearFocus();
        if (onDateSetListener != null) {
            onDateSetListener.onDateChanged(this, y, m, d);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each new ACTION_DOWN opens another dialog; the event still goes to super for normal
        // handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            showDialog();
        }
        return super.onTouchEvent(event);
    }

    public java.text.DateFormat getDateFormat() {
        return dateFormat;
    }

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public DateSetListener getOnDateSetListener() {
        return onDateSetListener;
    }

    public int getYear() {
        return year;
    }

    public void setDateFormat(java.text.DateFormat dateFormat) {
        // Re-renders immediately, so a new format shows without changing the date.
        this.dateFormat = dateFormat;
        updateText();
    }

    public void setDay(int day) {
        // Like the other field setters, this updates the text but does not notify
        // onDateSetListener.
        this.day = day;
        updateText();
    }

    public void setMonth(int month) {
        this.month = month;
        updateText();
    }

    public void setOnDateSetListener(DateSetListener onDateSetListener) {
        this.onDateSetListener = onDateSetListener;
    }

    public void setYear(int year) {
        this.year = year;
        updateText();
    }
}
