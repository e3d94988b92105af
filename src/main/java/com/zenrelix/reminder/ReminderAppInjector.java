/*
 * Supplies the PillWizardData dependency to ReminderApp by writing its field directly through a
 * static setter.
 */
package com.zenrelix.reminder;

import com.zenrelix.reminder.model.PillWizardData;

public abstract class ReminderAppInjector {

    public static void setPillWizardData(ReminderApp instance, PillWizardData pillWizardData) {
        instance.pillWizardData = pillWizardData;
    }
}
