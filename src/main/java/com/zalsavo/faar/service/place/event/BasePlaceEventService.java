package com.zalsavo.faar.service.place.event;

import com.zalsavo.faar.protocol.PlaceEventType;
import com.zalsavo.faar.protocol.PrivatePlace;
import com.zalsavo.faar.protocol.PrivatePlaceEvent;
import com.zalsavo.faar.service.BaseEventCache;
import com.zalsavo.faar.service.place.PlaceEventTimeComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared state behavior for private place event services.
 */
public abstract class BasePlaceEventService
    extends BaseEventCache<PrivatePlaceEvent>
    implements PlaceEventApi {
    
  
    final private PlaceEventCache cache;
    private final LastPlaceEventCache lastEventCache;

    /**
     * Create a new base place event service.
     * @param cache The cache storing all place events.
     * @param lastEventCache The cache storing the last event of each place.
     */
    public BasePlaceEventService(
            PlaceEventCache cache,
            LastPlaceEventCache lastEventCache) {
        this.cache = cache;
        this.lastEventCache = lastEventCache;
    }

    /**
     * Save a new place event in both event caches.
     * @param event A new event to save.
     */
    protected final void recordEvent(PrivatePlaceEvent event) {
        // Both caches are written, so the full history and the latest event of each place stay in
        // step.
        cache.saveEvent(event);
        lastEventCache.saveLastEvent(event);
    }

  
    /*
     * (non-Javadoc)
     * @see com.zalsavo.faar.service.place.PlaceListener2#onPlacesChanged(java.util.List)
     */
    public final void onPlacesChanged(List<PrivatePlace> places) {
        // Expects the complete current place list. Events of any place not in it are dropped from
        // both caches.
        cache.removeEventsForPlaces(places);
        lastEventCache.removeStaleEvents(places);
    }

    /*
      (non-Javadoc)
      * @see com.zalsavo.faar.service.place.event.PlaceEventApi#getEvents()
      */    
    public final List<PrivatePlaceEvent> getEvents() {
        return cache.getEvents();
    }

    @Override
    public final List<PrivatePlaceEvent> getActiveEvents() {
        // getEvents returns a new list, so sorting it here leaves the cache's order alone.
        List<PrivatePlaceEvent> events = cache.getEvents();
        // Replayed oldest first, so for each place the last AT wins and any later LEFT clears it.
        Collections.sort(events, new PlaceEventTimeComparator());
        Map<Long, PrivatePlaceEvent> lastEvents = new HashMap<Long, PrivatePlaceEvent>();
        for (PrivatePlaceEvent event: events) {
            // Example: AT at 10, LEFT at 20, AT at 30 leaves the place active with the event at
            // 30. Other event types leave the map unchanged.
            if (PlaceEventType.AT.name().equals(event.getType())) {
                lastEvents.put(event.getPlaceId(), event);
            } else if (PlaceEventType.LEFT.name().equals(event.getType())) {
                lastEvents.remove(event.getPlaceId());
            }
        }
        // The result's order follows the HashMap, not event time.
        List<PrivatePlaceEvent> activeEvents = new ArrayList<PrivatePlaceEvent>(lastEvents.values());
        return activeEvents;
    }

}
