/*
 * Supplies the PillWizardData dependency to a StreamActivity by writing its field directly through
 * a static setter.
 */
package com.zenrelix.reminder;

import com.zenrelix.reminder.model.PillWizardData;

public abstract class StreamActivityInjector {

    public static void setPillWizardData(StreamActivity instance, PillWizardData pillWizardData) {
        instance.pillWizardData = pillWizardData;
    }

}
