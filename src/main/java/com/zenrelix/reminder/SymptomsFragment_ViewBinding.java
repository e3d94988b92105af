/*
 * Connects SymptomsFragment's two tag-cloud fields to views in an inflated layout and clears them
 * again on unbind. Binding runs once in the constructor, and unbind may be called only once after
 * that.
 */
package com.zenrelix.reminder;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.greenfrvr.hashtagview.HashtagView;

public class SymptomsFragment_ViewBinding implements Unbinder {
  private SymptomsFragment fragment;

  public SymptomsFragment_ViewBinding(SymptomsFragment fragment, View source) {
    this.fragment = fragment;

    // A view that is missing or has the wrong type fails here, and the quoted field name is used
    // in the error message.
    fragment.symptomsView = Utils.findRequiredViewAsType(source, R.id.symptoms, "field 'symptomsView'", HashtagView.class);
    fragment.moodsView = Utils.findRequiredViewAsType(source, R.id.moods, "field 'moodsView'", HashtagView.class);
  }

  @Override
  public void unbind() {
    SymptomsFragment fragment = this.fragment;
    // A second unbind throws instead of silently doing nothing.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    fragment.symptomsView = null;
    fragment.moodsView = null;
  }
}
