/*
 * Runs the reminder onboarding as a ViewPager of fragment pages, with next, previous and done
 * buttons and a page indicator. The pages are a welcome page, shown only when pillWizardData is
 * not yet active, then three setup pages. Scroll events feed a fractional offset to pages that
 * implement OffsetPage, and page selection decides whether next or done is visible. Before each
 * next press and at completion, saveCurrentPage has the current page copy its text into its data
 * when that page is page 3. On Android 13 and later, next on index 0 first asks for the
 * notification permission: a grant advances the pager, and a denial posts a
 * PermissionDialogFragment whose answers come back through onCancel and onRetry. Completion saves
 * the data, reschedules the alarm, logs an analytics event and closes the activity.
 */
package com.zenrelix.reminder.wizard;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import scroll.DurationScroller;
import app.helpers.NotificationChannels;
import app.helpers.PillAlarmScheduler;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.pixelcan.inkpageindicator.InkPageIndicator;
import com.zenrelix.reminder.MainActivity;
import com.zenrelix.reminder.R;
import com.zenrelix.reminder.ReminderApp;
import com.zenrelix.reminder.model.PillWizardData;

import pager.OffsetPage;

import logging.Logger;

import base.BaseActivity;

import analytics.Analytics;
import analytics.AnalyticsEvent;
import analytics.AnalyticsEventNegative;

import app.reminder.ViewPagerAdapter;

import ui.wizard.DaysPage;
import ui.wizard.PermissionCallback;
import ui.wizard.PermissionDialogFragment;
import ui.wizard.PillTypePage;
import ui.wizard.WelcomeFragment;

import java.lang.reflect.Field;

/**
 * Registers itself as the pager's page change listener and passes itself to
 * PermissionDialogFragment as the PermissionCallback.
 */
public class OnboardingWizard extends BaseActivity implements ViewPager.OnPageChangeListener, PermissionCallback {
    /**
     * Holds the pages in the order they are added in onCreate; without the welcome page every
     * index shifts down by one, so index 0 is then the pill type page.
     */
    ViewPagerAdapter pagerAdapter;

    @BindView(R.id.pager)
    ViewPager viewPager;

    @BindView(R.id.indicator)
    InkPageIndicator inkPageIndicator;

    @BindView(R.id.next)
    AppCompatButton next;

    @BindView(R.id.done)
    AppCompatButton done;

    @BindView(R.id.previous)
    AppCompatButton previous;

    /**
     * onCreate reads this right after the component inject call, so it must be set by then;
     * OnboardingWizardAccess can also set it.
     */
    PillWizardData pillWizardData;

