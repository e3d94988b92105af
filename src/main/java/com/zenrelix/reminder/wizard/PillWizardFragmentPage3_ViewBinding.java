/*
 * Attaches PillWizardFragmentPage3's view fields and click handlers to the views under a source
 * view, and detaches them on unbind. The constructor resolves each required id and casts it to the
 * field's declared type, except maskView, which stays a plain View. The ringtone and reminder_icon
 * views are click sources only. They get debouncing listeners that call ringtoneSelector and
 * changeReminderIcon, and they are kept here rather than on the fragment so that unbind can remove
 * those listeners. unbind runs once; a second call throws IllegalStateException because target is
 * already null.
 */
package com.zenrelix.reminder.wizard;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrelix.reminder.R;

public class PillWizardFragmentPage3_ViewBinding implements Unbinder {
  private PillWizardFragmentPage3 target;

  private View viewRingtone;

  private View viewReminderIcon;

  public PillWizardFragmentPage3_ViewBinding(final PillWizardFragmentPage3 target, View source) {
    this.target = target;

    View view;
    target.iconButton = Utils.findRequiredViewAsType(source, R.id.icon_image, "field 'iconButton'", ImageView.class);
    target.maskView = Utils.findRequiredView(source, R.id.mask_view, "field 'maskView'");
    target.ringtoneName = Utils.findRequiredViewAsType(source, R.id.ringtone_name, "field 'ringtoneName'", TextView.class);
    target.reminderTitle = Utils.findRequiredViewAsType(source, R.id.reminder_title, "field 'reminderTitle'", EditText.class);
    target.reminderSubTitle = Utils.findRequiredViewAsType(source, R.id.reminder_subtitle, "field 'reminderSubTitle'", EditText.class);
    target.settingsFrame = Utils.findRequiredViewAsType(source, R.id.settings_frame, "field 'settingsFrame'", FrameLayout.class);
    // The description string names the method, so the error for a missing view says which handler
    // lost its source.
    view = Utils.findRequiredView(source, R.id.ringtone, "method 'ringtoneSelector'");
    viewRingtone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.ringtoneSelector(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.reminder_icon, "method 'changeReminderIcon'");
    viewReminderIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.changeReminderIcon(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    PillWizardFragmentPage3 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconButton = null;
    target.maskView = null;
    target.ringtoneName = null;
    target.reminderTitle = null;
    target.reminderSubTitle = null;
    target.settingsFrame = null;

    // Clearing the listeners drops the anonymous listeners' reference to the fragment.
    viewRingtone.setOnClickListener(null);
    viewRingtone = null;
    viewReminderIcon.setOnClickListener(null);
    viewReminderIcon = null;
  }
}
