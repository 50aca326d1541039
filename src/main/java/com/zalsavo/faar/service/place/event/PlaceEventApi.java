package com.zalsavo.faar.service.place.event;

import com.zalsavo.faar.protocol.PrivatePlaceEvent;
import com.zalsavo.faar.service.EventListener;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.location.LocationEvent;
import com.zalsavo.faar.service.place.PlaceListener2;

import java.util.List;

/**
 * Service interface for accessing watched place events.
 */
public interface PlaceEventApi
        extends PlaceListener2, EventListener<PrivatePlaceEvent> {

    /**
     * Get the active set of place events.
     * @return The latest arrival event of each place that has not been left since.
     */
    List<PrivatePlaceEvent> getActiveEvents();

    /**
     * Get all cached place events.
     * @return A list of place events.
     */
    List<PrivatePlaceEvent> getEvents();

    /**
     * Event fired from the location service when known location changes.
     * @param locationEvent The new location event.
     * @param callback A callback for any collected place events.
     */
    void onLocationEvent(
            LocationEvent locationEvent,
            ServiceCallback<PrivatePlaceEvent> callback);

    
}
