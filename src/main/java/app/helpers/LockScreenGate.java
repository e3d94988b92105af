package app.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenrelix.common.ActionCallback;
import com.zenrelix.reminder.LockPinActivity;

import com.github.omadahealth.lollipin.lib.managers.AppLock;
import com.github.omadahealth.lollipin.lib.managers.LockManager;

/**
 * Lazily created singleton. Creation is not synchronized, so concurrent first calls may each build
 * an instance.
 */
public class LockScreenGate implements ActionCallback {

    private static LockScreenGate instance;

    public static LockScreenGate getInstance() {
        if(instance == null) {
            instance = new LockScreenGate();
        }

        return instance;
    }

    public LockScreenGate(){}

    @Override
    public boolean isEligible(Context context) {
        boolean result = false;

        // Only an Activity can show the PIN screen. Any other context reports that the user is not
        // eligible.
        if(context != null && context instanceof Activity) {
            result = LockManager.getInstance().getController().showPinPrompt((Activity)context);

            // The type tells LockPinActivity which prompt mode to use.
            if(result) {
                Intent intent = new Intent(context, LockPinActivity.class);
                intent.putExtra("type", AppLock.UNLOCK_PIN);
                context.startActivity(intent);
            }
        }

        return result;
    }

    @Override
    public void dismiss() {
        LockManager.getInstance().getController().lockNow();
    }

    /** A screen leaves sight: the lock's clock starts. */
    @Override
    public void onActivityPaused() {
        dismiss();
    }

    /** A screen comes back: the PIN screen covers it when the app was away too long. */
    @Override
    public void onActivityResumed(Activity activity) {
        isEligible(activity);
    }

    /** Back from another app's screen that the user opened here: the clock starts anew. */
    @Override
    public void onChanged() {
        dismiss();
    }

    @Override
    public void attach(Activity activity) {
        onActivityResumed(activity);
    }

    @Override
    public void detach() {
        onActivityPaused();
    }
}
