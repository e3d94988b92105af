/*
 * Supplies the PillWizardData dependency to an UpgradeReceiverService by writing its field
 * directly through a static setter.
 */
package com.zenrelix.reminder;

import com.zenrelix.reminder.model.PillWizardData;

public abstract class UpgradeReceiverServiceInjector {

    public static void setPillWizardData(UpgradeReceiverService instance, PillWizardData pillWizardData) {
        instance.pillWizardData = pillWizardData;
    }
}
