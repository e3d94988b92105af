/*
 * ButterKnife binding for BasicSymptomsFragment. The constructor finds the note field and the
 * three symptom buttons in the inflated view, stores them in the fragment's fields, and routes
 * each button's clicks to the fragment method of the same name. unbind reverses this by clearing
 * the fragment fields and the click listeners, and it may run only once.
 */
package com.zenrelix.reminder;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BasicSymptomsFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private BasicSymptomsFragment target;

  /**
   * Kept here so that unbind can remove the listener after the fragment field has been cleared.
   */
  private View intercourseView;

  private View pmsView;

  private View headacheView;

  public BasicSymptomsFragment_ViewBinding(final BasicSymptomsFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is missing from the layout, and the quoted text names the
    // field in the error.
    target.noteText = Utils.findRequiredViewAsType(source, R.id.note_text, "field 'noteText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.intercourse, "field 'intercourse' and method 'intercourse'");
    target.intercourse = Utils.castView(view, R.id.intercourse, "field 'intercourse'", ImageButton.class);
    intercourseView = view;
    // DebouncingOnClickListener ignores a click that follows another too quickly, so a fast double
    // tap toggles a symptom only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.intercourse(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pms, "field 'pms' and method 'pms'");
    target.pms = Utils.castView(view, R.id.pms, "field 'pms'", ImageButton.class);
    pmsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pms(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.headache, "field 'headache' and method 'headache'");
    target.headache = Utils.castView(view, R.id.headache, "field 'headache'", ImageButton.class);
    headacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.headache(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BasicSymptomsFragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noteText = null;
    target.intercourse = null;
    target.pms = null;
    target.headache = null;

    intercourseView.setOnClickListener(null);
    intercourseView = null;
    pmsView.setOnClickListener(null);
    pmsView = null;
    headacheView.setOnClickListener(null);
    headacheView = null;
  }
}
