/*
 * Adapts a Kotlin no-argument function into a Task that calls it once per run.
 */
package app.task;

import kotlin.jvm.functions.Function0;

public final class ActionTask extends Task {
    final String label;
    final boolean cancelable;
    final Function0 action;

    public ActionTask(String label, boolean cancelable, Function0 action) {
        super(label, cancelable);
        this.label = label;
        this.cancelable = cancelable;
        this.action = action;
    }

    @Override
    public long runOnce() {
        action.invoke();
        // Always returns -1L, the same value Task starts nextExecuteNanoTime with.
        return -1L;
    }
}
