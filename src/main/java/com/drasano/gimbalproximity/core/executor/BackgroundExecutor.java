/*
 * Hands submitted tasks to one lazily created, shared cached thread pool, which starts a new
 * thread when none is idle and reuses idle ones.
 */
package com.drasano.gimbalproximity.core.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the API calls off the caller's thread, on a shared pool of daemon threads.
 */
public final class BackgroundExecutor implements Executor
{
    private static BackgroundExecutor instance;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "proximity-background");
        // Daemon threads do not keep the JVM alive, so pending background work can be cut off when
        // the process exits.
        thread.setDaemon(true);
        return thread;
    });

    private BackgroundExecutor()
    {
    }

    public static synchronized BackgroundExecutor getInstance()
    {
        if (instance == null)
        {
            instance = new BackgroundExecutor();
        }
        return instance;
    }

    @Override
    public void execute(Runnable command)
    {
        pool.execute(command);
    }
}
