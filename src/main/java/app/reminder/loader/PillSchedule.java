package app.reminder.loader;

/**
 * The contraception method chosen in the wizard, stored in PillWizardData by its id.
 */
public enum PillSchedule {
    /**
     * -1 keeps UNDEFINED apart from the ids 0 to 2. The ids are stored, so changing one changes
     * what saved data reads as.
     */
    UNDEFINED(-1),
    PILL(0),
    PATCH(1),
    RING(2);

    private final int id;

    PillSchedule(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * An id that names no method gives UNDEFINED.
     */
    public static PillSchedule fromId(int id) {
        // A linear scan suits four values.
        for (PillSchedule schedule : values()) {
            if (schedule.id == id) {
                return schedule;
            }
        }
        return UNDEFINED;
    }
}
