package com.ralrelix.android.jobs;

import com.drasano.gimbalproximity.platform.android.context.JobContext;
import com.qlabs.logging.SdkFactory;
import com.ralrelix.android.util.Scheduler;
import com.ralrelix.logging.AppLogger;

/**
 * A job that runs on the scheduler's worker thread: first at {@link #getScheduleDelay()} (the epoch ms
 * at which the next run is due), then again each {@link #getRepeatPeriod()} ms, or later when the next
 * due time lies further ahead.
 */
public abstract class ScheduledJob {

    private static final AppLogger LOG = SdkFactory.getLogger(ScheduledJob.class.getName());

    private final Scheduler scheduler;
    private final String name;
    private volatile boolean scheduled;

    private final Runnable run = new Runnable() {
        @Override
        public void run() {
            try {
                runUpload();
            } catch (Exception e) {
                LOG.warn("Job {} failed: {}", name, e.toString());
            }
            synchronized (ScheduledJob.this) {
                if (scheduled) {
                    scheduler.schedule(this, Math.max(System.currentTimeMillis() + getRepeatPeriod(), getScheduleDelay()));
                }
            }
        }
    };

    protected ScheduledJob(JobContext context, Scheduler scheduler, String name) {
        this.scheduler = scheduler;
        this.name = name;
    }

    protected abstract long getScheduleDelay();

    protected abstract long getRepeatPeriod();

    public abstract void runUpload() throws Exception;

    public final void schedule() {
        scheduled = true;
        scheduler.schedule(run, getScheduleDelay());
    }

    public final synchronized void cancel() {
        scheduled = false;
        scheduler.cancel(run);
    }

    protected final void runNow() {
        scheduler.cancel(run);
        scheduler.execute(run);
    }
}
