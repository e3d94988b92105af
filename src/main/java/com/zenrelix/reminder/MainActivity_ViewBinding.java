/*
 * Binds MainActivity's views and click handlers from a root view, following the ButterKnife
 * binding pattern. The constructor looks up each required view by id, casts it into a field of the
 * target, and attaches a DebouncingOnClickListener that forwards clicks to a target method. Views
 * that carry listeners are also kept in private fields so that unbind can detach them. unbind
 * reverses the constructor: it nulls every target field and clears every listener. It can run only
 * once and throws IllegalStateException on a second call.
 */
package com.zenrelix.reminder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, which is how a repeated unbind is detected.
   */
  private MainActivity target;

  /**
   * This field and the six view fields after it are kept only so that unbind can remove the click
   * listener each view was given.
   */
  private View prevMonthView;

  private View nextMonthView;

  private View mainParentView;

  private View actionSettingsView;

  private View notificationsToggleView;

  private View pinLockToggleView;

  private View forumView;

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from source or the view has another type, so the layout must
    // contain every id used here. The quoted text names the field in that error.
    target.monthText = Utils.findRequiredViewAsType(source, R.id.month, "field 'monthText'", TextView.class);
    // One lookup serves both the prevMonth field and the click handler of the method with the same
    // name.
    view = Utils.findRequiredView(source, R.id.prev_month, "field 'prevMonth' and method 'prevMonth'");
    target.prevMonth = Utils.castView(view, R.id.prev_month, "field 'prevMonth'", ImageView.class);
    prevMonthView = view;
    // The debouncing listener ignores further clicks that arrive in quick succession after one has
    // been accepted.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.prevMonth();
      }
    });
    view = Utils.findRequiredView(source, R.id.next_month, "field 'nextMonth' and method 'nextMonth'");
    target.nextMonth = Utils.castView(view, R.id.next_month, "field 'nextMonth'", ImageView.class);
    nextMonthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextMonth();
      }
    });
    target.pinToggleImg = Utils.findRequiredViewAsType(source, R.id.pin_img, "field 'pinToggleImg'", ImageView.class);
    target.notificationToggleImg = Utils.findRequiredViewAsType(source, R.id.notification_img, "field 'notificationToggleImg'", ImageView.class);
    target.forumHolder = Utils.findRequiredViewAsType(source, R.id.forum_holder, "field 'forumHolder'", FrameLayout.class);
    // The mainContent field holds the R.id.main_parent view, a RelativeLayout, and its clicks go
    // to onMainParentClick along with the clicked view.
    view = Utils.findRequiredView(source, R.id.main_parent, "field 'mainContent' and method 'onMainParentClick'");
    target.mainContent = Utils.castView(view, R.id.main_parent, "field 'mainContent'", RelativeLayout.class);
    mainParentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMainParentClick(p0);
      }
    });
    target.scrollParent = Utils.findRequiredViewAsType(source, R.id.scroll_parent, "field 'scrollParent'", NestedScrollView.class);
    // The mainParent field holds the R.id.main_content view, a CoordinatorLayout. Go by the id,
    // not the field name, when changing either.
    target.mainParent = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'mainParent'", CoordinatorLayout.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appBar'", AppBarLayout.class);
    // The settings, notifications, pin-lock and forum views are looked up only for their click
    // handlers; no field of the target receives them.
    view = Utils.findRequiredView(source, R.id.action_settings, "method 'settingToolClicked'");
    actionSettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingToolClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.notifications_toggle, "method 'notificationsClick'");
    notificationsToggleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.notificationsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.pin_lock_toggle, "method 'pinLockClick'");
    pinLockToggleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pinLockClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.forum, "method 'showForum'");
    forumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Only showForum and onMainParentClick receive the clicked view; the other handlers take
        // no argument.
        target.showForum(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.monthText = null;
    target.prevMonth = null;
    target.nextMonth = null;
    target.pinToggleImg = null;
    target.notificationToggleImg = null;
    target.forumHolder = null;
    target.mainContent = null;
    target.scrollParent = null;
    target.mainParent = null;
    target.appBar = null;

    // The anonymous listeners capture the activity, so removing them stops these views from
    // holding a reference to it.
    prevMonthView.setOnClickListener(null);
    prevMonthView = null;
    nextMonthView.setOnClickListener(null);
    nextMonthView = null;
    mainParentView.setOnClickListener(null);
    mainParentView = null;
    actionSettingsView.setOnClickListener(null);
    actionSettingsView = null;
    notificationsToggleView.setOnClickListener(null);
    notificationsToggleView = null;
    pinLockToggleView.setOnClickListener(null);
    pinLockToggleView = null;
    forumView.setOnClickListener(null);
    forumView = null;
  }
}
