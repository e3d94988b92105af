package di;

import app.reminder.QuestionDialogFragment;

import com.zenrelix.reminder.AlarmReceiverPillService;
import com.zenrelix.reminder.BootReceiverService;
import com.zenrelix.reminder.MainActivity;
import com.zenrelix.reminder.ReminderApp;
import com.zenrelix.reminder.ReminderFirebaseMessagingService;
import com.zenrelix.reminder.UpgradeReceiverService;
import com.zenrelix.reminder.wizard.OnboardingWizard;
import com.zenrelix.reminder.wizard.PillWizardFragmentPage3;
import com.zenrelix.reminder.StreamActivity;
import com.zenrelix.reminder.StreamPdfActivity;

/**
 * Fills the injected fields of the app's classes from AppModule.
 */
public interface AppComponent {
    /**
     * Each listed class must call its inject before it reads its injected fields. A class not
     * listed here gets nothing from the component.
     */
    void inject(ReminderApp app);

    void inject(MainActivity activity);

    void inject(AlarmReceiverPillService service);

    void inject(BootReceiverService service);

    void inject(UpgradeReceiverService service);

    void inject(QuestionDialogFragment fragment);

    void inject(OnboardingWizard activity);

    void inject(PillWizardFragmentPage3 fragment);

    void inject(StreamActivity activity);

    void inject(StreamPdfActivity activity);

    void inject(ReminderFirebaseMessagingService service);
}
