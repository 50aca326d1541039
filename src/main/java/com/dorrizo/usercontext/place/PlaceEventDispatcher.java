/*
 * Delivers place events to registered PlaceEventListeners while the settings store reports the
 * feature enabled. Each listener is registered with a PlaceEventHandler wrapper that posts events
 * to its own Looper thread.
 */
package com.dorrizo.usercontext.place;

import com.ralrelix.logging.AppLogger;
import com.qlabs.logging.SdkFactory;
import com.dorrizo.usercontext.PlaceEventListener;
import com.dorrizo.usercontext.base.dispatch.ListenerDispatcher;
import com.dorrizo.usercontext.internal.SettingsStore;
import com.dorrizo.usercontext.place.api.PlaceEventObserver;
import com.dorrizo.usercontext.protocol.PlaceEvent;

public class PlaceEventDispatcher extends ListenerDispatcher<PlaceEventListener> implements PlaceEventObserver {

	private static AppLogger logger = SdkFactory.getLogger(PlaceEventDispatcher.class.getName());

	private SettingsStore config;

	public PlaceEventDispatcher(SettingsStore config) {
		this.config = config;
	}

	public final synchronized void addListener(PlaceEventListener listener) {
		registerListener(listener, new PlaceEventHandler(listener));
	}

	@Override
	public final void onPlaceEvent(PlaceEvent event) {
		if (config.isEnabled()) {
			for (PlaceEventListener listener : getListeners()) {
				// A listener that throws is logged at error level, and the loop moves on to the
				// next listener.
				try {
					listener.placeEvent(event);
				} catch (Exception e) {
					logger.error("Listener failed", e);
				}
			}
		}
	}
}
