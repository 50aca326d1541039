/*
 * Takes each incoming sighting, overwrites its RSSI with the filtered value keyed by payload,
 * drops it if the throttler refuses, and otherwise asks the API to resolve its transmitter. On
 * success the listener gets the sighting with a TransmitterInternal built from the response, and
 * the sighting is kept in an in-memory list; on error it is only logged. Adding to an empty list
 * schedules the upload job. uploadSightings posts a snapshot of the list and removes those
 * sightings only once the server accepts them.
 */
package com.drasano.gimbalproximity.core.sighting;

import android.content.Context;

import com.drasano.gimbalproximity.ResponseCallback;
import com.drasano.gimbalproximity.core.config.ProximityConfigurationManager;
import com.drasano.gimbalproximity.core.context.ProximityContext;
import com.drasano.gimbalproximity.core.endpoint.ServiceEndpoints;
import com.drasano.gimbalproximity.core.location.LocationHelper;
import com.drasano.gimbalproximity.core.service.api.ProximityApi;
import com.drasano.gimbalproximity.core.service.protocol.EmptyResponse;
import com.drasano.gimbalproximity.core.service.protocol.PostSightingsRequest;
import com.drasano.gimbalproximity.core.service.protocol.ResolveTransmittersRequest;
import com.drasano.gimbalproximity.core.service.protocol.ResolveTransmittersResponse;
import com.drasano.gimbalproximity.platform.android.context.JobContext;
import com.qlabs.util.SdkFactory;
import com.ralrelix.android.util.Scheduler;
import com.ralrelix.logging.AppLogger;
import com.ralrelix.proximity.ProximityOptions;
import com.ralrelix.proximity.impl.TransmitterInternal;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes each sighting through the RSSI filter and the throttler, resolves its transmitter, hands
 * both to the listener and keeps the sighting until the upload job posts it.
 */
public class SightingFacadeImpl implements SightingStore
{
    private static final AppLogger LOG = SdkFactory.getLogger(SightingFacadeImpl.class.getSimpleName());

    private final ProximityApi api;
    private final SightingFilter filter = new SightingFilter();
    private final SightingThrottler throttler = new SightingThrottler();
    private final SightingUploadJob uploadJob;
    /**
     * Sightings waiting for upload; every access, including the one in the postSightings callback,
     * holds this instance's lock.
     */
    private final List<Sighting> sightings = new ArrayList<>();
    /**
     * Time in milliseconds of the latest stored sighting, 0 until one is stored.
     */
    private long lastSightingTime;
    /**
     * Volatile so that a change made by setListener or stop is seen by the resolve callback, which
     * copies it to a local before its null check.
     */
    private volatile SightingListener listener;
    /**
     * Configuration version last applied to the filter and throttler; null until the first apply.
     */
    private String optionsVersion;

    public SightingFacadeImpl(ProximityApi api, ServiceEndpoints endpoints, Context context, LocationHelper locationHelper)
    {
        this.api = api;
        // The job is given this facade as the store it works on.
        this.uploadJob = new SightingUploadJob(new JobContext(context), new Scheduler(), this);
    }

    public void setListener(SightingListener listener)
    {
        this.listener = listener;
    }

    /**
     * Called by the dispatcher for each sighting the engine builds.
     */
    public void onSighting(final Sighting sighting)
    {
        // Runs first so that a new configuration version already applies to this sighting.
        applyOptions();
        String tid = sighting.getPayload();
        sighting.setRssi(filter.filterRssi(sighting.getRssi(), tid));
        // A refused sighting stops here: no resolve, no listener call, nothing stored, though the
        // filter has already taken its RSSI.
        if (!throttler.allowSighting(tid))
        {
            return;
        }
        ProximityContext.Credentials credentials = ProximityContext.getInstance().getCredentials();
        ResolveTransmittersRequest request = new ResolveTransmittersRequest();
        // onSuccess reads the sighting back from the response rather than from this local.
        request.setSighting(sighting);
        request.setPayload(tid);
        request.setReceiverUuid(credentials.getReceiverId());
        request.setOauthToken(credentials.getAuthToken());
        api.resolveTransmitters(request, new ResponseCallback<ResolveTransmittersResponse>()
        {
            @Override
            public void onSuccess(ResolveTransmittersResponse response)
            {
                SightingListener current = listener;
                if (current != null)
                {
                    current.onSighting(response.getSighting(),
                            new TransmitterInternal(response.getIdentifier(), response.getName()));
                }
                // The sighting is stored even when no listener is set.
                storeSighting(response.getSighting());
            }

            @Override
            public void onError(int errorCode, String reason)
            {
                // an unknown transmitter: no visit, nothing kept
                LOG.info("Sighting {} not resolved: {} {}", sighting.getPayload(), errorCode, reason);
            }
        });
    }

    /**
     * Hands the filter and the throttler their options from the server's configuration, once per
     * configuration version.
     */
    private void applyOptions()
    {
        ProximityConfigurationManager configuration = ProximityConfigurationManager.getInstance();
        String version = configuration.getVersion();
        // Example: after version "7" is applied, later calls with "7" return here and a call with
        // "8" applies again; a null version never applies anything.
        if (version == null || version.equals(optionsVersion))
        {
            return;
        }
        optionsVersion = version;
        ProximityOptions options = new ProximityOptions();
        for (String key : new String[] { "sighting-options-signal-strength-key", "sighting-throttler-threshold-in-milliseconds" })
        {
            // A key whose value comes back null is left out of the options.
            Integer value = configuration.getValue(key, Integer.class);
            if (value != null)
            {
                options.setOption(key, value);
            }
        }
        filter.updateOptions(options);
        throttler.configure(options);
    }

    /**
     * The first sighting kept after an upload arms the upload job, due the configured upload
     * interval later.
     */
    @Override
    public void storeSighting(Sighting sighting)
    {
        boolean first;
        synchronized (this)
        {
            // Tested under the same lock as the add, so when two calls race only one sees an empty
            // list and schedules the job.
            first = sightings.isEmpty();
            sightings.add(sighting);
            lastSightingTime = System.currentTimeMillis();
        }
        if (first)
        {
            uploadJob.schedule();
        }
    }

    @Override
    public void uploadSightings(final ResponseCallback<Void> responseCallback)
    {
        final List<Sighting> batch;
        synchronized (this)
        {
            // A copy, so sightings stored while the post is in flight are neither sent nor
            // removed.
            batch = new ArrayList<>(sightings);
        }
        // An empty list reports success without any request.
        if (batch.isEmpty())
        {
            responseCallback.onSuccess(null);
            return;
        }
        PostSightingsRequest request = new PostSightingsRequest();
        request.setReceiverUuid(ProximityContext.getInstance().getCredentials().getReceiverId());
        request.setSightings(batch);
        api.postSightings(request, new ResponseCallback<EmptyResponse>()
        {
            @Override
            public void onSuccess(EmptyResponse result)
            {
                synchronized (SightingFacadeImpl.this)
                {
                    // Sighting does not override equals, so this removes exactly the posted
                    // instances and keeps those added meanwhile.
                    sightings.removeAll(batch);
                }
                responseCallback.onSuccess(null);
            }

            @Override
            public void onError(int errorCode, String reason)
            {
                // The list is left unchanged, so the next upload sends these sightings again.
                responseCallback.onError(errorCode, reason);
            }
        });
    }

    @Override
    public synchronized long getLastSightingTime()
    {
        return lastSightingTime;
    }

    public void stop()
    {
        // Sightings already in the list stay there, and a resolve still in flight still stores its
        // sighting but has no listener to notify.
        uploadJob.cancel();
        listener = null;
    }
}
