package com.qualcomm.denali.contextEngineService;

import java.util.Calendar;

/**
 * A task that runs every _taskRunIntervalMS, first at _taskRunTimeParam (ms after local midnight;
 * 0 means at once), and again after _taskRetryDelayMS when a run fails. The host drives it through
 * ProcessTask.
 */
public abstract class DenaliContextEngineRecurringTask {

    public int _taskRunIntervalMS;
    public int _taskRunTimeParam;
    public int _taskRetryDelayMS;

    private boolean running;
    private long nextRunTime;

    /**
     * Does the task's work.
     * @return true when it succeeded.
     */
    public abstract boolean Run();

    public synchronized void Start() {
        long now = System.currentTimeMillis();
        if (_taskRunTimeParam <= 0) {
            nextRunTime = now;
        } else {
            Calendar midnight = Calendar.getInstance();
            midnight.setTimeInMillis(now);
            midnight.set(Calendar.HOUR_OF_DAY, 0);
            midnight.set(Calendar.MINUTE, 0);
            midnight.set(Calendar.SECOND, 0);
            midnight.set(Calendar.MILLISECOND, 0);
            nextRunTime = midnight.getTimeInMillis() + _taskRunTimeParam;
            if (nextRunTime < now) {
                nextRunTime += 24L * 60 * 60 * 1000;
            }
        }
        running = true;
    }

    public synchronized void Stop() {
        running = false;
        nextRunTime = 0;
    }

    public synchronized boolean isRunning() {
        return running;
    }

    /**
     * Runs the task if it is due.
     * @return the ms until it is next due, or -1 when it is stopped.
     */
    public synchronized long ProcessTask() {
        if (!running) {
            return -1;
        }
        long now = System.currentTimeMillis();
        if (now >= nextRunTime) {
            boolean success = Run();
            now = System.currentTimeMillis();
            nextRunTime = now + (success ? _taskRunIntervalMS : _taskRetryDelayMS);
        }
        return Math.max(0, nextRunTime - now);
    }
}
