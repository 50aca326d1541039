/*
 * Tracks one open visit per transmitter identifier. Each resolved sighting from the
 * SightingListener either opens a visit and reports an arrival, or refreshes the visit's last-seen
 * time. A background task started by start() closes visits that went unseen for the configured
 * departure interval. initialize() must run before the first sighting or check, since the map is
 * null until then. Both paths synchronize on the monitor, so two threads never touch the map at
 * once, and listener callbacks run while that lock is held.
 */
package com.drasano.gimbalproximity.core.monitor;

import android.content.Context;

import com.drasano.gimbalproximity.core.config.ProximityConfigurationManager;
import com.drasano.gimbalproximity.core.context.ProximityContext;
import com.drasano.gimbalproximity.core.runtime.ProximityCore;
import com.drasano.gimbalproximity.core.sighting.Sighting;
import com.drasano.gimbalproximity.core.sighting.SightingFacadeImpl;
import com.drasano.gimbalproximity.core.sighting.SightingListener;
import com.ralrelix.proximity.Visit;
import com.ralrelix.proximity.VisitListener;
import com.ralrelix.proximity.impl.TransmitterInternal;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Turns resolved sightings into visits: the first sighting of a transmitter is an arrival, each
 * sighting is reported, and a transmitter not sighted for the departure interval has departed.
 * Visits go to the listener given to Proximity.startService when it is also a VisitListener.
 */
public class SightingMonitor
{
    /**
     * Departures are checked once a second, so a visit departs up to about a second after its
     * interval runs out.
     */
    private static final long CHECK_PERIOD_MS = 1000;

    private Map<String, OpenVisit> visits;
    private ScheduledExecutorService departures;

    private final SightingListener listener = new SightingListener()
    {
        @Override
        public void onSighting(Sighting sighting, TransmitterInternal transmitter)
        {
            onResolvedSighting(sighting, transmitter);
        }
    };

    public SightingMonitor(Context context, ProximityCore core, SightingFacadeImpl facade)
    {
    }

    public void initialize()
    {
        visits = new HashMap<>();
    }

    public synchronized void start()
    {
        // A second start while running is ignored, so only one check task runs; stop() nulls the
        // field so that start can create a new one.
        if (departures != null)
        {
            return;
        }
        departures = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, "proximity-visits");
            thread.setDaemon(true);
            return thread;
        });
        departures.scheduleWithFixedDelay(this::checkDepartures, CHECK_PERIOD_MS, CHECK_PERIOD_MS, TimeUnit.MILLISECONDS);
    }

    public synchronized void stop()
    {
        if (departures != null)
        {
            // shutdownNow interrupts a running check and drops the schedule; open visits stay in
            // the map and may depart at the first check after a restart.
            departures.shutdownNow();
            departures = null;
        }
    }

    public SightingListener getListener()
    {
        return listener;
    }

    private synchronized void onResolvedSighting(Sighting sighting, TransmitterInternal transmitter)
    {
        VisitListener visitListener = visitListener();
        OpenVisit open = visits.get(transmitter.getIdentifier());
        if (open == null)
        {
            // The arrival time is the moment the sighting is handled, not sighting.getDate().
            open = new OpenVisit(new Visit(transmitter, new Date()));
            visits.put(transmitter.getIdentifier(), open);
            if (visitListener != null)
            {
                visitListener.didArrive(open.visit);
            }
        }
        // Wall-clock time, the same clock that checkDepartures compares against.
        open.lastSeen = System.currentTimeMillis();
        if (visitListener != null)
        {
            visitListener.receivedSighting(open.visit, sighting.getDate(), sighting.getRssi());
        }
    }

    private synchronized void checkDepartures()
    {
        // Read on every check, so a new server value applies at once; with the default of 60
        // seconds, a visit last seen at 10,000 ms departs at the first check at or after 70,000
        // ms.
        long departureMs = TimeUnit.SECONDS.toMillis(ProximityConfigurationManager.getInstance()
                .getValue(ProximityConfigurationManager.DEPARTURE_INTERVAL, Integer.class));
        long now = System.currentTimeMillis();
        VisitListener visitListener = visitListener();
        for (Iterator<OpenVisit> it = visits.values().iterator(); it.hasNext();)
        {
            OpenVisit open = it.next();
            if (now - open.lastSeen >= departureMs)
            {
                // Removing through the iterator avoids a ConcurrentModificationException while the
                // map's values are being walked.
                it.remove();
                open.visit.setDepartureTime(new Date(now));
                if (visitListener != null)
                {
                    visitListener.didDepart(open.visit);
                }
            }
        }
    }

    private static VisitListener visitListener()
    {
        // Looked up on each call, so a listener replaced in ProximityContext takes effect at once.
        Object listener = ProximityContext.getInstance().getListener();
        return listener instanceof VisitListener ? (VisitListener) listener : null;
    }

    private static final class OpenVisit
    {
        final Visit visit;
        long lastSeen;

        OpenVisit(Visit visit)
        {
            this.visit = visit;
        }
    }
}
