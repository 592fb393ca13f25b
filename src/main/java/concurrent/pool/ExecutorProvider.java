/*
 * Hands out a process-wide ExecutorFactory held in a static field that starts as a built-in
 * default. The default builds one-thread pools with an unbounded queue and lets that thread exit
 * after 60 idle seconds. It returns each pool wrapped so callers cannot reconfigure it.
 */
package concurrent.pool;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Static access to the current {@link ExecutorFactory}.
 *
 */
public class ExecutorProvider {
    private static final ExecutorFactory DEFAULT_FACTORY = new DefaultExecutorFactory();
    /**
     * volatile, so a read on any thread sees the latest write.
     */
    private static volatile ExecutorFactory factory = DEFAULT_FACTORY;

    /**
     * Get the current executor factory.
     */
    public static ExecutorFactory getFactory() {
        return factory;
    }

    private static class DefaultExecutorFactory implements ExecutorFactory {

        @NonNull
        @Override
        public ExecutorService newExecutor(ThreadFactory threadFactory, ExecutorMode mode) {
            // mode is ignored, so both modes get the same single-thread pool.
            return createPool(1, threadFactory, mode);
        }

        @NonNull
        @SuppressLint("ThreadPoolCreation")
        public ExecutorService createPool(
            int poolSize, ThreadFactory threadFactory, ExecutorMode mode) {
            ThreadPoolExecutor executor = new ThreadPoolExecutor(
                poolSize,
                poolSize,
                60L,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                threadFactory);
            // Without this the core thread would never time out; with it, an idle pool holds no
            // threads until the next task arrives.
            executor.allowCoreThreadTimeOut(true);
            return Executors.unconfigurableExecutorService(executor);
        }
    }
}
