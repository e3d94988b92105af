package com.zenrelix.reminder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The title expected for the month offset from the current one. It is computed at run time, so
     * the test holds in any month.
     */
    private static String monthTitle(int offset) {
        Calendar month = Calendar.getInstance();
        // Setting day 1 first means adding months from a late day never clamps the day.
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.add(Calendar.MONTH, offset);
        // LLLL is the stand-alone month name, formatted in the default locale.
        return new SimpleDateFormat("LLLL yyyy", Locale.getDefault()).format(month.getTime());
    }

    @Test
    public void launcherOpensMonthAndPrevNextMoveIt() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        TextView month = activity.findViewById(R.id.month);
        assertEquals(monthTitle(0), month.getText().toString());

        activity.findViewById(R.id.next_month).performClick();
        // Runs the work the click posted before the title is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(monthTitle(1), month.getText().toString());

        activity.findViewById(R.id.prev_month).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Two steps back from next month land on last month.
        activity.findViewById(R.id.prev_month).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(monthTitle(-1), month.getText().toString());
    }
}
