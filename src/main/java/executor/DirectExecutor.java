package executor;

import java.util.concurrent.Executor;

/**
 * An {@link Executor} that is synchronous (i.e. the task is run directly on the "calling" thread).
 */
public final class DirectExecutor implements Executor {
    public static final DirectExecutor INSTANCE = new DirectExecutor();

    @Override
    public final void execute(Runnable runnable) {
        // Runs the task before returning, so any exception it throws reaches the caller of
        // execute.
        runnable.run();
    }
}
