package com.zalsavo.faar.service.place.event;

import android.content.Context;

import com.zalsavo.faar.protocol.PrivatePlace;
import com.zalsavo.faar.protocol.PrivatePlaceEvent;
import com.zalsavo.faar.service.cache.privateapi.PersistentCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cache keeping the latest event of each place.
 *
 */
public final class LastPlaceEventCache extends PersistentCache<PrivatePlaceEvent> {

    /**
     * Create a temporary in-memory place event cache.
     */
    public LastPlaceEventCache() {}

    /**
     * Create a place cache that is local memory backed and peristant.
     * @param context Android context for persistant storage.
     */
    public LastPlaceEventCache(Context context) {
        // The store name differs from PlaceEventCache's, so the latest event of each place
        // persists apart from the full history.
        super(context, "com.zalsavo.faar.cache.PrivatePlaceLastEvent", PrivatePlaceEvent.class);
    }

    /**
     * Save a specific event.
     * @param event The event to save.
     */
    public void saveLastEvent(PrivatePlaceEvent event) {
        // Keyed by place ID, not event ID, so each place keeps only its most recently saved event,
        // whatever that event's time.
        String key = keyFor(event.getPlaceId());
        getStore().put(key, event);
    }

    /**
     * Remove all events whose place is not in the given list.
     * @param places
     */
    public void removeStaleEvents(List<PrivatePlace> places) {
        // A map gives constant-time checks against the current place IDs.
        Map<Long, PrivatePlace> placeMap = new HashMap<Long, PrivatePlace>();
        for (PrivatePlace place : places) {
            Long placeId = place.getId();
            placeMap.put(placeId, place);
        }

        for (PrivatePlaceEvent event: new ArrayList<PrivatePlaceEvent>(getStore().values())) {
            if (placeMap.get(event.getPlaceId()) == null) {
                // Removed by place ID, which is this cache's key.
                remove(event.getPlaceId());
            }
        }
    }

}
