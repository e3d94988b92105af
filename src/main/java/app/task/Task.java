package app.task;

import kotlin.jvm.internal.DefaultConstructorMarker;

/** A unit of work that can be scheduled on a {@link TaskQueue}. */
public abstract class Task {
    private final boolean cancelable;

    /** Human-readable name of this task. */
    private final String name;

    /** The queue this task is scheduled on, or null if it has none. */
    private TaskQueue queue;

    /** The time to attempt this task. Initially -1L. */
    private long nextExecuteNanoTime = -1L;

    public final boolean getCancelable() {
        return cancelable;
    }

    /** The name of the task. */
    public final String getName() {
        return name;
    }

    public final long getNextExecuteNanoTime() {
        return nextExecuteNanoTime;
    }

    public final TaskQueue getQueue() {
        return queue;
    }

    /** Binds this task to a queue; a task can belong to only one queue. */
    public final void initQueue(TaskQueue queue) {
        // Binding again to the same queue does nothing. Binding to a different queue, or to null
        // once bound, throws.
        TaskQueue current = this.queue;
        if (current == queue) {
            return;
        }
        if (current != null) {
            throw new IllegalStateException("task is in multiple queues");
        }
        this.queue = queue;
    }

    public final void setNextExecuteNanoTime(long nextExecuteNanoTime) {
        this.nextExecuteNanoTime = nextExecuteNanoTime;
    }

    /** Returns the task's name. */
    @Override
    public String toString() {
        return getName();
    }

    /**
     * Bit 2 in mask marks cancelable as defaulted, so it becomes true. Mask 2 gives true whatever
     * is passed, and mask 0 keeps the argument. The marker is unused.
     */
    public Task(String name, boolean cancelable, int mask, DefaultConstructorMarker marker) {
        this(name, (mask & 2) != 0 ? true : cancelable);
    }

    public Task(String name, boolean cancelable) {
        this.name = name;
        this.cancelable = cancelable;
    }

    /** Runs this task once. */
    public abstract long runOnce();
}
