/*
 * ButterKnife binding that routes the ok and cancel buttons of the inflated layout to okClick and
 * cancelClick. It binds no fields, so it keeps only the two button views, and unbind uses them to
 * remove the listeners.
 */
package com.zenrelix.reminder;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ExitDialogActivity_ViewBinding implements Unbinder {
  private ExitDialogActivity target;

  private View okButtonView;

  private View cancelButtonView;

  public ExitDialogActivity_ViewBinding(final ExitDialogActivity target, View source) {
    this.target = target;

    View view;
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
    ExitDialogActivity target = this.target;
    // A second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    okButtonView.setOnClickListener(null);
    okButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
