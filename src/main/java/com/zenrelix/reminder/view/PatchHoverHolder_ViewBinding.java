/*
 * Binding class for PatchHoverHolder that ButterKnife.bind uses. The constructor looks up six
 * views in source by id and stores them in the holder's package-private fields, and unbind clears
 * them. The patchInfo field is filled from R.id.patch_title.
 */
package com.zenrelix.reminder.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenrelix.reminder.R;

public class PatchHoverHolder_ViewBinding implements Unbinder {
  private PatchHoverHolder target;

  public PatchHoverHolder_ViewBinding(PatchHoverHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, and names
    // the quoted field in its message.
    target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView.class);
    target.info1 = Utils.findRequiredViewAsType(source, R.id.info1, "field 'info1'", TextView.class);
    target.info2 = Utils.findRequiredViewAsType(source, R.id.info2, "field 'info2'", TextView.class);
    target.patchInfo = Utils.findRequiredViewAsType(source, R.id.patch_title, "field 'patchInfo'", TextView.class);
  }

  @Override
  public void unbind() {
    PatchHoverHolder target = this.target;
    // A second unbind call throws, because target is nulled before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.close = null;
    target.title = null;
    target.subtitle = null;
    target.info1 = null;
    target.info2 = null;
    target.patchInfo = null;
  }
}
