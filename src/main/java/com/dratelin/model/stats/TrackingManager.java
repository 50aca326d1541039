/*
 * Plugin that turns beacon, beacon-group, geofence and module-load bus events into tracking
 * events. Beacon, region and geofence events are sent to the ProximityService queue; module loads
 * are only recorded in the SDK info. Each event is built by createEvent from the shared device and
 * SDK objects plus the current user and custom variables. The service is held weakly, so events
 * raised after it is collected are dropped.
 */
package com.dratelin.model.stats;

import android.content.Context;

import com.google.common.eventbus.Subscribe;
import com.dratelin.DeviceInfo;
import com.dratelin.EventBusHub;
import com.dratelin.ModuleEvent;
import com.dratelin.Plugin2;
import com.dratelin.SdkLog;
import com.dratelin.ble.Beacon;
import com.dratelin.ble.BeaconEvent;
import com.dratelin.ble.BeaconGroup;
import com.dratelin.ble.BeaconGroupEvent;
import com.dratelin.geofencing.GeofenceEvent;
import com.dratelin.model.content.Geofence;
import com.dratelin.model.content.RegionResolver;
import com.dratelin.services.ProximityService;

import java.lang.ref.WeakReference;
import java.util.Map;

public class TrackingManager extends Plugin2 {

    private Map<String, String> mTrackingCustomVars;
    /**
     * Starts as TrackingUser.DEFAULT but becomes null after clearTrackingUserInformation, so
     * events after a clear carry no user.
     */
    private TrackingUser mTrackingUser = TrackingUser.DEFAULT;

    private WeakReference<ProximityService> mService;
    private TrackingSDK mTrackingSDK;
    private TrackingDevice mTrackingDevice;

    /**
     * Field initializers such as mBusObserver run before the constructor body, so the observer
     * already exists here even though it is declared further down.
     */
    public TrackingManager(ProximityService proximityService, DeviceInfo systemLocator) {
        mBusObserver.registerToBeaconEventsBus();
        mBusObserver.registerToGeofenceEventsBus();
        mBusObserver.registerToAdministrativeEventsBus();

        final String adId = systemLocator.getAdvertisingId();
        final boolean adLimited = systemLocator.isAdTrackingLimited();
        final String appVersionName = systemLocator.getAppVersionName();
        final int mcc = systemLocator.getSimMcc();
        final int mnc = systemLocator.getSimMnc();

        // A weak reference lets the service be collected even while this manager stays subscribed.
        mService = new WeakReference<ProximityService>(proximityService);

        mTrackingDevice = new TrackingDevice();
        // Passing -1 for either code leaves the carrier unset, as setCarrierCodes defines.
        mTrackingDevice.setCarrierCodes(mcc, mnc);
        // The value passed is the app version name from systemLocator.
        mTrackingDevice.setGooglePlayServicesVersion(appVersionName);
        // With no advertising id, idFA stays null and the limited flag is not recorded.
        if (adId != null) mTrackingDevice.setIdFA(adId, adLimited);

        mTrackingSDK = new TrackingSDK();
    }

