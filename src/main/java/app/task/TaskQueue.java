package app.task;

/**
 * A named queue of tasks, in the shape of OkHttp's task-runner queue: a Task binds to one, and
 * TaskLog prints its name.
 */
public final class TaskQueue {
    /**
     * Fixed at construction, so every log line for a queue carries the same name.
     */
    private final String name;

    public TaskQueue(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
