/*
 * Supplies the PIN lock screen for the lollipin AppLock library. It names the layout, keeps the
 * parent's PIN length and lists which lock types the user may leave with the back button. The
 * failure, success and forgot-PIN callbacks do nothing here.
 */
package com.zenrelix.reminder;

import android.view.View;

import com.github.omadahealth.lollipin.lib.managers.AppLock;
import com.github.omadahealth.lollipin.lib.managers.AppLockActivity;

import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

public class LockPinActivity extends AppLockActivity {

    @Override
    public int getContentView() {
        return R.layout.lock_pin;
    }

    @Override
    public int getPinLength() {
        return super.getPinLength();
    }

    @Override
    protected void onResume() {
        // A NullPointerException from the parent's resume is not rethrown; the forgot and fingerprint views are hidden
        // instead.
        try {
            super.onResume();
        } catch (NullPointerException e) {
            Timber.e(e);

            mForgotTextView.setVisibility(View.GONE);
            mFingerprintImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPinFailure(int attempts) {

    }

    @Override
    public void onPinSuccess(int attempts) {

    }

    @Override
    public void showForgotDialog() {

    }

    @Override
    public List getBackableTypes() {
        // Only these three lock types are reported as backable; any other AppLock type is not in
        // the list.
        return Arrays.asList(AppLock.CHANGE_PIN, AppLock.DISABLE_PINLOCK, AppLock.ENABLE_PINLOCK);
    }
}
