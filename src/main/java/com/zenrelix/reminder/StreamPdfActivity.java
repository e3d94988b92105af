package com.zenrelix.reminder;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.SparseArray;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.helpers.CalendarAdapter;
import app.helpers.CalendarData;
import app.helpers.DayRecordLoader;

import com.zenrelix.reminder.model.PillWizardData;
import com.zenrelix.reminder.util.DayRecord;

import logging.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import javax.inject.Inject;

/**
 * Writes the recorded days of the day history into an A4 PDF, a month heading before each month's
 * days, and offers it to share through the app's FileProvider.
 */
public class StreamPdfActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<CalendarData> {
    private static final int PAGE_WIDTH = 595;
    private static final int PAGE_HEIGHT = 842;
    private static final int MARGIN = 40;

    @Inject
    PillWizardData wizard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ReminderApp) getApplication()).getAppComponent().inject(this);
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    @Override
    public Loader<CalendarData> onCreateLoader(int id, Bundle args) {
        return new DayRecordLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<CalendarData> loader, CalendarData data) {
        if (isFinishing()) {
            return;
        }
        try {
            File file = writePdf(data.getRecords());
            Intent send = new Intent(Intent.ACTION_SEND)
                    .setType("application/pdf")
                    .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this,
                            "com.zenrelix.reminder.attach.fileprovider", file))
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(send, getString(R.string.history_pdf)));
        } catch (IOException e) {
            Logger.error(e, "writePdf");
        }
        finish();
    }

    @Override
    public void onLoaderReset(Loader<CalendarData> loader) {
    }

    private File writePdf(SparseArray<DayRecord> records) throws IOException {
        CalendarAdapter adapter = new CalendarAdapter(this, null, wizard);
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(11);
        PdfDocument document = new PdfDocument();
        PdfDocument.Page page = null;
        int y = 0;
        int month = -1;
        for (int i = 0; records != null && i < records.size(); i++) {
            DayRecord record = records.valueAt(i);
            Calendar date = new GregorianCalendar(record.year, record.month, record.day);
            SpannableStringBuilder text = new SpannableStringBuilder();
            if (record.year * 12 + record.month != month) {
                month = record.year * 12 + record.month;
                text.append(adapter.formatDate(date)).append("\n\n");
            }
            text.append(date.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()))
                    .append(" ").append(String.valueOf(record.day)).append("\n")
                    .append(CalendarAdapter.buildRecordWithIcons(this, record));
            StaticLayout layout = new StaticLayout(text, paint, PAGE_WIDTH - 2 * MARGIN,
                    Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
            if (page == null || y + layout.getHeight() > PAGE_HEIGHT - MARGIN) {
                if (page != null) {
                    document.finishPage(page);
                }
                page = document.startPage(new PdfDocument.PageInfo.Builder(PAGE_WIDTH, PAGE_HEIGHT,
                        document.getPages().size() + 1).create());
                y = MARGIN;
            }
            Canvas canvas = page.getCanvas();
            canvas.save();
            canvas.translate(MARGIN, y);
            layout.draw(canvas);
            canvas.restore();
            y += layout.getHeight() + 16;
        }
        if (page == null) {
            page = document.startPage(new PdfDocument.PageInfo.Builder(PAGE_WIDTH, PAGE_HEIGHT, 1).create());
        }
        document.finishPage(page);
        File file = new File(getCacheDir(), "day_history.pdf");
        try (OutputStream out = new FileOutputStream(file)) {
            document.writeTo(out);
        } finally {
            document.close();
        }
        return file;
    }
}
