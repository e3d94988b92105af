package com.zenrelix.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrelix.reminder.dbmodels.DayTable;
import com.zenrelix.reminder.util.DayRecord;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class DayHistoryTest {
    /**
     * Set to two days ago in setUp. The day between has no record.
     */
    private final Calendar first = Calendar.getInstance();

    /** Two days ago: cramps, bloating and a headache; today: happy and a note. */
    @Before
    public void setUp() {
        first.add(Calendar.DATE, -2);
        DayTable day = new DayTable(first.get(Calendar.YEAR), first.get(Calendar.MONTH), first.get(Calendar.DAY_OF_MONTH));
        // Two symptom flags, which the list must show as "Cramps, Bloating".
        day.setSymptoms(1 | 4);
        day.setHeadache(1);
        day.save();
        Calendar now = Calendar.getInstance();
        DayTable today = new DayTable(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        today.setMood(1);
        today.setNote("Long walk");
        today.save();
    }

    private static String text(View row, int id) {
        TextView view = row.findViewById(id);
        // A hidden view reads as "", so an empty field and a hidden one compare equal.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    @Test
    public void menuOpensHistoryListingDaysInOrderAndRowOpensItsDay() throws Exception {
        MainActivity main = MainScreenTest.open(Robolectric.buildActivity(MainActivity.class));
        main.findViewById(R.id.menu_button).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The menu's listener is called directly, as the shadow does not click menu items.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.day_history));
        Intent intent = shadowOf(main).getNextStartedActivity();

        StreamActivity activity = Robolectric.buildActivity(StreamActivity.class, intent).setup().visible().get();
        // The list is the activity's only content view.
        RecyclerView list = (RecyclerView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The rows appear only after loading: two days ago, yesterday with no record, and today.
        SymptomsTest.waitFor(() -> list.getChildCount() == 3);
        assertEquals(String.valueOf(first.get(Calendar.DAY_OF_MONTH)), text(list.getChildAt(0), R.id.day_number));
        String firstDay = text(list.getChildAt(0), R.id.symptoms);
        assertTrue(firstDay, firstDay.contains("Headache") && firstDay.contains("Cramps, Bloating"));
        assertFalse(firstDay.contains("Happy"));
        // A day with no record shows no symptoms.
        assertEquals("", text(list.getChildAt(1), R.id.symptoms));
        String today = text(list.getChildAt(2), R.id.symptoms);
        assertTrue(today, today.contains("Happy") && today.contains("Long walk") && !today.contains("Cramps"));

        list.getChildAt(0).findViewById(R.id.main_bg).performClick();
        // The row passes its day as a parcelable under "day_record_key". The pill was never set,
        // so it reads 0.
        DayRecord record = shadowOf(activity).getNextStartedActivity().getParcelableExtra("day_record_key");
        assertEquals(1, record.headache);
        assertEquals(0, record.pillTaken);
        assertEquals(1 | 4, record.symptoms);

        // Today's day changed here is what the main screen's panel then shows and saves.
        list.getChildAt(2).findViewById(R.id.main_bg).performClick();
        Activity dialog = Robolectric.buildActivity(MoreSymptomsDialogActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ((EditText) dialog.findViewById(R.id.note_text)).setText("Dizzy");
        dialog.findViewById(R.id.headache).performClick();
        dialog.findViewById(R.id.ok_button).performClick();
        SymptomsTest.waitFor(dialog::isFinishing);
        // The reload replaces the grid's dayTables object, so the wait compares references, not
        // contents.
        Object shown = MainScreenTest.field(MainScreenTest.grid(main), "dayTables");
        // Even a cancelled result from the history makes the main screen reload its days.
        shadowOf(main).receiveResult(intent, Activity.RESULT_CANCELED, null);
        // This uses the local field wrapper because a lambda cannot throw MainScreenTest.field's
        // checked exception.
        SymptomsTest.waitFor(() -> shown != field(MainScreenTest.grid(main), "dayTables"));
        MainScreenTest.tapDay(main, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        // The wait ends once pms is saved. Headache and note must then still hold the dialog's
        // values, so the panel worked on the reloaded day.
        main.findViewById(R.id.pms).performClick();
        int ident = DayTable.calcIdent(Calendar.getInstance());
        SymptomsTest.waitFor(() -> DayTable.find(DayTable.class, "ident = ?", String.valueOf(ident)).get(0).getPms() == 1);
        DayTable saved = DayTable.find(DayTable.class, "ident = ?", String.valueOf(ident)).get(0);
        assertEquals(1, saved.getHeadache());
        assertEquals("Dizzy", saved.getNote());
    }

    private static Object field(View grid, String name) {
        try {
            return MainScreenTest.field(grid, name);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    @Config(shadows = ShadowPdfDocument.class)
    public void pdfHasOnePageOfTheRecordedDays() throws Exception {
        Robolectric.buildActivity(StreamPdfActivity.class).setup();
        Intent[] chooser = new Intent[1];
        // The chooser is started only once the file is written, so wait for it.
        SymptomsTest.waitFor(() -> (chooser[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // The share intent sits inside the chooser's EXTRA_INTENT.
        Uri uri = ((Intent) chooser[0].getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.zenrelix.reminder.attach.fileprovider", uri.getAuthority());
        // The file is in the cache dir under the URI's last path segment.
        String pdf = new String(Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getCacheDir(),
                uri.getLastPathSegment()).toPath()), StandardCharsets.UTF_8);
        // The shadow joins pages with form feeds. split drops trailing empty strings, so a last
        // page with no text would not be counted.
        assertEquals(1, pdf.split("\f").length);
        // Days are written in date order: the older day's symptoms come before today's mood.
        assertTrue(pdf, pdf.indexOf("Cramps, Bloating") < pdf.indexOf("Happy"));
        assertTrue(pdf, pdf.contains("Headache") && pdf.contains("Long walk"));
    }

    /**
     * Robolectric has no PDF backend: here a page is a canvas that keeps the text drawn on it, and
     * the document is written as those texts, one page after another.
     */
    @Implements(PdfDocument.class)
    public static class ShadowPdfDocument {
        private final List<StringBuilder> pages = new ArrayList<>();

        @Implementation
        protected PdfDocument.Page startPage(PdfDocument.PageInfo info) throws ReflectiveOperationException {
            StringBuilder page = new StringBuilder();
            pages.add(page);
            // Drawing goes to a bitmap the size of the page, so the canvas has the page's bounds.
            Canvas canvas = new Canvas(Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888)) {
                @Override
                public void drawTextRun(CharSequence text, int start, int end, int cs, int ce, float x, float y, boolean rtl, Paint paint) {
                    page.append(text, start, end).append('\n');
                }

                @Override
                public void drawTextRun(char[] text, int index, int count, int cs, int cc, float x, float y, boolean rtl, Paint paint) {
                    page.append(text, index, count).append('\n');
                }
            };
            // Page's constructor is not accessible, so reflection builds a page around the
            // recording canvas.
            Constructor<PdfDocument.Page> page0 = PdfDocument.Page.class.getDeclaredConstructor(Canvas.class, PdfDocument.PageInfo.class);
            page0.setAccessible(true);
            return page0.newInstance(canvas, info);
        }

        /**
         * Nothing to do: the page's text is already kept.
         */
        @Implementation
        protected void finishPage(PdfDocument.Page page) {
        }

        @Implementation
        protected void writeTo(OutputStream out) throws IOException {
            // No form feed follows the last page.
            out.write(String.join("\f", pages).getBytes(StandardCharsets.UTF_8));
        }

        @Implementation
        protected long nativeCreateDocument() {
            return 1;
        }
    }
}
