/*
 * Runs tasks on one daemon worker thread, either at once or at an epoch-ms time. It keeps one
 * pending future per task, so scheduling the same task again replaces its earlier pending run.
 * schedule and cancel share the task map under the instance lock. execute bypasses the map, so a
 * task started through it cannot be cancelled here.
 */
package com.ralrelix.android.util;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks off the main thread, at once or at a given time (epoch ms).
 */
public class Scheduler {

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "proximity-jobs");
            // A daemon worker thread does not hold the process open on exit.
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Map<Runnable, ScheduledFuture<?>> scheduled = new HashMap<Runnable, ScheduledFuture<?>>();

    public synchronized void schedule(Runnable task, long atMillis) {
        cancel(task);
        // A due time already past gives a delay of 0, so the task runs at once. For example,
        // atMillis 1000 ms behind now gives max(0, -1000) = 0.
        long delay = Math.max(0, atMillis - System.currentTimeMillis());
        scheduled.put(task, executor.schedule(task, delay, TimeUnit.MILLISECONDS));
    }

    public synchronized void cancel(Runnable task) {
        ScheduledFuture<?> future = scheduled.remove(task);
        if (future != null) {
            // cancel(false) lets a run already in progress finish and only stops one that has not
            // started.
            future.cancel(false);
        }
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
