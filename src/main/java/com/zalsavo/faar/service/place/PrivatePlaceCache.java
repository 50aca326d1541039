package com.zalsavo.faar.service.place;

import android.content.Context;

import com.zalsavo.faar.protocol.PrivatePlace;
import com.zalsavo.faar.service.cache.privateapi.PersistentCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * In-memory cache for storing private place objects.
 */
public final class PrivatePlaceCache extends PersistentCache< PrivatePlace> {

    /**
     * Create a temporary in-memory place cache.
     */
    public PrivatePlaceCache() {}

    /**
     * Create a place cache that is local memory backed and peristant.
     * @param context Android context for persistant storage.
     */
    public PrivatePlaceCache(Context context) {
        // The store name keeps persisted places apart from the event caches' stores.
        super(context, "com.zalsavo.faar.cache.PrivatePlace", PrivatePlace.class);
    }

    /**
     * Cache a new place or overwrite an existing place, keyed by the place ID.
     * @param place A new private place.
     */
    public void cachePlace(PrivatePlace place) {
        // Entries are keyed by place ID, so caching a place with an existing ID replaces it.
        String key = keyFor(place.getId());
        getStore().put(key, place);
    }

    /**
     * @return Return a sorted list of all places in the cache order by name.
     */
    public List<PrivatePlace> getPlaces() {
        // A fresh list on each call, so callers may sort or change it without touching the store.
        List<PrivatePlace> results = new ArrayList<PrivatePlace>();
        results.addAll(getStore().values());
        // Sorted by name with unnamed places last. The sort is stable, so equal names keep the
        // store's order.
        Collections.sort(results, new PlaceNameComparator());

        return results;
    }

    @Override
    public final Collection getAll() {
        return getPlaces();
    }
}