    private EventBusHub.EventSubscriber mBusObserver = new EventBusHub.EventSubscriber() {

        @Subscribe
        public void doTrackModules(ModuleEvent event) {
            // Only LOADED modules are recorded; other module states are ignored.
            if (event.getState() == ModuleEvent.ModuleState.LOADED) {
                mTrackingSDK.addModule(event.getName(), event.getVersion());
            }
        }

        @Subscribe
        public void doSendTrackingInformationOnBeaconEvent(BeaconEvent beaconEvent) {
            final Beacon beacon = beaconEvent.getBeacon();

            // Discovery maps to ENTER and timeout maps to EXIT. Other beacon event types produce
            // no tracking event.
            switch (beaconEvent.getType()) {
                case BEACON_DISCOVERY:
                    final TrackingValue beaconEnterEventTrackingValue = new TrackingValue(TrackingValue.ExtType.BEACON, TrackingValue.Action.ENTER);
                    beaconEnterEventTrackingValue.bindBeacon(beacon);
                    enqueueEvent(beaconEnterEventTrackingValue);
                    break;
                case BEACON_TIMEOUT:
                    final TrackingValue beaconExitEventTrackingValue = new TrackingValue(TrackingValue.ExtType.BEACON, TrackingValue.Action.EXIT);
                    beaconExitEventTrackingValue.bindBeacon(beacon);
                    enqueueEvent(beaconExitEventTrackingValue);
                    break;
            }
        }

        @Subscribe
        public void doSendTrackingInformationOnBeaconGroupEvent(BeaconGroupEvent beaconGroupEvent) {
            // The log line's text comes from the anonymous class's own table through decode.
            int i = encodedBytes[8] + 1;
            SdkLog.debug(decode(i, i, i).intern() + beaconGroupEvent);
            final BeaconGroup beaconGroup = beaconGroupEvent.getGroup();

            // Local beacon groups are never tracked. Only non-local groups become BEACON_REGION
            // events, with the region found by RegionResolver.
            if (!beaconGroup.isLocal()) {
                switch (beaconGroupEvent.getType()) {
                    case ENTER_GROUP:
                        final TrackingValue regionEnterEventTrackingValue = new TrackingValue(TrackingValue.ExtType.BEACON_REGION, TrackingValue.Action.ENTER);
                        regionEnterEventTrackingValue.bindRegion(RegionResolver.resolve(beaconGroup));
                        enqueueEvent(regionEnterEventTrackingValue);
                        break;
                    case EXIT_GROUP:
                        final TrackingValue regionExitEventTrackingValue = new TrackingValue(TrackingValue.ExtType.BEACON_REGION, TrackingValue.Action.EXIT);
                        regionExitEventTrackingValue.bindRegion(RegionResolver.resolve(beaconGroup));
                        enqueueEvent(regionExitEventTrackingValue);
                        break;
                }
            }
        }

        @Subscribe
        public void doSendTrackingInformationOnGeofenceEvent(GeofenceEvent geofenceEvent) {
            final TrackingValue trackingValue;
            // Only enter and exit transitions are tracked. Any other transition value returns
            // before the loop, so nothing is enqueued.
            switch (geofenceEvent.getGeofenceTransition()) {
                case com.google.android.gms.location.Geofence.GEOFENCE_TRANSITION_ENTER:
                    trackingValue = new TrackingValue(TrackingValue.ExtType.GEOFENCE, TrackingValue.Action.ENTER);
                    break;
                case com.google.android.gms.location.Geofence.GEOFENCE_TRANSITION_EXIT:
                    trackingValue = new TrackingValue(TrackingValue.ExtType.GEOFENCE, TrackingValue.Action.EXIT);
                    break;
                default:
                    return;
            }

            // One event, with its own value, is enqueued per triggering geofence.
            for (Geofence geofence : geofenceEvent.getTriggeringGeofences()) {
                // Each geofence gets a new TrackingValue built from the template's type and
                // action, because bindGeofence is called on the value and one shared instance
                // would be bound to several geofences.
                final TrackingValue geofenceTrackingValue = new TrackingValue(trackingValue.getExtType(), trackingValue.getAction());
                geofenceTrackingValue.bindGeofence(geofence);
                enqueueEvent(geofenceTrackingValue);
            }
        }

        private static final byte[] encodedBytes = new byte[]
                {2, 94, -128, -120, 31, -16, 3, 9, -1, 6, -6, -70, 70, 18, -16, 10, 7, -57};
        private static int key = 125;

        // Rebuilds an obfuscated string from the byte table
        private String decode(int i, int i2, int i3) {
            // The first argument sets the starting byte value, the second sets the length (15
            // minus four times it), and the third sets the table start index. Each later byte is
            // the previous value plus the next table entry minus 1.
            int i4 = 84 - i * 3;
            int i5 = i3 * 4 + 4;
            int length = 15 - i2 * 4;
            byte[] bArr = encodedBytes;
            byte[] bArr2 = new byte[length];
            int last = length - 1;
            int i6;
            if (bArr == null) {
                i6 = 0;
                i5++;
                i4 = i4 + last - 1;
            } else {
                i6 = 0;
            }
            while (true) {
                bArr2[i6] = (byte) i4;
                if (i6 == last) {
                    return new String(bArr2, 0);
                }
                i6++;
                byte b = bArr[i5];
                i5++;
                i4 = b + i4 - 1;
            }
        }

    };

    /**
     * No setup is needed; subscription already happens in the constructor.
     */
    @Override
    public void setUp(Context context) {
    }

    /**
     * Undoes the three registrations made in the constructor so no more bus events reach this
     * manager.
     */
    @Override
    public void cleanUp(Context context) {
        mBusObserver.unregisterFromBeaconEventsBus();
        mBusObserver.unregisterFromGeofenceEventsBus();
        // The buses share one EventBus, so a manager left on any of them would still get beacon
        // and geofence events after its service is gone.
        mBusObserver.unregisterFromAdministrativeEventsBus();
    }

    /**
     * Applies only to events created after this call; events already built keep the user they were
     * given.
     */
    public void setTrackingUserInformation(TrackingUser trackingUser) {
        mTrackingUser = trackingUser;
    }

    public void clearTrackingUserInformation() {
        mTrackingUser = null;
    }

    /**
     * The map is stored by reference, so changes to it show up in events created later.
     */
    public void setTrackingCustomVars(Map<String, String> customVars) {
        mTrackingCustomVars = customVars;
    }

    public void clearTrackingCustomVars() {
        mTrackingCustomVars = null;
    }

    /**
     * Every event shares this manager's single TrackingDevice and TrackingSDK. Custom variables
     * and user are attached as they stand when the event is created.
     */
    public TrackingEvent createEvent(TrackingValue trackingValue) {
        TrackingEvent event = new TrackingEvent(trackingValue, mTrackingDevice, mTrackingSDK);
        event.setCustomVars(mTrackingCustomVars);
        event.setUser(mTrackingUser);
        return event;
    }

    public TrackingEvent createEvent() {
        // A null payload makes TrackingEvent record its own local timestamp.
        return createEvent(null);
    }

    public void enqueueEvent(TrackingValue trackingValue) {
        final ProximityService service = mService.get();
        // If the service has already been collected, the event is dropped silently and nothing is
        // built.
        if (service != null)
            service.enqueueEvent(createEvent(trackingValue));
    }

}
