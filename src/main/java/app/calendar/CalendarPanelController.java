package app.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import app.reminder.loader.PillSchedule;

import com.zenrelix.reminder.model.PillWizardData;

/**
 * MainActivity's day-panel controller: makes the month grid for the chosen method (the pill grid
 * with its pill icons for PILL, the plain grid for PATCH and RING) and opens and closes its panel.
 */
public class CalendarPanelController {
    private static final int ACTIVE_COLOR = 0xFFD81B60;
    private static final int BREAK_COLOR = 0xFFF3E5F5;
    private CalendarContract grid;

    public View createGrid(Context context, PillWizardData wizardData, DayTapListener listener) {
        // Only PILL gets the ring table with pill icons. PATCH, RING and UNDEFINED all get the
        // plain grid.
        if (wizardData.getSchedule() == PillSchedule.PILL) {
            RingTableView view = new RingTableView(context);
            view.setActiveColor(ACTIVE_COLOR);
            view.setActiveTextColor(Color.WHITE);
            view.setBreakColor(BREAK_COLOR);
            view.setData(wizardData);
            view.setShowPills(true);
            view.setTapListener(listener);
            grid = view;
        } else {
            CalendarView view = new CalendarView(context);
            view.setActiveColor(ACTIVE_COLOR);
            view.setActiveTextColor(Color.WHITE);
            view.setBreakColor(BREAK_COLOR);
            view.setData(wizardData);
            view.setTapListener(listener);
            grid = view;
        }
        // Each call replaces grid, so getGrid and closePanel always act on the grid made last.
        grid.showCommands();
        // Both grid classes must be Views for this cast to hold.
        return (View) grid;
    }

    public CalendarContract getGrid() {
        return grid;
    }

    /**
     * Closes the day panel; false when none was open.
     */
    public boolean closePanel() {
        // grid is null until createGrid runs, and this reads as "no panel open".
        if (grid == null || !grid.isExpanded()) {
            return false;
        }
        grid.close();
        return true;
    }
}
