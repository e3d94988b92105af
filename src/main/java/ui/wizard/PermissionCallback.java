/*
 * Receives the cancel and retry choices of a permission request dialog.
 */
package ui.wizard;

public interface PermissionCallback {

    void onCancel();

    void onRetry();

}
