package com.zalsavo.faar.service.place;

import com.zalsavo.faar.service.ServiceContext;

/**
 * Default place services backed by a simple cache with the minimum levels of implementation.
 * No offline support or syncing of private places with the service.
 */
public final class DefaultPlaceService extends BasePlaceService {

    /**
     * Create a new DefaultPlaceService.
     * @param cache The internal place cache for storing active places.
     * @param serviceContext The service context.
     */
    public DefaultPlaceService(PrivatePlaceCache cache, ServiceContext serviceContext) {
        // Adds no behaviour. ID assignment, caching and listener notification all come from
        // BasePlaceService.
        super(cache, serviceContext);
    }

}
