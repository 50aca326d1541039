/*
 * Fans place changes and deletions out to registered place listeners, but only while the settings
 * store reports the feature enabled. Each listener is registered together with a
 * PlaceChangeHandler that wraps it and queues the calls onto an Android Handler. As a
 * PlaceChangeObserver, it can be attached to the change notifier to receive the raw events.
 */
package com.dorrizo.usercontext.place;

import com.ralrelix.logging.AppLogger;
import com.qlabs.logging.SdkFactory;
import com.zalsavo.faar.protocol.PrivatePlace;
import com.dorrizo.usercontext.PlaceListener;
import com.dorrizo.usercontext.base.dispatch.ListenerDispatcher;
import com.dorrizo.usercontext.place.mapping.PrivatePlaceMapper;
import com.dorrizo.usercontext.internal.SettingsStore;
import com.dorrizo.usercontext.place.api.PlaceChangeObserver;
import com.dorrizo.usercontext.protocol.Place;

public class PlaceChangeDispatcher extends ListenerDispatcher<PlaceListener> implements PlaceChangeObserver {

	private static AppLogger logger = SdkFactory.getLogger(PlaceChangeDispatcher.class.getName());

	private PrivatePlaceMapper converter;
	private SettingsStore config;

	public PlaceChangeDispatcher(PrivatePlaceMapper converter, SettingsStore config) {
		this.converter = converter;
		this.config = config;
	}

	/**
	 * Synchronized so that concurrent registrations do not interleave, and the wrapping handler is
	 * built here on the calling thread.
	 */
	public final synchronized void addListener(PlaceListener listener) {
		registerListener(listener, new PlaceChangeHandler(listener));
	}

	@Override
	public final void onPlaceChanged(PrivatePlace place) {
		if (config.isEnabled()) {
			// Converted once, before the loop, so every listener receives the same Place instance.
			Place placeToDispatch = PrivatePlaceMapper.toPlace(place);
			for (PlaceListener l : getListeners()) {
				// Each call is guarded on its own, so a listener that throws is logged and the
				// remaining listeners still run.
				try {
					l.placeChanged(placeToDispatch);
				} catch (Exception e) {
					logger.error("Listener failed", e);
				}
			}
		}
	}

	@Override
	public final void onPlaceDeleted(Long placeId) {
		if (config.isEnabled()) {
			for (PlaceListener listener : getListeners()) {
				try {
					listener.placeDeleted(placeId);
				} catch (Exception e) {
					logger.error("Listener failed", e);
				}
			}
		}
	}
}
