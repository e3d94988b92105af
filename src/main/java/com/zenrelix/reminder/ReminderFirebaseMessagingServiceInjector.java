/*
 * Supplies the PillWizardData dependency to ReminderFirebaseMessagingService by writing its field
 * directly through a static setter, for an injection component.
 */
package com.zenrelix.reminder;

import com.zenrelix.reminder.model.PillWizardData;

public abstract class ReminderFirebaseMessagingServiceInjector {

    public static void setPillWizardData(ReminderFirebaseMessagingService instance, PillWizardData pillWizardData) {
        instance.pillWizardData = pillWizardData;
    }
}
