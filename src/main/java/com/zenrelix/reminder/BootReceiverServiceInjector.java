/*
 * Supplies the PillWizardData dependency to a BootReceiverService by writing its field directly
 * through a static setter, so an injection component can fill it.
 */
package com.zenrelix.reminder;

import com.zenrelix.reminder.model.PillWizardData;

public abstract class BootReceiverServiceInjector {

    public static void setPillWizardData(BootReceiverService instance, PillWizardData pillWizardData) {
        instance.pillWizardData = pillWizardData;
    }
}
