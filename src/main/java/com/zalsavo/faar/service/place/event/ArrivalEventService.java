package com.zalsavo.faar.service.place.event;

import com.zalsavo.faar.protocol.PrivatePlaceEvent;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.ServiceContext;
import com.zalsavo.faar.service.location.LocationEvent;

/**
 * Client mode implementation of a private place event notification service.
 */
public final class ArrivalEventService extends BasePlaceEventService {

    final private ServiceContext serviceContext;

    private static long lastEventId;
    
    /**
     * Create a new arrival event service.
     * @param cache The event cache for saved events.
     * @param lastEventCache The cache for the last event of each place.
     * @param serviceContext The service context.
     */
    public ArrivalEventService(
            PlaceEventCache cache,
            LastPlaceEventCache lastEventCache,
            ServiceContext serviceContext) {
        super(cache, lastEventCache);
        this.serviceContext = serviceContext;
    }
    
    /*
      (non-Javadoc)
      * @see com.zalsavo.faar.service.place.event.PlaceEventApi#onLocationEvent(com.zalsavo.faar.service.location.LocationEvent, com.zalsavo.faar.service.ServiceCallback)
      */    
    @Override
    public final void onLocationEvent(
            final LocationEvent locationEvent,
            final ServiceCallback<PrivatePlaceEvent> callback) {
        
        // Save a new PrivatePlaceEvent
        PrivatePlaceEvent event = new PrivatePlaceEvent();
        // The location event must carry a place, because its ID ties the event to that place.
        event.setPlaceId(locationEvent.getPlace().getId());
        event.setTime(locationEvent.getTime());
        event.setType(locationEvent.getType().name());

        // The current time serves as the new event ID
        long eventId = nextEventId();
        // Events created in the same millisecond get the next free ID, so none overwrites
        // another in the event cache.
        event.setId(eventId);

        // Add an event to the event cache
        recordEvent(event);

        // Fire async callback for event
        callback.success(event);

        // Fire all sync listeners
        notifyEventListeners(event);
    }

    private static synchronized long nextEventId() {
        lastEventId = Math.max(System.currentTimeMillis(), lastEventId + 1);
        return lastEventId;
    }

}
