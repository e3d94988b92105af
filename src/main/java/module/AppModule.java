package module;

import android.content.Context;

import app.calendar.CalendarPanelController;

import com.zenrelix.reminder.ReminderApp;
import com.zenrelix.reminder.model.PillWizardData;

/**
 * What the component hands out: the application context, the one PillWizardData of the app, and a
 * new day-panel controller for each screen.
 */
public class AppModule {
    private final ReminderApp application;
    private PillWizardData pillWizardData;

    public AppModule(ReminderApp application) {
        this.application = application;
    }

    /**
     * This is the application, not an activity, so holders outlive any screen without leaking one.
     */
    public Context provideContext() {
        return application;
    }

    /**
     * Synchronized, so two threads asking at the same time get one shared instance.
     */
    public synchronized PillWizardData providePillWizardData() {
        if (pillWizardData == null) {
            pillWizardData = new PillWizardData(application);
        }
        return pillWizardData;
    }

    /**
     * Not cached: each call returns a new controller.
     */
    public CalendarPanelController provideCalendarPanelController() {
        return new CalendarPanelController();
    }
}
