package com.zalsavo.faar.service.place.event;

import android.content.Context;

import com.zalsavo.faar.protocol.PrivatePlace;
import com.zalsavo.faar.protocol.PrivatePlaceEvent;
import com.zalsavo.faar.service.cache.privateapi.PersistentCache;
import com.zalsavo.faar.service.place.PlaceEventTimeDescComparator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * In-memory cache for storing private place event objects.
 *
 */
public final class PlaceEventCache extends PersistentCache<PrivatePlaceEvent> {

    /**
     * Create a temporary in-memory place event cache.
     */
    public PlaceEventCache() {}

    /**
     * Create a place cache that is local memory backed and peristant.
     * @param context Android context for persistant storage.
     */
    public PlaceEventCache(Context context) {
        // The store name differs from the last-event cache, so the full history persists
        // separately.
        super(context, "com.zalsavo.faar.cache.PrivatePlaceEvent", PrivatePlaceEvent.class);
        // Bound the number of stored events.
        getStore().setMaxSize(200);
        getStore().setTrimSize(100);
    }

    /**
     * Save a specific event.
     * @param event The event to save.
     */
    public void saveEvent(PrivatePlaceEvent event) {
        // Keyed by event ID, so saving an event with an existing ID replaces the earlier one.
        String key = keyFor(event.getId());
        getStore().put(key, event);
    }



    /**
     * Get all cached place events, newest first.
     * @return A list of all cached place events.
     */
    public List<PrivatePlaceEvent> getEvents() {
        // A new list on each call. Callers such as getActiveEvents sort it in place.
        List<PrivatePlaceEvent> results = new ArrayList<PrivatePlaceEvent>();

        results.addAll(getStore().values());
        Collections.sort(results, new PlaceEventTimeDescComparator());

        return results;
    }

    @Override
    public final Collection getAll() {
        return getEvents();
    }
    
    /**
     * Remove all events whose place is not in the given list.
     * @param places
     */
    public void removeEventsForPlaces(List<PrivatePlace> places) {
        // An empty place list makes every event stale, so all of them are removed.
        List<Long> validIds = new ArrayList<Long>();

        // Build a list of valid place IDs
        for (PrivatePlace place : places) {
            validIds.add(place.getId());
        }

        // Find all events that don't have a place and purge them
        for (Long staleId : findStaleEventIds(validIds)) {
            // Stale IDs are collected first and removed afterwards, so the store is not changed
            // while it is being iterated.
            remove(staleId);
        }
    }

    /**
     *
     * @return  a list of stale event ids
     */
    private List<Long> findStaleEventIds(List<Long> validIds) {
        List<Long> staleEventIds = new ArrayList<Long>();

        // Collect all events that don't have a place
        for (PrivatePlaceEvent event : getStore().values()) {
            Long basePlaceId = event.getPlaceId();
            // An event with a null place ID is kept only if the valid IDs also contain null. The
            // list lookup is linear in the number of places for each event.
            if (!validIds.contains(basePlaceId)) {
                staleEventIds.add(event.getId());
            }
        }

        return staleEventIds;
    }
}
