package unnamed;

/**
 * The stages of a BackgroundTask: waiting to run, running, and done.
 */
enum Status {
    /**
     * Listed in the order a task passes through them.
     */
    PENDING,
    RUNNING,
    FINISHED
}
