/*
 * Fills the three dependencies of a MainActivity: the application context, the calendar panel
 * controller and the PillWizardData. Each static setter writes one field directly, and none of
 * them checks for null.
 */
package com.zenrelix.reminder;

import android.content.Context;

import app.calendar.CalendarPanelController;

import com.zenrelix.reminder.model.PillWizardData;

public abstract class MainActivityInjector {

    public static void setContext(MainActivity instance, Context appContext) {
        instance.appContext = appContext;
    }

    /**
     * Stores the controller in panelController; the method name does not match the field it sets.
     */
    public static void setHelper(MainActivity instance, CalendarPanelController panelController) {
        instance.panelController = panelController;
    }

    public static void setPillWizardData(MainActivity instance, PillWizardData pillWizardData) {
        instance.pillWizardData = pillWizardData;
    }
}
