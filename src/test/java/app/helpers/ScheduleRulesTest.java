package app.helpers;

import static org.junit.Assert.assertEquals;

import app.reminder.loader.PillSchedule;

import com.zenrelix.reminder.model.PillWizardData;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScheduleRulesTest {

    /**
     * days counts back from today. A negative value puts the start that many days ahead.
     */
    private static PillWizardData startedDaysAgo(PillSchedule method, int days, boolean placebo) {
        PillWizardData data = new PillWizardData(RuntimeEnvironment.getApplication());
        data.setMethod(method.getId());
        data.setTakePlacebo(placebo);
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DATE, -days);
        // Calendar's month is 0-based and is passed on unchanged.
        data.setStartDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        return data;
    }

    @Test
    public void pillCountsActiveBreakAndPlacebo() {
        // Started 4 days ago is day 5 of the pack: 5 past plus 16 future makes 21 active days.
        CalendarConfig day5 = PillAlarmScheduler.getPillSchedule(startedDaysAgo(PillSchedule.PILL, 4, false));
        assertEquals(5, day5.getPastDays());
        assertEquals(16, day5.getFutureDays());
        // Started 23 days ago is day 24, the third break day. Past days turn negative during the
        // break.
        CalendarConfig breakDay3 = PillAlarmScheduler.getPillSchedule(startedDaysAgo(PillSchedule.PILL, 23, false));
        assertEquals(-3, breakDay3.getPastDays());
        assertEquals(5, breakDay3.getFutureDays());
        // With placebo, the break counts as taking days: day 24, with 4 of 28 left.
        CalendarConfig placebo = PillAlarmScheduler.getPillSchedule(startedDaysAgo(PillSchedule.PILL, 23, true));
        assertEquals(24, placebo.getPastDays());
        assertEquals(4, placebo.getFutureDays());
        // After 28 days the count wraps to day 1 of the next pack.
        CalendarConfig nextPack = PillAlarmScheduler.getPillSchedule(startedDaysAgo(PillSchedule.PILL, 28, false));
        assertEquals(1, nextPack.getPastDays());
        // A start still ahead also gives a negative past count.
        CalendarConfig future = PillAlarmScheduler.getPillSchedule(startedDaysAgo(PillSchedule.PILL, -3, false));
        assertEquals(-5, future.getPastDays());
    }

    @Test
    public void patchCountsWeekAndPatchNumber() {
        // Started 9 days ago is day 10, the third day of week two. Extra days hold the week
        // number.
        CalendarConfig week2 = PillAlarmScheduler.getPatchSchedule(startedDaysAgo(PillSchedule.PATCH, 9, false));
        assertEquals(3, week2.getPastDays());
        assertEquals(2, week2.getExtraDays());
        assertEquals(5, week2.getFutureDays());
        // Day 23 falls in week four.
        CalendarConfig offWeek = PillAlarmScheduler.getPatchSchedule(startedDaysAgo(PillSchedule.PATCH, 22, false));
        assertEquals(4, offWeek.getExtraDays());
    }

    @Test
    public void ringCountsInsertedAndRemoved() {
        // On the start day the ring is in: day 1, with 21 days ahead.
        CalendarConfig startDay = PillAlarmScheduler.getRingSchedule(startedDaysAgo(PillSchedule.RING, 0, false));
        assertEquals(1, startDay.getExtraDays());
        assertEquals(1, startDay.getPastDays());
        assertEquals(21, startDay.getFutureDays());
        // Once the ring is out, past days turn negative as in the pill break.
        CalendarConfig removed = PillAlarmScheduler.getRingSchedule(startedDaysAgo(PillSchedule.RING, 24, false));
        assertEquals(-1, removed.getPastDays());
        assertEquals(4, removed.getFutureDays());
    }
}
