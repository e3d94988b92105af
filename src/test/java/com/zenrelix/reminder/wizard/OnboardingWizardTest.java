package com.zenrelix.reminder.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlarmManager;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import app.reminder.loader.PillSchedule;

import com.karumi.dexter.DexterActivity;
import com.zenrelix.reminder.MainActivity;
import com.zenrelix.reminder.R;
import com.zenrelix.reminder.ReminderApp;
import com.zenrelix.reminder.RingtonePickerActivity;
import com.zenrelix.reminder.model.PillWizardData;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ui.wizard.PermissionDialogFragment;

@RunWith(RobolectricTestRunner.class)
public class OnboardingWizardTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only a down event, straight to the view's own touch handler, not through a click.
     */
    private static void touch(View view) {
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    /** Picks the date in the start date's dialog, as the user does. */
    private static void pickStartDate(OnboardingWizard wizard, Calendar date) {
        touch(wizard.findViewById(R.id.start_date));
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker takes the same 0-based month as Calendar, so it is passed on unchanged.
        dialog.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * Calendar's MONTH counts from 0: year Y, MONTH 11, day 31 packs to Y*10000 + 1131.
     */
    private static int packed(Calendar date) {
        return date.get(Calendar.YEAR) * 10000 + date.get(Calendar.MONTH) * 100 + date.get(Calendar.DAY_OF_MONTH);
    }

    @Test
    public void firstStartRunsThroughWizardToMainScreen() {
        // Granted up front, so Next on the first page goes on without a permission dialog.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(OnboardingWizard.class.getName(), open.getComponent().getClassName());
        // On first start the main screen opens the wizard and closes itself.
        assertTrue(main.isFinishing());

        OnboardingWizard wizard = Robolectric.buildActivity(OnboardingWizard.class, open).setup().get();
        click(wizard.next);
        click(wizard.findViewById(R.id.ring_button));
        click(wizard.next);
        Calendar start = Calendar.getInstance();
        // Three days back, so the start date is in the past and no warning toast shows.
        start.add(Calendar.DAY_OF_MONTH, -3);
        pickStartDate(wizard, start);
        assertNull(ShadowToast.getLatestToast());
        click(wizard.next);
        touch(wizard.findViewById(R.id.reminder_time));
        TimePickerDialog timeDialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        timeDialog.updateTime(7, 30);
        click(timeDialog.getButton(DialogInterface.BUTTON_POSITIVE));
        click(wizard.findViewById(R.id.reminder_icon));
        ViewGroup iconFrame = ShadowDialog.getLatestDialog().findViewById(R.id.custom);
        ((GridView) iconFrame.getChildAt(0)).performItemClick(null, 3, 3);
        click(wizard.done);

        SharedPreferences saved = app.getSharedPreferences("birth_control_data", Context.MODE_PRIVATE);
        assertTrue(saved.getBoolean("active_key", false));
        assertEquals(PillSchedule.RING.getId(), saved.getInt("contraception_methode_key", -1));
        assertEquals(packed(start), saved.getInt("start_date_key", 0));
        // 7:30 is stored as hour*100 + minute, 730.
        assertEquals(730, saved.getInt("reminder_time_key", 0));
        assertEquals(3, saved.getInt("reminder_icon_key", 0));
        Calendar alarm = Calendar.getInstance();
        alarm.setTimeInMillis(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm().getTriggerAtMs());
        assertEquals(7, alarm.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, alarm.get(Calendar.MINUTE));
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("channel_02"));
        assertEquals(MainActivity.class.getName(), shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
        assertTrue(wizard.isFinishing());
    }

    @Test
    public void settingsReopenWizardWithoutWelcomeAndDoneReturnsOk() {
        // The wizard is built only to get the injected PillWizardData; marking it active makes the
        // main screen skip the wizard.
        OnboardingWizard holder = new OnboardingWizard();
        ReminderApp.getInstance().getAppComponent().inject(holder);
        holder.getPillWizardData().setActive(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(main).getNextStartedActivity());

        click(main.findViewById(R.id.action_settings));
        Intent open = shadowOf(main).getNextStartedActivity();
        OnboardingWizard wizard = Robolectric.buildActivity(OnboardingWizard.class, open).setup().get();
        // Opened from settings, the wizard has 3 pages, without the welcome page.
        assertEquals(3, wizard.pagerAdapter.getCount());
        wizard.viewPager.setCurrentItem(2);
        click(wizard.done);
        assertEquals(Activity.RESULT_OK, shadowOf(wizard).getResultCode());
        // From settings, Done only returns a result and starts no main screen.
        assertNull(shadowOf(wizard).getNextStartedActivity());

        // Patch chosen, then Back: the app keeps the stored pill data.
        click(main.findViewById(R.id.action_settings));
        open = shadowOf(main).getNextStartedActivity();
        OnboardingWizard left = Robolectric.buildActivity(OnboardingWizard.class, open).setup().get();
        click(left.findViewById(R.id.patch_button));
        assertEquals(PillSchedule.PATCH, holder.getPillWizardData().getSchedule());
        left.onBackPressed();
        // The main screen gets the cancel result, which brings back the stored schedule.
        shadowOf(main).receiveResult(open, shadowOf(left).getResultCode(), null);
        // The wizard's change to PATCH is undone, and the pill schedule stored earlier is back.
        assertEquals(PillSchedule.PILL, holder.getPillWizardData().getSchedule());
    }

    @Test
    public void futureStartDateWarnsAndIsStored() {
        ActivityController<OnboardingWizard> controller = Robolectric.buildActivity(OnboardingWizard.class).setup();
        OnboardingWizard wizard = controller.get();
        // Page 2 holds the start date field.
        wizard.viewPager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, 5);
        pickStartDate(wizard, start);
        assertEquals(app.getString(R.string.start_date_in_future), ShadowToast.getTextOfLatestToast());
        assertEquals(packed(start), wizard.getPillWizardData().getStartDate());
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        // The future date is in the saved state under data_settings_key, so it survives a
        // recreation.
        assertEquals(packed(start), ((PillWizardData) state.getParcelable("data_settings_key")).getStartDate());
    }

    @Test
    public void deniedPermissionShowsRetryDialog() {
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // A label for the permission, for the retry dialog to show.
        PermissionInfo notifications = new PermissionInfo();
        notifications.name = Manifest.permission.POST_NOTIFICATIONS;
        notifications.nonLocalizedLabel = "send notifications";
        shadowOf(app.getPackageManager()).addPermissionInfo(notifications);
        OnboardingWizard wizard = Robolectric.buildActivity(OnboardingWizard.class).setup().get();
        denyOnNext(wizard);
        // Denied, the wizard stays on the first page.
        assertEquals(0, wizard.viewPager.getCurrentItem());
        PermissionDialogFragment shown = (PermissionDialogFragment) wizard.getSupportFragmentManager().findFragmentByTag("loading");
        AlertDialog dialog = (AlertDialog) shown.getDialog();
        assertTrue(dialog.isShowing());

        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // Retry starts Dexter's screen again; now that the permission is granted, building it
        // returns the grant and the wizard moves on.
        Robolectric.buildActivity(DexterActivity.class, shadowOf(wizard).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, wizard.viewPager.getCurrentItem());
    }

    /** Next on the first page asks for the notification permission, which the user denies. */
    private static void denyOnNext(OnboardingWizard wizard) {
        click(wizard.next);
        // Dexter asks from its own screen, so that screen is built and handed a denial by hand.
        DexterActivity ask = Robolectric.buildActivity(DexterActivity.class, shadowOf(wizard).getNextStartedActivity()).setup().get();
        ask.onRequestPermissionsResult(shadowOf(ask).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.POST_NOTIFICATIONS}, new int[] {PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deniedPermissionDialogOfAnUnlabelledPermissionCancelsTheRecreatedWizard() {
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ActivityController<OnboardingWizard> controller = Robolectric.buildActivity(OnboardingWizard.class).setup();
        denyOnNext(controller.get());
        // The denial dialog must come back after recreation; with no PermissionInfo added, it has
        // no label to show.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        PermissionDialogFragment shown = (PermissionDialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("loading");
        click(((AlertDialog) shown.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        // Negative on the restored dialog closes the new wizard.
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void ringtonePickerReturnsPickedItem() throws InterruptedException {
        RingtonePickerActivity picker = Robolectric.buildActivity(RingtonePickerActivity.class).setup().get();
        ListView list = picker.findViewById(R.id.ringtone_list);
        // The ringtones load in the background; up to 200 rounds of 10 ms, about two seconds.
        for (int i = 0; i < 200 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Position 0 is the default entry; its title and URI are the default notification sound's.
        list.performItemClick(null, 0, 0);
        click(picker.findViewById(R.id.ok_button));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(app.getString(R.string.ringtone_default), result.getStringExtra("RingtonePickedTitle"));
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString(),
                result.getStringExtra("RingtonePickedURI"));
    }
}
