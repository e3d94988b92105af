/*
 * Holds the settings for one reminder schedule, including method, start date, active and break
 * days, reminder time, texts, icon and ringtone. It moves them between the "birth_control_data"
 * SharedPreferences file, Android Parcels and the UI. The constructor applies defaults and then
 * loads stored values, while setters change memory only until saveToPreferences writes every field
 * back with a dirty flag. Dates and times are packed into ints: startDate as year*10000 +
 * zero-based month*100 + day, and reminderTime as hour*100 + minute. Static option lists give the
 * allowed day counts per PillSchedule, and getters fall back to defaults for values outside them.
 */
package com.zenrelix.reminder.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;

import app.helpers.CalendarConfig;
import app.helpers.EditorCompat;
import app.helpers.PillAlarmScheduler;

import com.zenrelix.reminder.R;
import com.zenrelix.reminder.ReminderApp;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import app.reminder.loader.PillSchedule;
import logging.Logger;

/**
 * Class to hold data chosen in Pill Wizard
 */
public class PillWizardData implements Parcelable {

    private boolean active;
    /**
     * Id of a PillSchedule, resolved with PillSchedule.fromId wherever behaviour depends on the
     * method.
     */
    private int method;
    /**
     * Packed as year*10000 + month*100 + day, with the month taken from Calendar.MONTH and
     * therefore zero-based.
     */
    private int startDate;
    /**
     * Stored raw; getActiveDays returns it only when it appears in getActiveDayOptions for the
     * schedule, and otherwise returns the default.
     */
    private int activeDays;
    /**
     * Read through getBreakDays, which substitutes the schedule default for a value such as -1
     * that is not a listed option.
     */
    private int breakDays;
    /**
     * Packed as hour*100 + minute, so 9:30 is 930; the load default 900 unpacks to hour 9, minute
     * 0.
     */
    private int reminderTime;
    private int repeatInterval;
    private String title;
    private String subTitlePill;
    /**
     * Position in getReminderIconOptions, not a drawable id; getReminderIcon does the mapping.
     */
    private int reminderIcon;
    /**
     * Epoch milliseconds of the latest confirmation, 0 when none is stored; oldConfirmedDate keeps
     * the previous value after a day change.
     */
    private long lastConfirmedDate;
    private long oldConfirmedDate;
    private boolean takePlacebo;
    private boolean notificationsActive;
    private int firstDayOfWeek;
    /**
     * Set only by saveToPreferences, loading or unparcelling; records the flag passed to the last
     * save.
     */
    private boolean dirtyData;
    private String subTitlePatch;
    private String subTitleRing;
    /**
     * Null until a ringtone is stored; it is saved and parcelled as is, null included.
     */
    private String ringtone;
    private String ringtoneTitle;

	/**
	 * The defaults below only survive where preferences lack a key with a different default, or
	 * where loading stops on an exception. For example, reminderTime starts at 0 here but loads as
	 * 900 when nothing is stored.
	 */
	public PillWizardData(Context context) {
        // default settings
        active = false;
        method = PillSchedule.PILL.getId();
        startDate = 0; // 0 means today
        activeDays = 0; // 0 means default value is used
        breakDays = -1;
        reminderTime = 0;
        repeatInterval = 0;
        title = "";
        subTitlePill = "";
        reminderIcon = 0;
        lastConfirmedDate = 0;
        oldConfirmedDate = 0;
        takePlacebo = true;
        notificationsActive = true;
        subTitlePatch = "";
        subTitleRing = "";
        ringtone = null;
        ringtoneTitle = null;
        firstDayOfWeek = 0;
        dirtyData = false;

        loadFromPreferences(context);
    }

