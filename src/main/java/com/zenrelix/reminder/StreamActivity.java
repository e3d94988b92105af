package com.zenrelix.reminder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.helpers.CalendarAdapter;
import app.helpers.CalendarData;
import app.helpers.DayRecordLoader;

import com.zenrelix.reminder.dbmodels.DayTable;
import com.zenrelix.reminder.model.PillWizardData;
import com.zenrelix.reminder.util.DayRecord;

import java.util.List;

import javax.inject.Inject;

/**
 * The day history: one row per day from the first recorded day to today, with what was recorded.
 * A row opens MoreSymptomsDialogActivity for its day.
 */
public class StreamActivity extends AppCompatActivity implements View.OnClickListener,
        LoaderManager.LoaderCallbacks<CalendarData> {
    @Inject
    PillWizardData pillWizardData;
    private CalendarAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ReminderApp) getApplication()).getAppComponent().inject(this);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CalendarAdapter(this, this, pillWizardData);
        list.setAdapter(adapter);
        setContentView(list);
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    @Override
    public void onClick(View row) {
        startActivityForResult(new Intent(this, MoreSymptomsDialogActivity.class)
                .putExtra("day_record_key", recordOf((Integer) row.getTag())), 1);
    }

    /** The day's stored row as a DayRecord, or an empty record for a day with none. */
    static DayRecord recordOf(int ident) {
        List<DayTable> rows = DayTable.find(DayTable.class, "ident = ?", String.valueOf(ident));
        if (rows.isEmpty()) {
            return new DayRecord(ident / 10000, ident % 10000 / 100, ident % 100);
        }
        DayTable t = rows.get(0);
        return new DayRecord(t.getYear(), t.getMonth(), t.getDay(), t.getNote(), t.getIntercourse(),
                t.getTemperature(), t.getWeight(), t.getSymptoms(), t.getPms(), t.getMood(),
                t.getPillTaken(), t.getHeadache());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            LoaderManager.getInstance(this).restartLoader(0, null, this);
        }
    }

    @Override
    public Loader<CalendarData> onCreateLoader(int id, Bundle args) {
        return new DayRecordLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<CalendarData> loader, CalendarData data) {
        adapter.setData(data);
    }

    @Override
    public void onLoaderReset(Loader<CalendarData> loader) {
    }
}
