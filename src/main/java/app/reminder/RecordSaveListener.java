/*
 * Notified after a day record save, with the success flag, ident, day, notes and end time.
 */
package app.reminder;

public interface RecordSaveListener {
    void onRecordSaved(Boolean success, int ident, int day, String notes, String endTime);
}
