/*
 * Service contract for running work: callers can get the backing ExecutorService or submit
 * runnables now or after a delay. By default the service reports itself available.
 */
package com.kwai.network.core;

import com.kuaishou.commercial.utility.ioc.interfaces.Service;

import java.util.concurrent.ExecutorService;

public interface TaskExecutor extends Service {
    ExecutorService getExecutor();

    void execute(Runnable runnable);

    void executeDelayed(Runnable runnable, long delay);

    @Override
    default boolean isAvailable() {
        return true;
    }
}
