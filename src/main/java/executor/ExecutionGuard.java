package executor;

/** Told after each task it guards has run, whether or not the task threw. */
public interface ExecutionGuard {
    void afterRun();
}
