/*
 * Supplies the PillWizardData dependency to an AlarmReceiverPillService by writing its field
 * directly through a static setter, so an injection component can fill it.
 */
package com.zenrelix.reminder;

import com.zenrelix.reminder.model.PillWizardData;

public abstract class AlarmReceiverPillServiceInjector {

    public static void setPillWizardData(AlarmReceiverPillService instance, PillWizardData pillWizardData) {
        instance.pillWizardData = pillWizardData;
    }

}
