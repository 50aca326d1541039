package com.dratelin;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dratelin.ble.BeaconEvent;
import com.dratelin.services.ProximityService;
import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import java.util.HashSet;
import java.util.Set;

/**
 * The SDK's event buses. Every event type travels on exactly one logical bus and Guava dispatches by
 * type, so one process-wide EventBus carries all of them; a bus id only names the logical bus.
 */
public class EventBusHub {

    public static final String SCAN_EVENTS_BUS = "scan";
    public static final String BEACON_EVENTS_BUS = "beacon";
    public static final String GEOFENCE_EVENTS_BUS = "geofence";
    public static final String ADMINISTRATIVE_EVENTS_BUS = "administrative";

    private static final EventBus BUS = new EventBus();

    public static void send(String busId, Object event) {
        getBus(busId).post(event);
    }

    public static EventBus getBus(String busId) {
        return BUS;
    }

    /**
     * The subscriber that turns every beacon event into a broadcast for the app: a global one,
     * guarded by the SDK's broadcast permission, and a local one.
     */
    public static EventSubscriber getSubscriber(final ProximityService service) {
        return new EventSubscriber() {
            @Subscribe
            public void onBeaconEvent(BeaconEvent event) {
                Intent intent = event.toIntent();
                service.sendBroadcast(intent, ProximityManager.getBroadcastPermission());
                LocalBroadcastManager.getInstance(service).sendBroadcast(intent);
            }
        };
    }

    /**
     * Base of the SDK's subscribers: its subclasses declare the Subscribe methods. It is on the bus
     * while it is on at least one logical bus.
     */
    public static class EventSubscriber {

        private final Set<String> mBuses = new HashSet<String>();

        public EventSubscriber() {
        }

        public void register(String busId) {
            synchronized (mBuses) {
                if (mBuses.isEmpty()) {
                    getBus(busId).register(this);
                }
                mBuses.add(busId);
            }
        }

        private void unregister(String busId) {
            synchronized (mBuses) {
                if (mBuses.remove(busId) && mBuses.isEmpty()) {
                    getBus(busId).unregister(this);
                }
            }
        }

        public void registerToScanEventsBus() {
            register(SCAN_EVENTS_BUS);
        }

        public void unregisterFromScanEventsBus() {
            unregister(SCAN_EVENTS_BUS);
        }

        public void registerToBeaconEventsBus() {
            register(BEACON_EVENTS_BUS);
        }

        public void unregisterFromBeaconEventsBus() {
            unregister(BEACON_EVENTS_BUS);
        }

        public void registerToGeofenceEventsBus() {
            register(GEOFENCE_EVENTS_BUS);
        }

        public void unregisterFromGeofenceEventsBus() {
            unregister(GEOFENCE_EVENTS_BUS);
        }

        public void registerToAdministrativeEventsBus() {
            register(ADMINISTRATIVE_EVENTS_BUS);
        }

        public void unregisterFromAdministrativeEventsBus() {
            unregister(ADMINISTRATIVE_EVENTS_BUS);
        }
    }
}
