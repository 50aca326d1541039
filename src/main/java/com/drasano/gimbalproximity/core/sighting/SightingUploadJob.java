/*
 * Schedules periodic uploads of stored sightings, timing the first run from the store's last
 * sighting time plus a configured interval and repeating every minute. Each run asks the store to
 * upload and blocks until the callback completes the future.
 */
package com.drasano.gimbalproximity.core.sighting;

import com.ralrelix.android.jobs.ScheduledJob;
import com.ralrelix.android.util.Scheduler;
import com.ralrelix.logging.LogLevelChecker;
import com.qlabs.util.SdkFactory;
import com.drasano.gimbalproximity.platform.android.context.JobContext;
import com.drasano.gimbalproximity.core.config.ProximityConfigurationManager;
import com.drasano.gimbalproximity.core.async.ResponseFuture;

import java.util.concurrent.TimeUnit;

public class SightingUploadJob extends ScheduledJob
{
	private static final LogLevelChecker LOG = SdkFactory.getLogger(SightingUploadJob.class.getName());
	private SightingStore sightingStore;

	public SightingUploadJob(JobContext context, Scheduler scheduler, SightingStore sightingStore)
	{
		super(context, scheduler, "SightingsUploadJob");

		this.sightingStore = sightingStore;
	}

	@Override
	protected final long getScheduleDelay()
	{
		long lastRunTime = sightingStore.getLastSightingTime();

		// The next run is due the configured upload interval (in seconds) after the time reported
		// by the sighting store.
		int sightingsUploadInterval = ProximityConfigurationManager.getInstance()
				.getValue(ProximityConfigurationManager.UPLOAD_INTERVAL, Integer.class).intValue();
		// An interval of 300 seconds gives 300000 ms, so a last sighting time of 1000000 yields
		// 1300000.
		long intervalMs = TimeUnit.MILLISECONDS.convert(sightingsUploadInterval, TimeUnit.SECONDS);

		return lastRunTime + intervalMs;
	}

	@Override
	protected final long getRepeatPeriod()
	{
		return 60 * 1000;
	}

	@Override
	public final void runUpload() throws Exception
	{
		ResponseFuture<Void> responseFuture = new ResponseFuture<>();
		sightingStore.uploadSightings(responseFuture);
		// Waiting here keeps the run going until the store completes the callback, so a run does
		// not finish while its upload is in flight.
		responseFuture.await();
	}

	public final void triggerUpload()
	{
		runNow();
	}
}
