package com.zenrelix.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.zenrelix.reminder.dbmodels.DayTable;
import com.zenrelix.reminder.model.PillWizardData;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private PillWizardData data;

    @Before
    public void setUp() {
        data = ((ReminderApp) RuntimeEnvironment.getApplication()).pillWizardData;
        // An active plan without placebo; the tests below expect 21 pill days and then a break.
        data.setActive(true);
        data.setTakePlacebo(false);
    }

    private void startDaysAgo(int days) {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DATE, -days);
        // Calendar.MONTH is zero-based and is passed on unchanged.
        data.setStartDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
    }

    static Object field(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        // Private fields are read by name, so renaming one breaks these tests only at run time.
        f.setAccessible(true);
        return f.get(target);
    }

    static View grid(MainActivity activity) {
        return (View) activity.panelController.getGrid();
    }

    /** Starts a set-up app's main screen and waits for the month's DayTable loader, which runs off the main thread. */
    static MainActivity open(ActivityController<MainActivity> controller) throws Exception {
        ((ReminderApp) RuntimeEnvironment.getApplication()).pillWizardData.setActive(true);
        MainActivity activity = controller.setup().get();
        // Waits up to 200 × 10 ms for dayTables, and returns even if the load has not finished by
        // then.
        for (int i = 0; i < 200 && field(grid(activity), "dayTables") == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    /** Index (from 1) and cell of the grid for the given day of the month shown. */
    private static int cellIndex(MainActivity activity, int day) throws Exception {
        SparseArray<?> cells = (SparseArray<?>) field(grid(activity), "dayCells");
        for (int i = 0; i < cells.size(); i++) {
            Object cell = cells.valueAt(i);
            // Cells from the neighbouring months shown around this one can carry the same day
            // number; inMonth keeps the search to the month shown.
            if ((boolean) field(cell, "inMonth") && (int) field(cell, "day") == day) {
                return cells.keyAt(i);
            }
        }
        throw new AssertionError("no cell for day " + day);
    }

    static Object cell(MainActivity activity, int day) throws Exception {
        return ((SparseArray<?>) field(grid(activity), "dayCells")).get(cellIndex(activity, day));
    }

    @Test
    public void gridMarksActiveBreakAndTodayForPill() throws Exception {
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        // The cycle starts on day 1 of next month, so this month has no cycle days, and today's
        // mark must not depend on them.
        data.setStartDate(next.get(Calendar.YEAR), next.get(Calendar.MONTH), 1);
        MainActivity activity = open(Robolectric.buildActivity(MainActivity.class));
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        assertTrue((boolean) field(cell(activity, today), "isToday"));
        assertFalse((boolean) field(cell(activity, today == 1 ? 2 : 1), "isToday"));

        activity.findViewById(R.id.next_month).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (int day = 1; day <= 28; day++) {
            // After 21 pill days and a 7-day break, day 29 starts the next cycle.
            assertEquals("day " + day, day <= 21, (boolean) field(cell(activity, day), "inCycle"));
        }
        assertTrue((boolean) field(cell(activity, 29), "inCycle"));
    }

    /** Taps the cell of the given day of the month shown, which opens its panel. */
    static void tapDay(MainActivity activity, int day) throws Exception {
        View grid = grid(activity);
        int index = cellIndex(activity, day);
        int cellSize = (int) field(grid, "cellSize");
        // index - 1 turns the 1-based index into a column (mod 7) and a row (div 7), with a
        // 1-pixel line before each cell. For example, index 9 with cellSize 40 is column 1, row 1,
        // so x = paddingLeft + 1 + 41 + 20.
        float x = grid.getPaddingLeft() + 1 + ((index - 1) % 7) * (cellSize + 1) + cellSize / 2f;
        float y = grid.getPaddingTop() + 1 + ((index - 1) / 7) * (cellSize + 1) + cellSize / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at one point make a tap.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tappedDayPanelSavesHeadacheAcrossRecreate() throws Exception {
        startDaysAgo(3);
        MainActivity activity = open(Robolectric.buildActivity(MainActivity.class));
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        tapDay(activity, today);
        assertTrue(activity.panelController.getGrid().isExpanded());

        activity.findViewById(R.id.headache).performClick();
        int ident = DayTable.calcIdent(Calendar.getInstance());
        List<DayTable> rows = null;
        // The headache is saved off the main thread, so the table is polled for up to 2 s.
        for (int i = 0; i < 200 && (rows == null || rows.isEmpty()); i++) {
            Thread.sleep(10);
            rows = DayTable.find(DayTable.class, "ident = ?", String.valueOf(ident));
        }
        assertEquals(1, rows.size());
        assertEquals(1, rows.get(0).getHeadache());
        int weighed = today == 1 ? 2 : 1; // a day that holds only a weight
        // Uses the same year and month as today's row, so both days are in the month shown.
        DayTable weight = new DayTable(rows.get(0).getYear(), rows.get(0).getMonth(), weighed);
        weight.setWeight(61.5);
        weight.save();

        MainActivity again = open(Robolectric.buildActivity(MainActivity.class));
        // A stored symptom and a weight alone must each mark their day.
        assertTrue((boolean) field(cell(again, today), "hasMore"));
        assertTrue((boolean) field(cell(again, weighed), "hasMore"));
    }

    @Test
    public void statusCardTellsDayOfCycle() throws Exception {
        startDaysAgo(4);
        MainActivity activity = open(Robolectric.buildActivity(MainActivity.class));
        // A start 4 days ago makes today day 5, since the start day counts as day 1.
        assertEquals("Day 5 of 21", ((TextView) activity.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void confirmDialogOkMovesConfirmedDateAndSetsNextAlarm() throws Exception {
        startDaysAgo(2);
        data.setReminderTime(9, 30);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("pill_reminder_action", true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent);
        MainActivity activity = open(main);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PillReminderDialog");
        dialog.getDialog().findViewById(R.id.ok_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Calendar today = Calendar.getInstance();
        assertEquals(DayTable.calcIdent(today), DayTable.calcIdent(data.getLastConfirmedCalendar()));
        AlarmManager alarms = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
        Calendar alarm = Calendar.getInstance();
        alarm.setTimeInMillis(shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);
        // The next alarm falls tomorrow at the reminder time.
        today.add(Calendar.DATE, 1);
        assertEquals(DayTable.calcIdent(today), DayTable.calcIdent(alarm));
        assertEquals(9, alarm.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, alarm.get(Calendar.MINUTE));
        assertEquals(1, DayTable.find(DayTable.class, "ident = ?", String.valueOf(DayTable.calcIdent(Calendar.getInstance()))).get(0).getPillTaken());

        // No to the same question later that day: the pill is not taken.
        main.newIntent(new Intent(intent).putExtra("pill_reminder_action", true));
        shadowOf(Looper.getMainLooper()).idle();
        dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PillReminderDialog");
        dialog.getDialog().findViewById(R.id.cancel_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling resets today's pillTaken from 1 to 0.
        assertEquals(0, DayTable.find(DayTable.class, "ident = ?", String.valueOf(DayTable.calcIdent(Calendar.getInstance()))).get(0).getPillTaken());
    }
}
