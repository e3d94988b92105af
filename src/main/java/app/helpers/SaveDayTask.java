package app.helpers;

import android.os.AsyncTask;

import com.orm.SugarRecord;
import com.zenrelix.reminder.dbmodels.DayTable;

import java.util.List;

public class SaveDayTask extends AsyncTask<Integer, Void, Long> {

    private long symptoms;
    private long mood;

    public SaveDayTask(long symptoms, long mood) {
        this.symptoms = symptoms;
        this.mood = mood;
    }

    /**
     * Finds or creates the row for the ident and overwrites only its symptoms and mood. It returns
     * the saved id, or 0 if nothing was saved.
     */
    protected Long saveDayRecord(Integer... params) {
        int ident = params[0];
        DayTable dayRecord = null;

        List<DayTable> days = SugarRecord.find(DayTable.class,
                "ident = ?", new String[] {String.valueOf(ident)});
        if (days == null || days.size() == 0) {
            // ident encodes the date as year * 10000 + month * 100 + day
            int year = ident / 10000;
            // For example, ident 20240315 gives year 2024, month 3 and day 15.
            int month = ident % 10000 / 100;
            int day = ident % 100;
            dayRecord = new DayTable(year, month, day);
        } else {
            dayRecord = days.get(0);
        }
        Long id = 0L;
        if (dayRecord != null) {
            dayRecord.setSymptoms(symptoms);
            dayRecord.setMood(mood);
            id = dayRecord.save();
        }

        return id;
    }

    @Override
    protected Long doInBackground(Integer... params) {
        return saveDayRecord(params);
    }
}
