package ui.wizard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.zenrelix.reminder.R;
import com.zenrelix.reminder.ReminderApp;

import java.util.Locale;

public class PermissionDialogFragment extends DialogFragment {

    /**
     * Held statically, so only the most recently created dialog's callback is reached. It is not
     * restored from the saved arguments: the host activity takes its place when the dialog
     * attaches, and it is let go when the dialog detaches.
     */
    private static PermissionCallback callback;

    private static void onRetryClicked(DialogInterface dialog, int which) {
        if (callback != null) {
            callback.onRetry();
        }
    }

    private static void onCancelClicked(DialogInterface dialog, int which) {
        if (callback != null) {
            callback.onCancel();
        }
    }

    /**
     * The callback is not put into the Bundle; only the permission name and the denied flag
     * survive fragment recreation.
     */
    public static PermissionDialogFragment newInstance(String permissionName, PermissionCallback callback, Boolean permanentlyDenied) {
        PermissionDialogFragment f = new PermissionDialogFragment();

        // Supply permissionName input as an argument.
        Bundle args = new Bundle();
        args.putString("permission", permissionName);
        args.putBoolean("denied", permanentlyDenied);
        f.setArguments(args);

        // Each call replaces the callback for every existing instance of this dialog.
        PermissionDialogFragment.callback = callback;
        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PermissionCallback) {
            callback = (PermissionCallback) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String permission = getArguments().getString("permission");
        Boolean permDenied = getArguments().getBoolean("denied", false);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.permission_title);

        PackageManager pm = ReminderApp.getInstance().getPackageManager();
        PermissionInfo info = null;
        try {
            // On NameNotFoundException, info stays null; the permission's own name then stands in
            // for its label below, with no system description.
            info = pm.getPermissionInfo(permission, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The label is upper-cased with the device locale and followed by a blank line before the
        // body text.
        String permLabel = (info != null ? info.loadLabel(pm).toString() : permission).toUpperCase(Locale.getDefault()) + "\n\n";
        String description;

        // When permanently denied, the app's own text replaces the system description of the
        // permission.
        if (permDenied) {
            description = permLabel + ReminderApp.getInstance().getString(R.string.perma_denied);
        } else {
            description = permLabel + (info != null ? info.loadDescription(pm).toString() : "");
        }
        // Both the builder and the fragment are made non-cancelable, so the dialog closes only
        // through Retry or Cancel.
        builder.setCancelable(false);
        builder.setMessage(description);
        setCancelable(false);

        // Create the AlertDialog object and return it
        return builder
                .setPositiveButton(R.string.retry_action,
                        (dlgInterface, which) -> onRetryClicked(dlgInterface, which))
                .setNegativeButton(android.R.string.cancel,
                        (cancelInterface, which) -> onCancelClicked(cancelInterface, which))
                .create();
    }
}
