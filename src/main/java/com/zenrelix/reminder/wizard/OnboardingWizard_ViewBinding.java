/*
 * Attaches OnboardingWizard's view fields and click handlers to the views under a source view, and
 * detaches them on unbind. The constructor resolves each required id and casts the pager, the
 * indicator and the three buttons to their declared types. It gives next, done and previous
 * debouncing click listeners that call nextClick, doneClick and prevClick. It keeps its own
 * references to those three views so that unbind can remove their listeners after clearing the
 * activity's fields. unbind runs once; a second call throws IllegalStateException because target
 * is already null.
 */
package com.zenrelix.reminder.wizard;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pixelcan.inkpageindicator.InkPageIndicator;
import com.zenrelix.reminder.R;

public class OnboardingWizard_ViewBinding implements Unbinder {
  private OnboardingWizard target;

  private View viewNext;

  private View viewDone;

  private View viewPrevious;

  public OnboardingWizard_ViewBinding(final OnboardingWizard target, View source) {
    this.target = target;

    View view;
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
    target.inkPageIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'inkPageIndicator'", InkPageIndicator.class);
    // next is both a field and a click source, so it is found once as a View and then cast; the
    // description string names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'nextClick'");
    target.next = Utils.castView(view, R.id.next, "field 'next'", AppCompatButton.class);
    viewNext = view;
    // A debouncing listener ignores clicks until a runnable posted to the view re-enables
    // clicking, so a quick double tap on next runs nextClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.nextClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.done, "field 'done' and method 'doneClick'");
    target.done = Utils.castView(view, R.id.done, "field 'done'", AppCompatButton.class);
    viewDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.doneClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.previous, "field 'previous' and method 'prevClick'");
    target.previous = Utils.castView(view, R.id.previous, "field 'previous'", AppCompatButton.class);
    viewPrevious = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.prevClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    OnboardingWizard target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.inkPageIndicator = null;
    target.next = null;
    target.done = null;
    target.previous = null;

    viewNext.setOnClickListener(null);
    viewNext = null;
    viewDone.setOnClickListener(null);
    viewDone = null;
    viewPrevious.setOnClickListener(null);
    viewPrevious = null;
  }
}
