/*
 * Static setter that puts a PillWizardData into OnboardingWizard's package-private field from
 * another class.
 */
package com.zenrelix.reminder.wizard;

import com.zenrelix.reminder.model.PillWizardData;

public abstract class OnboardingWizardAccess {

  public static void setPillWizardData(OnboardingWizard activity, PillWizardData data) {
    activity.pillWizardData = data;
  }
}
