/*
 * Supplies the PillWizardData dependency to a StreamPdfActivity, which keeps it in a field named
 * wizard.
 */
package com.zenrelix.reminder;

import com.zenrelix.reminder.model.PillWizardData;

public abstract class StreamPdfActivityInjector {

    public static void setPillWizardData(StreamPdfActivity instance, PillWizardData wizard) {
        instance.wizard = wizard;
    }


}
