package di;

import app.reminder.QuestionDialogFragment;
import app.reminder.QuestionDialogHelper;

import com.zenrelix.reminder.AlarmReceiverPillService;
import com.zenrelix.reminder.AlarmReceiverPillServiceInjector;
import com.zenrelix.reminder.BootReceiverService;
import com.zenrelix.reminder.BootReceiverServiceInjector;
import com.zenrelix.reminder.MainActivity;
import com.zenrelix.reminder.MainActivityInjector;
import com.zenrelix.reminder.ReminderApp;
import com.zenrelix.reminder.ReminderAppInjector;
import com.zenrelix.reminder.ReminderFirebaseMessagingService;
import com.zenrelix.reminder.ReminderFirebaseMessagingServiceInjector;
import com.zenrelix.reminder.UpgradeReceiverService;
import com.zenrelix.reminder.UpgradeReceiverServiceInjector;
import com.zenrelix.reminder.wizard.OnboardingWizard;
import com.zenrelix.reminder.wizard.OnboardingWizardAccess;
import com.zenrelix.reminder.wizard.PillWizardFragmentAccess;
import com.zenrelix.reminder.wizard.PillWizardFragmentPage3;
import com.zenrelix.reminder.StreamActivity;
import com.zenrelix.reminder.StreamActivityInjector;
import com.zenrelix.reminder.StreamPdfActivity;
import com.zenrelix.reminder.StreamPdfActivityInjector;

import module.AppModule;

/**
 * The component, written by hand in the shape Dagger would generate: each inject calls the class's
 * injector with what AppModule provides.
 */
public final class DaggerAppComponent implements AppComponent {
    private final AppModule appModule;

    /**
     * Only Builder.build reaches this constructor, so appModule is never null here.
     */
    private DaggerAppComponent(AppModule appModule) {
        this.appModule = appModule;
    }

    /**
     * A fresh Builder on each call. Components built from the same AppModule share its single
     * PillWizardData.
     */
    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void inject(ReminderApp app) {
        // Every inject below hands out the same PillWizardData, because AppModule keeps the first
        // one it makes.
        ReminderAppInjector.setPillWizardData(app, appModule.providePillWizardData());
    }

    @Override
    public void inject(MainActivity activity) {
        MainActivityInjector.setContext(activity, appModule.provideContext());
        // AppModule makes a new controller on each call, so a recreated MainActivity never reuses
        // the old one.
        MainActivityInjector.setHelper(activity, appModule.provideCalendarPanelController());
        MainActivityInjector.setPillWizardData(activity, appModule.providePillWizardData());
    }

    @Override
    public void inject(AlarmReceiverPillService service) {
        AlarmReceiverPillServiceInjector.setPillWizardData(service, appModule.providePillWizardData());
    }

    @Override
    public void inject(BootReceiverService service) {
        BootReceiverServiceInjector.setPillWizardData(service, appModule.providePillWizardData());
    }

    @Override
    public void inject(UpgradeReceiverService service) {
        UpgradeReceiverServiceInjector.setPillWizardData(service, appModule.providePillWizardData());
    }

    @Override
    public void inject(QuestionDialogFragment fragment) {
        QuestionDialogHelper.setWizardData(fragment, appModule.providePillWizardData());
    }

    @Override
    public void inject(OnboardingWizard activity) {
        OnboardingWizardAccess.setPillWizardData(activity, appModule.providePillWizardData());
    }

    @Override
    public void inject(PillWizardFragmentPage3 fragment) {
        // This fragment gets the application context, not its activity, so holding it does not
        // keep an activity alive.
        PillWizardFragmentAccess.setPillWizardData(fragment, appModule.providePillWizardData());
        PillWizardFragmentAccess.setContext(fragment, appModule.provideContext());
    }

    @Override
    public void inject(StreamActivity activity) {
        StreamActivityInjector.setPillWizardData(activity, appModule.providePillWizardData());
    }

    @Override
    public void inject(StreamPdfActivity activity) {
        StreamPdfActivityInjector.setPillWizardData(activity, appModule.providePillWizardData());
    }

    @Override
    public void inject(ReminderFirebaseMessagingService service) {
        ReminderFirebaseMessagingServiceInjector.setPillWizardData(service, appModule.providePillWizardData());
    }

    public static final class Builder {
        /**
         * This stays null until appModule is called. Calling it twice keeps the last module.
         */
        private AppModule appModule;

        public Builder appModule(AppModule appModule) {
            this.appModule = appModule;
            return this;
        }

        public AppComponent build() {
            // Fails at start-up when the module was never set, rather than at the first inject.
            if (appModule == null) {
                throw new IllegalStateException("AppModule must be set");
            }
            return new DaggerAppComponent(appModule);
        }
    }
}
