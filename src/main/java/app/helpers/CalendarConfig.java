package app.helpers;

import java.util.Calendar;

/**
 * Settings for the calendar range. Every date getter counts from the current time.
 */
public class CalendarConfig {
    boolean enabled = false;
    int pastDays = 0;
    int periodLength = 0;
    int cycleDays = 0;
    int futureDays = 0;
    int phaseOffset = 0;
    int extraDays = 0;

    public int getPastDays() {
        return pastDays;
    }

    public int getPeriodLength() {
        return periodLength;
    }

    public int getFutureDays() {
        return futureDays;
    }

    public int getCycleDays() {
        return cycleDays;
    }

    public Calendar getFutureDate() {
        Calendar date = Calendar.getInstance();
        date. add(Calendar.DAY_OF_MONTH, futureDays);
        return date;
    }

    /**
     * This adds futureDays, exactly as getFutureDate does, and does not use phaseOffset.
     */
    public Calendar getOffsetDate() {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, futureDays);
        return date;
    }


    public int getExtraDays() {
        return extraDays;
    }

    public Calendar getPastStartDate() {
        Calendar date = Calendar.getInstance();
        // Taking abs means this always lands in the past, even if pastDays is negative.
        date.add(Calendar.DAY_OF_MONTH, -Math.abs(pastDays));
        return date;
    }

    /**
     * This is one day later than the past start. For example, with pastDays 5 it returns the date
     * 4 days ago.
     */
    public Calendar getPeriodStartDate() {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, -(pastDays - 1));
        return date;
    }

    public Calendar getDateBefore(int daysCount) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, -daysCount);
        return date;
    }

    public int getPhaseOffset() {
        return phaseOffset;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setPastDays(int pastDays) {
        this.pastDays = pastDays;
    }

    public void setPeriodLength(int periodLength) {
        this.periodLength = periodLength;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setFutureDays(int futureDays) {
        this.futureDays = futureDays;
    }

    public void setCycleDays(int cycleDays) {
        this.cycleDays = cycleDays;
    }

    public void setExtraDays(int extraDays) {
        this.extraDays = extraDays;
    }

    public void setPhaseOffset(int phaseOffset) {
        this.phaseOffset = phaseOffset;
    }
}
