package concurrent.pool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;

/**
 * Source of {@link ExecutorService} instances.
 *
 */
public interface ExecutorFactory {
    /**
     * Create a new executor.
     *
     * @param threadFactory the thread factory to use for new threads in the executor
     * @param mode          whether the executor is meant for low-power or high-speed tasks
     * @return the new executor
     */
    ExecutorService newExecutor(ThreadFactory threadFactory, ExecutorMode mode);
}
