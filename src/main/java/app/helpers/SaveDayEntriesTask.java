/*
 * Background task that writes one day's symptom entries to DayTable. The constructor captures the
 * values, execute passes the day's ident, and doInBackground loads the matching row or builds a
 * new one, overwrites its fields and saves it. The save result goes to onPostExecute, which
 * subclasses override.
 */
package app.helpers;

import android.os.AsyncTask;

import com.zenrelix.reminder.dbmodels.DayTable;

import java.util.List;

public abstract class SaveDayEntriesTask extends AsyncTask<Integer, Void, Long> {

    private String note;
    private int intercourse;
    private int pms;
    private int headache;
    private long symptoms;
    private long mood;
    public SaveDayEntriesTask (String note, int intercourse, int pms, int headache, long symptoms, long mood) {
        this.note = note;
        this.intercourse = intercourse;
        this.pms = pms;
        this.headache = headache;
        this.symptoms = symptoms;
        this.mood = mood;
    }

    /**
     * Requires at least one parameter; an empty call throws on params[0].
     */
    protected Long saveDay(Integer... params) {
        DayTable dayTable = null;
        int currentIdent = params[0];
        // Looks the row up by its ident column only; if several rows match, the first returned is
        // updated.
        List<DayTable> days = DayTable.find(DayTable.class,
                "ident" + " = ?", new String[]{String.valueOf(currentIdent)});
        if(days == null || days.size() == 0) {
            // ident packs the date as year * 10000 + month * 100 + day
            dayTable = new DayTable(currentIdent / 10000, currentIdent % 10000 / 100, currentIdent % 100);
        } else {
            dayTable = days.get(0);
        }
        if(dayTable != null){
            // Every field is overwritten with the captured values, so callers must pass the full
            // state of the day, not only its changes.
            dayTable.setNote(note);
            dayTable.setIntercourse(intercourse);
            dayTable.setPms(pms);
            dayTable.setHeadache(headache);
            dayTable.setSymptoms(symptoms);
            dayTable.setMood(mood);
            // Returns whatever save() yields, and that value is delivered to onPostExecute.
            return dayTable.save();
        }
        return Long.valueOf(0);
    }

    @Override
    protected Long doInBackground(Integer... params) {
        return saveDay(params);
    }
}
