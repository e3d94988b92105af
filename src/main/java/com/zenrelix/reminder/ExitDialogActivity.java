/*
 * Confirmation screen that reports RESULT_OK only through the OK button. Back or cancel leave
 * RESULT_CANCELED. onCreate picks a layout by screen height and may show an interstitial ad.
 */
package com.zenrelix.reminder;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import app.ads.InterstitialManager;
import app.ads.NativeAdManager;
import app.helpers.DensityUtil;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdView;

import androidx.appcompat.app.AppCompatActivity;

public class ExitDialogActivity extends AppCompatActivity {
    private AdView adView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so that leaving with back reports cancel.
        setResult(Activity.RESULT_CANCELED);
        // Heights above 400 pick the fixed layout. For example, a height of exactly 400 picks
        // exit_dialog_fixed_land.
        if (DensityUtil.getScreenSize(this).y > 400) {
            setContentView(R.layout.exit_dialog_fixed);
        } else {
            setContentView(R.layout.exit_dialog_fixed_land);
        }
        ButterKnife.bind(this);

        if (InterstitialManager.shouldShowInterstitial(this)) {
            InterstitialManager.showAd(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }

    @OnClick(R.id.ok_button)
    public void okClick(View view) {
        // The result is set before release and finish, so the caller receives OK when the activity
        // ends.
        setResult(Activity.RESULT_OK);
        try {
            NativeAdManager.getInstance().release();
            finish();
        } catch (Exception e) {
        }
    }

    @OnClick(R.id.cancel_button)
    public void cancelClick(View view) {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}
