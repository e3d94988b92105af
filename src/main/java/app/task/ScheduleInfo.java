package app.task;

import java.util.logging.Logger;

/** The task runner, in the shape of OkHttp's: TaskLog writes through its logger. */
public final class ScheduleInfo {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        /**
         * One java.util.logging logger named after ScheduleInfo, shared through the single
         * Companion.
         */
        private final Logger logger = Logger.getLogger(ScheduleInfo.class.getName());

        private Companion() {
        }

        public Logger getLogger() {
            return logger;
        }
    }
}
