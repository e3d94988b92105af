package di;

import com.zenrelix.reminder.AlarmReceiverPillService;
import com.zenrelix.reminder.MainActivity;
import com.zenrelix.reminder.ReminderApp;
import com.zenrelix.reminder.wizard.OnboardingWizard;
import com.zenrelix.reminder.wizard.PillWizardFragmentPage3;

/**
 * Fills the injected fields of the app's classes from AppModule.
 */
public interface AppComponent {
    void inject(ReminderApp app);

    void inject(MainActivity activity);

    void inject(AlarmReceiverPillService service);

    void inject(OnboardingWizard activity);

    void inject(PillWizardFragmentPage3 fragment);
}
