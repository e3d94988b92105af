/*
 * Shows an hour and minute in a text field and opens a TimePickerDialog when the field is touched.
 * The hour and minute fields hold the time, and every setter calls updateText to reformat it with
 * timeFormat. onTimeSet writes the dialog's choice back, then notifies the optional
 * TimeSetListener.
 */
package com.zenrelix.reminder.view;

import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Build;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatEditText;

import com.zenrelix.reminder.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class TimePicker extends AppCompatEditText implements TimePickerDialog.OnTimeSetListener{
    protected int hour;
    protected int minute;
    protected java.text.DateFormat timeFormat;
    protected TimeSetListener onTimeSetListener;

    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // timeFormat starts as the device's locale time format, which follows the 12- or 24-hour
        // setting until setTimeFormat replaces it.
        this.timeFormat = DateFormat.getTimeFormat(getContext());
        setInputType(16);
        // The field is not focusable, so touching it does not start keyboard editing, and its text
        // is set by updateText.
        setFocusable(false);
        // The field shows the current time right after construction.
        setToCurrentTime();
    }

    /**
     * This is true only for Samsung devices on API 21 or 22. In that case showDialog uses the Holo
     * light dialog theme instead of R.style.CustomTimePickerDialog.
     */
    private boolean needsSamsungWorkaround() {
        String manufacturer = Build.MANUFACTURER;
        return manufacturer != null &&
                manufacturer.equalsIgnoreCase("samsung") &&
                (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP
                        || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    public void setToCurrentTime(){
        Calendar rightNow = Calendar.getInstance();
        setTime(rightNow.get(Calendar.HOUR_OF_DAY),
                rightNow.get(Calendar.MINUTE));
    }

    public void setTime(int hour, int minute){
        this.hour = hour;
        this.minute = minute;
        updateText();
    }

    protected void showDialog(){
        TimePickerDialog tpDialog;
        if (needsSamsungWorkaround())
        {
            ContextThemeWrapper themedContext = new ContextThemeWrapper(getContext(), android.R.style.Theme_Holo_Light_Dialog);
            tpDialog = new TimePickerDialog(themedContext, this, getHour(),
                    getMinute(), DateFormat.is24HourFormat(getContext()));
        }
        else
        {
            tpDialog = new TimePickerDialog(getContext(), R.style.CustomTimePickerDialog,
                    this, getHour(),
                    getMinute(), DateFormat.is24HourFormat(getContext()));
        }
        tpDialog.show();
    }

    public void updateText(){
        // Year, month and day are 0 because a time format prints only the hour and minute taken
        // from this calendar.
        Calendar calendar = new GregorianCalendar(0, 0, 0, getHour(), getMinute());
        setText(timeFormat.format(calendar.getTime()));
    }

    @Override
    public void onTimeSet(android.widget.TimePicker view, int hourOfDay, int minute) {
        setTime(hourOfDay, minute);
        // Focus is cleared before the listener runs, and the listener receives this view and the
        // chosen hour and minute.
        clearFocus();
        if(onTimeSetListener != null){
            onTimeSetListener.onTimeChanged(this, hourOfDay, minute);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each ACTION_DOWN opens a new dialog, and the event still reaches AppCompatEditText.
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            showDialog();
        }
        return super.onTouchEvent(event);
    }

    /**
     * The value is stored as given and the text is reformatted at once, and setMinute and
     * setTimeFormat work the same way.
     */
    public void setHour(int hour) {
        this.hour = hour;
        updateText();
    }

    public void setMinute(int minute) {
        this.minute = minute;
        updateText();
    }

    public void setTimeFormat(java.text.DateFormat timeFormat) {
        this.timeFormat = timeFormat;
        updateText();
    }

    public int getHour(){
        return this.hour;
    }

    public int getMinute() {
        return this.minute;
    }

    public TimeSetListener getOnTimeSetListener() {
        return this.onTimeSetListener;
    }

    public java.text.DateFormat getTimeFormat() {
        return this.timeFormat;
    }

    public void setOnTimeSetListener(TimeSetListener onTimeSetListener){
        this.onTimeSetListener = onTimeSetListener;
    }

    public interface TimeSetListener{

        /**
         * This interface is used to notify other classes when
         * the user sets a new time on this view.
         *
         * @param view                The view from which the time was set.
         * @param hourOfDay         The hour that the user entered.
         * @param minute            The minute that the user entered.
         */
        public void onTimeChanged(TimePicker view, int hourOfDay, int minute);
    }
}
