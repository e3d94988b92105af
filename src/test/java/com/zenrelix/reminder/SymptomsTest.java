package com.zenrelix.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.zenrelix.reminder.dbmodels.DayTable;
import com.zenrelix.reminder.util.DayRecord;

import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SymptomsTest {

    /** Waits for background work (loaders, save tasks) to report on the main thread. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        boolean ok = false;
        // Up to 300 rounds of 10 ms, about three seconds; ok holds the last check, so the assert
        // fails only if it never came true.
        for (int i = 0; i < 300 && !(ok = done.getAsBoolean()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ok);
    }

    private static DayTable row(int ident) {
        // Null when no row has this ident.
        List<DayTable> rows = DayTable.find(DayTable.class, "ident = ?", String.valueOf(ident));
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static Activity dialog(DayRecord day) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreSymptomsDialogActivity.class)
                .putExtra("day_record_key", day);
        return Robolectric.buildActivity(MoreSymptomsDialogActivity.class, intent).setup().get();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void panelMoreSavesChosenSymptomsAndMoodAndPanelShowsThem() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class);
        MainActivity activity = MainScreenTest.open(main);
        // The cell tapped is today's, so the saved row is looked up by today's date.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        MainScreenTest.tapDay(activity, today);
        click(activity, R.id.more);

        Intent more = shadowOf(activity).getNextStartedActivity();
        // Robolectric records the started intent but does not open the screen, so it is built by
        // hand.
        SymptomsActivity symptoms = Robolectric.buildActivity(SymptomsActivity.class, more).setup().get();
        ((ViewGroup) symptoms.findViewById(R.id.symptoms)).getChildAt(0).performClick();
        ((ViewGroup) symptoms.findViewById(R.id.symptoms)).getChildAt(2).performClick();
        ((ViewGroup) symptoms.findViewById(R.id.moods)).getChildAt(1).performClick();
        click(symptoms, R.id.ok_button);
        Intent[] back = new Intent[1];
        // The return to the main screen is recorded on the application, not on the symptoms
        // screen, and the save may finish only after a few rounds.
        waitFor(() -> (back[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);

        DayTable saved = row(DayTable.calcIdent(Calendar.getInstance()));
        // Tapping the first and third symptoms sets bits 1 and 4, stored together as 5.
        assertEquals(1 | 4, saved.getSymptoms());
        assertEquals(2, saved.getMood());
        assertTrue(symptoms.isFinishing());
        // The main screen gets the return intent as a new intent and redraws the day from it.
        main.newIntent(back[0]);
        int active = activity.getResources().getColor(R.color.facebook_red);
        assertEquals(new PorterDuffColorFilter(active, PorterDuff.Mode.SRC_ATOP),
                ((ImageView) activity.findViewById(R.id.more)).getColorFilter());
        // The calendar cell for today has to mark the extra data too, not only the icon.
        assertTrue((boolean) MainScreenTest.field(MainScreenTest.cell(activity, today), "hasMore"));
    }

    @Test
    public void dialogSavesNotePmsAndHeadacheEachInItsColumn() throws Exception {
        DayRecord day = new DayRecord(2024, 2, 5);
        day.symptoms = 1;
        day.mood = 4;
        Activity activity = dialog(day);
        ((EditText) activity.findViewById(R.id.note_text)).setText(" Dizzy ");
        click(activity, R.id.pms);
        click(activity, R.id.headache);
        click(activity, R.id.ok_button);
        waitFor(activity::isFinishing);

        DayTable saved = row(DayTable.calcIdent(2024, 2, 5));
        // " Dizzy " is saved trimmed.
        assertEquals("Dizzy", saved.getNote());
        assertEquals(1, saved.getPms());
        assertEquals(1, saved.getHeadache());
        // Not tapped, so it stays 0 while pms and headache each get 1.
        assertEquals(0, saved.getIntercourse());
        // Symptoms and mood already on the record survive a save from the dialog.
        assertEquals(1, saved.getSymptoms());
        assertEquals(4, saved.getMood());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void dialogCancelLeavesDayUnchanged() throws Exception {
        DayTable stored = new DayTable(2024, 2, 6);
        stored.setNote("kept");
        stored.save();
        Activity activity = dialog(StreamActivity.recordOf(stored.getIdent()));
        click(activity, R.id.pms);
        click(activity, R.id.cancel_button);
        // A short wait so a save started by mistake would have time to reach the table before the
        // checks.
        Thread.sleep(50);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // Pms was tapped before Cancel and must still be 0.
        assertEquals(0, row(stored.getIdent()).getPms());
        assertEquals("kept", row(stored.getIdent()).getNote());
    }
}
