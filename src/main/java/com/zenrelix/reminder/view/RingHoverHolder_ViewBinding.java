/*
 * Binding class for RingHoverHolder used by ButterKnife.bind. The constructor fills the five view
 * fields from source by id, and unbind clears them once.
 */
package com.zenrelix.reminder.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenrelix.reminder.R;

public class RingHoverHolder_ViewBinding implements Unbinder {
  private RingHoverHolder target;

  public RingHoverHolder_ViewBinding(RingHoverHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or its view has another type, and names
    // the quoted field.
    target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView.class);
    target.info1 = Utils.findRequiredViewAsType(source, R.id.info1, "field 'info1'", TextView.class);
    target.info2 = Utils.findRequiredViewAsType(source, R.id.info2, "field 'info2'", TextView.class);
  }

  @Override
  public void unbind() {
    RingHoverHolder target = this.target;
    // Unbinding twice throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.close = null;
    target.title = null;
    target.subtitle = null;
    target.info1 = null;
    target.info2 = null;
  }
}
