/*
 * Static setters that put a PillWizardData and a Context into PillWizardFragmentPage3's
 * package-private fields from another class.
 */
package com.zenrelix.reminder.wizard;

import android.content.Context;

import com.zenrelix.reminder.model.PillWizardData;

public abstract class PillWizardFragmentAccess {

  public static void setPillWizardData(PillWizardFragmentPage3 fragment, PillWizardData data) {
    fragment.pillWizardData = data;
  }

  public static void setContext(PillWizardFragmentPage3 fragment, Context context) {
    fragment.context = context;
  }
}
