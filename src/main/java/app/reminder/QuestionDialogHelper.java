/*
 * Lets code outside the fragment set a QuestionDialogFragment's package-private wizardData field.
 */
package app.reminder;

import com.zenrelix.reminder.model.PillWizardData;

abstract public class QuestionDialogHelper {
    static public void setWizardData(QuestionDialogFragment fragment, PillWizardData wizardData) {
        fragment.wizardData = wizardData;
    }

}
