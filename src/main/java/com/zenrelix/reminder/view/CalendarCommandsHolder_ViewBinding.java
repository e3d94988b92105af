/*
 * Wires CalendarCommandsHolder to its layout, a ButterKnife view binding. The constructor looks up
 * each button under the source view, stores it in the holder's field, and routes the button's
 * clicks to the holder method of the same purpose. The click handlers are intercourse, headache,
 * comment, pms, more and pill. unbind undoes all of this and may run only once per binding.
 */
package com.zenrelix.reminder.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrelix.reminder.R;

public class CalendarCommandsHolder_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, so a second unbind finds null and throws.
   */
  private CalendarCommandsHolder target;

  /**
   * Each clickable view is kept here so that unbind can detach its listener after the holder's
   * fields have been cleared.
   */
  private View intercourseView;
  private View headacheView;
  private View commentView;
  private View pmsView;
  private View moreView;
  private View pillView;

  public CalendarCommandsHolder_ViewBinding(final CalendarCommandsHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from the layout, and the description string
    // appears in that error; castView then checks that the view is an ImageButton.
    view = Utils.findRequiredView(source, R.id.intercourse, "field 'intercourse' and method 'intercourse'");
    target.intercourse = Utils.castView(view, R.id.intercourse, "field 'intercourse'", ImageButton.class);
    intercourseView = view;
    // ButterKnife's debouncing listener ignores rapid repeat clicks before forwarding one click to
    // the holder.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.intercourse(p0);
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
    view = Utils.findRequiredView(source, R.id.comment, "field 'note' and method 'comment'");
    target.note = Utils.castView(view, R.id.comment, "field 'note'", ImageButton.class);
    commentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.comment(p0);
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
    view = Utils.findRequiredView(source, R.id.more, "field 'more' and method 'more'");
    target.more = Utils.castView(view, R.id.more, "field 'more'", ImageButton.class);
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.more(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pill_button, "field 'pill' and method 'pill'");
    target.pill = Utils.castView(view, R.id.pill_button, "field 'pill'", ImageButton.class);
    pillView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pill(p0);
      }
    });
    // The pill holder only receives a field assignment; it has no click handler, so no view
    // reference is kept for it.
    target.pillHolder = Utils.findRequiredViewAsType(source, R.id.pill_holder, "field 'pillHolder'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    // The field is cleared before any teardown, so an unbind that is called again throws instead
    // of touching views twice.
    CalendarCommandsHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.intercourse = null;
    target.headache = null;
    target.note = null;
    target.pms = null;
    target.more = null;
    target.pill = null;
    target.pillHolder = null;

    // Removing the listeners stops the views from calling into a holder whose fields are now null.
    intercourseView.setOnClickListener(null);
    intercourseView = null;
    headacheView.setOnClickListener(null);
    headacheView = null;
    commentView.setOnClickListener(null);
    commentView = null;
    pmsView.setOnClickListener(null);
    pmsView = null;
    moreView.setOnClickListener(null);
    moreView = null;
    pillView.setOnClickListener(null);
    pillView = null;
  }
}