    public PillWizardData getPillWizardData() {
        return pillWizardData;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onboarding_root);
        ButterKnife.bind(this);
        ((ReminderApp) getApplication()).getAppComponent().inject(this);
        // Set first so that every exit other than finishWithResult(true), such as back, previous
        // on index 0 or onCancel, reports RESULT_CANCELED to the caller.
        setResult(Activity.RESULT_CANCELED);
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        if (!pillWizardData.isActive()) {
            pagerAdapter.addFragment(WelcomeFragment.newInstance(), "welcome");
        }
        pagerAdapter.addFragment(PillTypePage.newInstance(), "page1");
        pagerAdapter.addFragment(DaysPage.newInstance(), "page2");
        pagerAdapter.addFragment(PillWizardFragmentPage3.newInstance(), "page3");
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(pagerAdapter);
        inkPageIndicator.setViewPager(viewPager);
        // Swap the pager's scroller for one with a longer page transition
        try {
            // mScroller is a private ViewPager field reached by reflection; if the lookup or
            // assignment throws, the catches below leave the default scroller in place and the 400
            // ms duration is simply not applied.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            DurationScroller scroller = new DurationScroller(viewPager.getContext(), new DecelerateInterpolator());
            scroller.setDuration(400);
            field.set(viewPager, scroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // The platform calls this overload only for activities set to persist across reboots; both
        // overloads store the data under the same key.
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putParcelable("data_settings_key", pillWizardData);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("data_settings_key", pillWizardData);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Example: position 1 and positionOffset 0.25 give exactPosition 1.25, pos 1 and offset
        // 0.25. The double modulo keeps offset in [0, 1) even for a negative sum, so -0.25 becomes
        // 0.75.
        float exactPosition = position + positionOffset;
        int pos = (int) Math.floor(exactPosition);
        float offset = ((position + positionOffset) % 1 + 1) % 1;
        // Nothing is updated when pos equals getCount().
        if (pos == pagerAdapter.getCount()) {
            return;
        }

        Fragment page = pagerAdapter.getItem(pos);
        // If the fragment at pos is not attached, it is fetched again through instantiateItem with the pager.
        if (page != null && !page.isAdded()) {
            page = (Fragment) pagerAdapter.instantiateItem(viewPager, pos);
        }
        Fragment nextPage = null;
        // A following page is looked up only while pos is below getCount() - 1.
        if (pos < pagerAdapter.getCount()-1) {
            nextPage = pagerAdapter.getItem(pos + 1);
        }
        if (nextPage != null && !nextPage.isAdded()) {
            nextPage = (Fragment) pagerAdapter.instantiateItem(viewPager, pos + 1);
        }
        // The current page gets offset in [0, 1) and the following page offset - 1 in [-1, 0); at
        // offset 0.25 they receive 0.25 and -0.75.
        if (page != null && page instanceof OffsetPage) {
            ((OffsetPage) page).setOffset(offset);
        }
        if (page != null && nextPage instanceof OffsetPage) {
            ((OffsetPage) nextPage).setOffset(offset - 1);
        }
    }

    @Override
    public void onPageSelected(int position) {
        Logger.debug("onPageSelected: %s", position);
        // With the welcome page there are four pages, so done shows on position 3; when the data
        // is already active there are three, and done shows on position 2.
        AppCompatButton nextButton = findViewById(R.id.next);
        AppCompatButton doneButton = findViewById(R.id.done);
        // On the position where position + 1 equals getCount(), done replaces next. On every other
        // position, next is shown and done is hidden.
        if (position + 1 == pagerAdapter.getCount()) {
            if (nextButton != null) {
                doneButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.GONE);
            }
        } else {
            if (nextButton != null) {
                nextButton.setVisibility(View.VISIBLE);
                doneButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @OnClick(R.id.next)
    public void nextClick(View v) {
        saveCurrentPage();
        // On Android 13 and later, leaving index 0 only requests the permission; the page moves in
        // onPermissionGranted, so a denial keeps the user on index 0.
        if (viewPager.getCurrentItem() == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestNotificationPermission();
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }

    @OnClick(R.id.previous)
    public void prevClick(View v) {
        // On the first page, previous closes the wizard and leaves the RESULT_CANCELED set in
        // onCreate.
        if (viewPager.getCurrentItem() == 0) {
            finish();
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    }

    @OnClick(R.id.done)
    public void doneClick(View v) {
        saveAndComplete();
    }

    public boolean saveAndComplete() {
        // Page 3 text is copied into the data before it is persisted. wasActive is read before
        // setActive(true) overwrites it: a first setup logs the event, a change of an active one
        // its negative.
        saveCurrentPage();
        boolean wasActive = pillWizardData.isActive();
        // scheduleAlarm receives the data only after it is marked active and saved.
        PillAlarmScheduler.cancelNotification();
        pillWizardData.setActive(true);
        pillWizardData.saveToPreferences(true);
        PillAlarmScheduler.scheduleAlarm(pillWizardData);

        if (!wasActive) {
            Analytics.log(new AnalyticsEvent("birthcontrol"));
        } else {
            Analytics.log(new AnalyticsEventNegative("birthcontrol"));
        }

        finishWithResult(wasActive);
        return true;
    }

    /**
     * wasActive true means an existing setup was edited, so the caller gets RESULT_OK with an
     * empty intent; a first setup instead starts MainActivity and leaves RESULT_CANCELED in place.
     */
    public void finishWithResult(boolean wasActive) {
        if (wasActive) {
            setResult(Activity.RESULT_OK, new Intent());
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        finish();
    }

    private void saveCurrentPage() {
        // saveData runs only when the current index holds page 3; on any other page nothing is
        // copied.
        Fragment page = (Fragment) pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
        if (page != null && page instanceof PillWizardFragmentPage3) {
            ((PillWizardFragmentPage3) page).saveData();
        }
    }

    @Override
    public void onCancel() {
        // Called when the permission dialog is cancelled; the isFinishing check avoids a second
        // finish while the activity is already closing.
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void onRetry() {
        // Runs the whole permission request again in answer to the dialog's retry.
        requestNotificationPermission();
    }

    public void requestNotificationPermission() {
        // Below Android 13 notifications need no runtime permission, so nothing happens; nextClick
        // only calls this on 13 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Dexter.withContext(this)
                    .withPermission(Manifest.permission.POST_NOTIFICATIONS)
                    .withListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse response) {
                            // Channels are created once notifications are allowed, and only then
                            // does the pager move past index 0.
                            NotificationChannels.create(OnboardingWizard.this).createChannels();
                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                        }

                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse response) {
                            // The permission name and whether the denial is permanent are passed
                            // to the dialog built in showPermissionDialog.
                            forwardPermissionDialog(OnboardingWizard.this, response.getPermissionName(),
                                    response.isPermanentlyDenied());
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                            // Continues the request straight to the system prompt, with no
                            // rationale step of its own.
                            token.continuePermissionRequest();
                        }
                    }).onSameThread()
                    .check();

        }
    }

    static void forwardPermissionDialog(OnboardingWizard wizard, String permissionName, Boolean permissionPermanentlyDenied) {
        wizard.postPermissionDialog(permissionName, permissionPermanentlyDenied);
    }

    private void postPermissionDialog(final String permissionName, final Boolean permissionPermanentlyDenied) {
        // Posting defers the dialog to a later pass of the current thread's looper, outside the
        // Dexter callback; onSameThread keeps that callback on the thread that called check.
        new Handler().post(() -> showPermissionDialog(permissionName, permissionPermanentlyDenied));
    }

    private void showPermissionDialog(final String permissionName, final Boolean permissionPermanentlyDenied) {
        // A finishing activity gets no dialog. commitAllowingStateLoss lets the add go through
        // even after state was saved, and an IllegalStateException is logged rather than thrown.
        if (!isFinishing()) {
            final FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragmentManager != null) {
                PermissionDialogFragment newFragment = PermissionDialogFragment.newInstance(permissionName,
                        this, permissionPermanentlyDenied);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(newFragment, "loading");
                try {
                    transaction.commitAllowingStateLoss();
                } catch (IllegalStateException e) {
                    Logger.error(e);
                }
            }
        }
    }
}
