/*
 * Broadcasts place events to every registered PlaceEventObserver, but only while the location
 * settings report place events as enabled.
 */
package com.dorrizo.usercontext.place.api;

import com.ralrelix.logging.AppLogger;
import com.qlabs.logging.SdkFactory;
import com.zalsavo.faar.service.location.listener.LocationListener2;
import com.zalsavo.faar.service.util.ListenerRegistry;
import com.dorrizo.usercontext.protocol.PlaceEvent;

public class PlaceEventNotifier extends ListenerRegistry<PlaceEventObserver> {

	private static final AppLogger logger = SdkFactory.getLogger(PlaceEventNotifier.class.getName());

    /**
     * This is null until setLocationSettings is called, and notifyListeners reads it
     * unconditionally, so it must be set before the first notification.
     */
    private LocationListener2 locationSettings;

    public final void notifyListeners(PlaceEvent placeEvent) {
        if (locationSettings.isPlaceEventsEnabled()) {
            for (PlaceEventObserver listener : this) {
                // A failing observer is logged together with its identity and does not stop the
                // rest.
                try {
                    listener.onPlaceEvent(placeEvent);
                } catch (Exception e) {
                    logger.warn("Listener failed: {}", listener, e);
                }
            }
        }
    }

	public final void setLocationSettings(LocationListener2 locationSettings) {
		this.locationSettings = locationSettings;
	}
}