    /**
     * Packs the current local date through setStartDate, keeping the month zero-based as Calendar
     * returns it.
     */
    private void setStartDateToday() {
        Calendar cal = Calendar.getInstance();
        setStartDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Options are strings, and getActiveDays compares against the text of the stored number. PATCH
     * allows only 21, and a schedule not listed gets null.
     */
    public static List getActiveDayOptions(PillSchedule schedule) {
        switch(schedule){
            case PILL:
                return Arrays.asList("20", "21", "22", "23", "24", "26", "28", "35", "42", "63", "84");
            case PATCH:
                return Arrays.asList("21");
            case RING:
                return Arrays.asList("21", "28");
        }
        return null;
    }

    /**
     * Returns 21 for every schedule; 21 appears in each active-day list, so the fallback is always
     * a listed option.
     */
    public static int getDefaultActiveDays(PillSchedule schedule) {
        return 21;
    }

    /**
     * Break-day options as strings; PILL allows 0 as well as counts from 2 to 8.
     */
    public static List getBreakDayOptions(PillSchedule schedule) {
        switch(schedule){
            case PILL:
                return Arrays.asList("0", "2", "4", "5", "6", "7", "8");
            case PATCH:
                return Arrays.asList("7");
            case RING:
                return Arrays.asList("0", "7");
        }
        return null;
    }

    /**
     * Returns 7 for every schedule; 7 is in each break-day list, so the fallback is always a
     * listed option.
     */
    public static int getDefaultBreakDays(PillSchedule schedule) {
        return 7;
    }

    /**
     * Repeat-interval choices as strings; the load default 60 is one of them.
     */
    public static List getReminderIntervals() {
        return Arrays.asList("5", "10", "15", "30", "45", "60", "90", "120");
    }

    /**
     * Sixteen drawable ids; reminderIcon stores a position in this list, so reordering it changes
     * which icon saved settings show.
     */
    public static List getReminderIconOptions() {
        return Arrays.asList(R.drawable.ic_stat_drugs,
                R.drawable.ic_stat_medicine,
                R.drawable.ic_stat_bandage,
                R.drawable.ic_stat_female,
                R.drawable.ic_stat_baby,
                R.drawable.ic_stat_water,
                R.drawable.ic_stat_pills,
                R.drawable.ic_stat_bears,
                R.drawable.ic_stat_flower,
                R.drawable.ic_stat_clock,
                R.drawable.ic_stat_heart,
                R.drawable.ic_stat_day,
                R.drawable.ic_stat_medical,
                R.drawable.ic_stat_tablet,
                R.drawable.ic_stat_sphere,
                R.drawable.ic_stat_smiley);
    }

    public int getFirstDayOfWeek() {
        return firstDayOfWeek;
    }

    public int getMethod() {
        return method;
    }

    public PillSchedule getSchedule() {
        return PillSchedule.fromId(method);
    }

    /**
     * PILL shows the pill-specific label, and every other schedule shares the generic done label.
     */
    public int getTakenLabel() {
        PillSchedule schedule = PillSchedule.fromId(method);
        switch(schedule){
            case PILL:
                return R.string.pill_taken_label;
            default:
                return R.string.done_label;
        }
    }

    /**
     * Both timestamps are reduced to year*10000 + month*100 + day in local time and compared. Only
     * a different day moves the current value into oldConfirmedDate; confirming twice on one day
     * keeps the first time and leaves oldConfirmedDate unchanged.
     */
    public void setLastConfirmedDate(long date) {
        if(lastConfirmedDate != date) {
            Calendar lastConfirmCalendar = Calendar.getInstance();
            lastConfirmCalendar.setTimeInMillis(date);
            Calendar currentConfirmCalendar = Calendar.getInstance();
            currentConfirmCalendar.setTimeInMillis(lastConfirmedDate);

            int year = lastConfirmCalendar.get(Calendar.YEAR);
            int month = lastConfirmCalendar.get(Calendar.MONTH);
            int day = lastConfirmCalendar.get(Calendar.DAY_OF_MONTH);
            int yearC = currentConfirmCalendar.get(Calendar.YEAR);
            int monthC = currentConfirmCalendar.get(Calendar.MONTH);
            int dayC = currentConfirmCalendar.get(Calendar.DAY_OF_MONTH);
            int dateVal = year * 10000 + month * 100 + day;
            int dateValC = yearC * 10000 + monthC * 100 + dayC;
            if(dateVal != dateValC) {
                oldConfirmedDate = lastConfirmedDate;
                lastConfirmedDate = date;
            }
        }
    }

    public void setLastConfirmedCalendar(Calendar calendar) {
        setLastConfirmedDate(calendar.getTimeInMillis());
    }

    /**
     * Builds a new calendar on each call; with no confirmation stored it holds time 0 of the
     * epoch.
     */
    public Calendar getLastConfirmedCalendar() {
        Calendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(lastConfirmedDate);
        return calendar;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Each method keeps its own subtitle, so setMethod changes which one is returned without
     * altering any of them.
     */
    public String getSubTitle(){
        PillSchedule schedule = PillSchedule.fromId(method);
        switch(schedule){
            case PILL:
                return subTitlePill;
            case PATCH:
                return subTitlePatch;
            case RING:
                return subTitleRing;
        }
        // Reached only for a schedule outside the three cases, which then shares the pill
        // subtitle.
        return subTitlePill;
    }

    public long getOldConfirmedDate() {
        return oldConfirmedDate;
    }

    /**
     * Maps the stored index to a drawable id, so index 3 gives ic_stat_female; any index of 16 or
     * more falls back to the first icon.
     */
    public int getReminderIcon() {
        List iconOptions = getReminderIconOptions();
        if(iconOptions.size() > reminderIcon) {
            return (Integer)iconOptions.get(reminderIcon);
        } else {
            return (Integer)iconOptions.get(0);
        }
    }

    public boolean isActive() {
        return active;
    }

    public boolean isNotificationsActive() {
        return notificationsActive;
    }

    public boolean isTakePlacebo() {
        return takePlacebo;
    }

    /**
     * Checks if the reminder is active and its notifications are enabled.
     */
    public boolean isReminderEnabled() {
        return active && notificationsActive;
    }

    public int getBreakDays(PillSchedule schedule) {
        // Membership is checked on the string form. For example, PATCH with the initial -1 tests
        // "-1" against ["7"], fails and returns 7.
        if(getBreakDayOptions(schedule).contains(""+breakDays))
            return breakDays;
        else
            return getDefaultBreakDays(schedule);
    }

    public int getActiveDays(PillSchedule schedule) {
        // For example, PILL with a stored 28 returns 28, while 25 is not an option and yields 21.
        if(getActiveDayOptions(schedule).contains(""+activeDays))
            return activeDays;
        else
            return getDefaultActiveDays(schedule);
    }

    public int getReminderHour() {
        // Unpacks hour*100 + minute: 930 gives 9 here and 30 in getReminderMinute.
        return reminderTime / 100;
    }

    public int getReminderMinute() {
        return reminderTime % 100;
    }

    public int getRepeatInterval() {
        return repeatInterval;
    }

    public int getStartMonth() {
        // Takes the middle two digits of the packed date, so the result is zero-based like
        // Calendar.MONTH.
        return (startDate / 100) % 100;
    }

    public String getRingtone(){
        return ringtone;
    }

    public String getRingtoneTitle(){
        return ringtoneTitle;
    }

    public int getStartDate() {
        return startDate;
    }

    public int getStartYear() {
        return startDate / 10000;
    }

    public int getStartDay() {
        return startDate % 100;
    }

    /**
     * Loads data from preferences
     */
    public void loadFromPreferences(Context context) {
        // An exception stops loading at that point and is logged, so later fields keep whatever
        // values they held before.
        try {
            // Uses the same file name and keys as saveToPreferences; renaming a key on one side
            // leaves stored values unread.
            SharedPreferences settings = context.getSharedPreferences("birth_control_data", Context.MODE_PRIVATE);
            method = settings.getInt("contraception_methode_key", PillSchedule.PILL.getId());
            startDate = settings.getInt("start_date_key", 0);
            // The replacement date lives in memory until the next save writes it.
            if(startDate == 0) {
                // when start date is 0, then it's today
                setStartDateToday();
            }
            active = settings.getBoolean("active_key", false);
            activeDays = settings.getInt("active_days_key", 0);
            breakDays = settings.getInt("break_days_key", -1);
            // These defaults differ from the constructor's: 900 means 9:00, and the repeat
            // interval defaults to 60.
            reminderTime = settings.getInt("reminder_time_key", 900);
            repeatInterval = settings.getInt("repeat_interval_key", 60);
            // Text defaults come from string resources, so they follow the device language until a
            // value is saved.
            title = settings.getString("title_key", context.getString(R.string.reminder_title));
            subTitlePill = settings.getString("sub_title_pill_key", context.getString(R.string.reminder_subtitle_pill));
            reminderIcon = settings.getInt("reminder_icon_key", 0);
            lastConfirmedDate = settings.getLong("last_confirmed_date_key", 0);
            oldConfirmedDate = settings.getLong("old_confirmed_date_key", 0);
            takePlacebo = settings.getBoolean("take_placebo_key", true);
            notificationsActive = settings.getBoolean("notifications_active_key", true);
            subTitlePatch = settings.getString("sub_title_patch_key", context.getString(R.string.reminder_subtitle_patch));
            subTitleRing = settings.getString("sub_title_ring_key", context.getString(R.string.reminder_subtitle_ring));
            ringtone = settings.getString("ringtone_key", null);
            ringtoneTitle = settings.getString("ringtone_title_key", null);
            firstDayOfWeek = settings.getInt("calendar_first_day_of_week_key", 0);
            dirtyData = settings.getBoolean("dirty_data_key", false);
        } catch(Exception ex) {
            Logger.logError(ex, "readFromPreferences");
        }
    }

    /**
     * Saves the data to preferences together with the given dirty flag.
     */
    public boolean saveToPreferences(boolean dataChanged) {
        boolean bSuccessful = false;

        try {
            // Uses the application instance rather than a caller context. True is returned once
            // every put and the apply call finish without an exception.
            Context context = ReminderApp.getInstance();
            SharedPreferences settings = context.getSharedPreferences("birth_control_data", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("contraception_methode_key", method);
            editor.putInt("start_date_key", startDate);
            editor.putBoolean("active_key", active);
            editor.putInt("active_days_key", activeDays);
            editor.putInt("break_days_key", breakDays);
            editor.putInt("reminder_time_key", reminderTime);
            editor.putInt("repeat_interval_key", repeatInterval);
            editor.putString("title_key", title);
            editor.putString("sub_title_pill_key", subTitlePill);
            editor.putInt("reminder_icon_key", reminderIcon);
            editor.putLong("last_confirmed_date_key", lastConfirmedDate);
            editor.putLong("old_confirmed_date_key", oldConfirmedDate);
            editor.putBoolean("take_placebo_key", takePlacebo);
            editor.putBoolean("notifications_active_key", notificationsActive);
            editor.putString("sub_title_patch_key", subTitlePatch);
            editor.putString("sub_title_ring_key", subTitleRing);
            editor.putString("ringtone_key", ringtone);
            editor.putString("ringtone_title_key", ringtoneTitle);
            editor.putInt("calendar_first_day_of_week_key", firstDayOfWeek);
            // The in-memory flag is updated together with the stored one, so both match after a
            // save.
            dirtyData = dataChanged;
            editor.putBoolean("dirty_data_key", dataChanged);
            EditorCompat.apply(editor);
            bSuccessful = true;
        } catch (Exception ex) {
            Logger.logError(ex, "saveToPreferences");
        }

        return bSuccessful;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setActiveDays(int activeDays) {
        this.activeDays = activeDays;
    }

    public void setBreakDays(int breakDays) {
        this.breakDays = breakDays;
    }

    public void setNotificationsActive(boolean active) {
        notificationsActive = active;
    }

    public void setTakePlacebo(boolean active) {
        takePlacebo = active;
    }

    public void setReminderIcon(int iconNumber) {
        this.reminderIcon = iconNumber;
    }

    public void setReminderTime(int hour, int minute) {
        reminderTime = hour * 100 + minute;
    }

    public void setRepeatInterval(int repeatInterval) {
        this.repeatInterval = repeatInterval;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubTitle(String subTitle){
        PillSchedule schedule = PillSchedule.fromId(method);
        switch(schedule){
            case PILL:
                subTitlePill = subTitle;
                break;
            case PATCH:
                subTitlePatch = subTitle;
                break;
            case RING:
                subTitleRing = subTitle;
                break;
            default:
                subTitlePill = subTitle;
                break;
        }
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public void setRingtone(String ringtone) {
        this.ringtone = ringtone;
    }

    public void setRingtoneTitle(String ringtoneTitle) {
        this.ringtoneTitle = ringtoneTitle;
    }

    public void setStartDate(int year, int month, int dayOfMonth) {
        startDate = year * 10000 + month * 100 + dayOfMonth;
    }

    public void setFirstDayOfWeek(int firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor field for field; booleans travel as the
        // bytes 1 or 0.
        dest.writeByte(active ? (byte) 1 : (byte) 0);
        dest.writeInt(method);
        dest.writeInt(startDate);
        dest.writeInt(activeDays);
        dest.writeInt(breakDays);
        dest.writeInt(reminderTime);
        dest.writeInt(repeatInterval);
        dest.writeString(title);
        dest.writeString(subTitlePill);
        dest.writeInt(reminderIcon);
        dest.writeLong(lastConfirmedDate);
        dest.writeLong(oldConfirmedDate);
        dest.writeByte(takePlacebo ? (byte) 1 : (byte) 0);
        dest.writeByte(notificationsActive ? (byte) 1 : (byte) 0);
        dest.writeString(subTitlePatch);
        dest.writeString(subTitleRing);
        dest.writeString(ringtone);
        dest.writeString(ringtoneTitle);
        dest.writeInt(firstDayOfWeek);
        dest.writeByte(dirtyData ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in exactly the order writeToParcel writes, and unlike the other constructor it never
     * touches preferences.
     */
    protected PillWizardData(Parcel in) {
        active = in.readByte() != 0;
        method = in.readInt();
        startDate = in.readInt();
        activeDays = in.readInt();
        breakDays = in.readInt();
        reminderTime = in.readInt();
        repeatInterval = in.readInt();
        title = in.readString();
        subTitlePill = in.readString();
        reminderIcon = in.readInt();
        lastConfirmedDate = in.readLong();
        oldConfirmedDate = in.readLong();
        takePlacebo = in.readByte() != 0;
        notificationsActive = in.readByte() != 0;
        subTitlePatch = in.readString();
        subTitleRing = in.readString();
        ringtone = in.readString();
        ringtoneTitle = in.readString();
        firstDayOfWeek = in.readInt();
        dirtyData = in.readByte() != 0;
    }

    /**
     * Used by Android to rebuild instances from a Parcel through the protected constructor.
     */
    public static final Creator<PillWizardData> CREATOR = new Creator<PillWizardData>() {
        @Override
        public PillWizardData createFromParcel(Parcel source) {
            return new PillWizardData(source);
        }

        @Override
        public PillWizardData[] newArray(int size) {
            return new PillWizardData[size];
        }
    };

    /**
     * ident is a packed date like startDate (zero-based month) or 0 for today's message.
     */
    public String getDateDescription(int ident){
        // Resources and date formatting come from the application instance, so the text follows
        // the app's current locale.
        Context context = ReminderApp.getInstance();
        Resources resources = context.getResources();
        String text = "";
        String dateText = "";

        PillSchedule schedule = PillSchedule.fromId(method);
        if(schedule == PillSchedule.PILL){
            // Only the today branch reads pillConfig, passing its getPastDays value as the first
            // format argument.
            CalendarConfig pillConfig = PillAlarmScheduler.getPillSchedule(this);
            if(ident != 0){
                // Unpacks the same way as getStartYear, getStartMonth and getStartDay. The month
                // stays zero-based, which GregorianCalendar expects, so a month part of 2 means
                // March.
                int year = ident/10000;
                int month = (ident%10000)/100;
                int day = ident%100;
                GregorianCalendar date = new GregorianCalendar(year, month, day);
                dateText = DateUtils.formatDateTime(context, date.getTimeInMillis(),
                        DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_DATE);
                // The short message takes only the formatted date.
                text = String.format(resources.getString(R.string.pill_message_short), dateText);
            } else {
                Calendar today = Calendar.getInstance();
                dateText = DateUtils.formatDateTime(context, today.getTimeInMillis(), DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE);
                // For PILL, getMessageResId returns pill_message, which is formatted with the
                // past-day count and then today's date.
                text = String.format(resources.getString(getMessageResId()), pillConfig.getPastDays(), dateText);
            }

        } else {
            Calendar today = Calendar.getInstance();
            dateText = DateUtils.formatDateTime(context, today.getTimeInMillis(), DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE);
            // Patch and ring messages receive only today's date as their single format argument.
            text = String.format(resources.getString(getMessageResId()), dateText);
        }

        return text;
    }

    private int getMessageResId(){
        // 0 means no message has been chosen yet; PILL and a null schedule keep it and get
        // pill_message at the end.
        int resId = 0;
        PillSchedule schedule = PillSchedule.fromId(method);
        if(schedule != null) {
            switch (schedule) {
                case PILL:
                    break;

                case PATCH:
                    CalendarConfig patchConfig = PillAlarmScheduler.getPatchSchedule(this);
                    // Any value other than 1 or 4 selects the replace message.
                    if (patchConfig.getExtraDays() == 1) { // patch On
                        resId = R.string.patch_message_on;
                    } else if (patchConfig.getExtraDays() == 4) { // patch Off
                        resId = R.string.patch_message_off;
                    } else {
                        resId = R.string.patch_message_replace;
                    }
                    break;

                case RING:
                    CalendarConfig ringConfig = PillAlarmScheduler.getRingSchedule(this);
                    // A past-day count of 0 or more selects the on message, and a negative count
                    // selects off.
                    if (ringConfig.getPastDays() >= 0) {
                        resId = R.string.ring_message_on;
                    } else {
                        resId = R.string.ring_message_off;
                    }
                    break;
            }
        }

        if(resId == 0){
            resId = R.string.pill_message;
        }
        return resId;
    }
}
