/*
 * Broadcasts place changes and deletions to every registered PlaceChangeObserver, passing the raw
 * PrivatePlace or id through unchanged. Unlike the dispatchers, it applies no enabled check of its
 * own.
 */
package com.dorrizo.usercontext.place.api;

import com.ralrelix.logging.AppLogger;
import com.qlabs.logging.SdkFactory;
import com.zalsavo.faar.protocol.PrivatePlace;
import com.zalsavo.faar.service.util.ListenerRegistry;

public class PlaceChangeNotifier extends ListenerRegistry<PlaceChangeObserver> {

	private static final AppLogger logger = SdkFactory.getLogger(PlaceChangeNotifier.class.getName());

    public final void notifyPlaceChanged(PrivatePlace privatePlace) {
        for (PlaceChangeObserver listener : this) {
            // Each observer is called inside its own try block, so one that throws is logged as a
            // warning and the others still get the event.
            try {
                listener.onPlaceChanged(privatePlace);
            } catch (Exception e) {
                logger.warn("Listener failed", e);
            }
        }
    }

    public final void notifyPlaceDeleted(Long placeID) {
        for (PlaceChangeObserver listener : this) {
            try {
                listener.onPlaceDeleted(placeID);
            } catch (Exception e) {
                logger.warn("Listener failed", e);
            }
        }
    }
}
