/*
 * Binds RingtonePickerActivity's list view and routes its OK and Cancel clicks to okClick and
 * cancelClick, following the ButterKnife binding pattern. unbind clears the list field and both
 * listeners, and throws IllegalStateException if it is called twice.
 */
package com.zenrelix.reminder;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RingtonePickerActivity_ViewBinding implements Unbinder {
  private RingtonePickerActivity target;

  private View okButtonView;

  private View cancelButtonView;

  public RingtonePickerActivity_ViewBinding(final RingtonePickerActivity target, View source) {
    this.target = target;

    View view;
    // Throws if R.id.ringtone_list is missing from source or is not a ListView.
    target.listView = Utils.findRequiredViewAsType(source, R.id.ringtone_list, "field 'listView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'okClick'");
    okButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.okClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'cancelClick'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RingtonePickerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;

    // The anonymous listeners capture the activity, so detaching them stops these buttons from
    // holding a reference to it.
    okButtonView.setOnClickListener(null);
    okButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
