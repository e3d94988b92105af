/*
 * Receives a confirm dialog's outcome, with request code, day ident and day.
 */
package app.reminder;

public interface ConfirmDialogListener {
    void onConfirmed(int requestCode, int ident, int day);
    void onCancelled(int requestCode, int ident, int day);

}
