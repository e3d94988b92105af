package com.zenrelix.reminder;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.helpers.SaveDayTask;

import com.zenrelix.reminder.util.DayRecord;

/**
 * Edits the symptoms and moods of one day, opened by the day panel's "more" button. Save stores
 * them in the day's DayTable row and hands them back to MainActivity, whose grid and panel show
 * them.
 */
public class SymptomsActivity extends AppCompatActivity {
    private int ident;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_home_fixed);
        ident = getIntent().getIntExtra("day_table_ident_key", 0);
        if (savedInstanceState == null) {
            DayRecord day = newRecord();
            day.symptoms = getIntent().getLongExtra("symptoms_key", 0);
            day.mood = getIntent().getLongExtra("moods_key", 0);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_holder, SymptomsFragment.newInstance(day), "symptoms").commit();
        }
        findViewById(R.id.cancel_button).setOnClickListener(v -> finish());
        findViewById(R.id.ok_button).setOnClickListener(v -> save());
    }

    private DayRecord newRecord() {
        return new DayRecord(ident / 10000, ident % 10000 / 100, ident % 100);
    }

    private void save() {
        final DayRecord day = newRecord();
        ((SymptomsFragment) getSupportFragmentManager().findFragmentByTag("symptoms")).accepts(day);
        new SaveDayTask(day.symptoms, day.mood) {
            @Override
            protected void onPostExecute(Long id) {
                startActivity(new Intent(SymptomsActivity.this, MainActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .putExtra("index", getIntent().getIntExtra("index", -1))
                        .putExtra("symptoms_key", day.symptoms)
                        .putExtra("moods_key", day.mood));
                finish();
            }
        }.execute(ident);
    }
}
