/*
 * Describes one tracking event's subject: an external kind and an action, plus the identifiers of
 * the beacon, region, geofence or notification bound to it. The type is always EXT. Each enum
 * prints its lower-case name, so BEACON_REGION gives "beacon_region". Each bind method copies ids
 * from its argument into fields that start null.
 */
package com.dratelin.model.stats;

import com.dratelin.ble.Beacon;
import com.dratelin.model.content.Geofence;
import com.dratelin.model.content.Notification;
import com.dratelin.model.content.Region;

import java.util.Locale;

/**
 * What a tracking event tells: what kind of thing (beacon, beacon region, geofence, notification)
 * did what (enter, exit, display, click), and which one it was.
 */
public class TrackingValue {

    public enum Type {
        EXT;

        @Override
        public String toString() {
            return name().toLowerCase(Locale.US);
        }
    }

    public enum ExtType {
        BEACON, BEACON_REGION, GEOFENCE, NOTIFICATION;

        @Override
        public String toString() {
            return name().toLowerCase(Locale.US);
        }
    }

    public enum Action {
        ENTER, EXIT, DISPLAY, CLICK;

        @Override
        public String toString() {
            return name().toLowerCase(Locale.US);
        }
    }

    private final Type type = Type.EXT;
    private final ExtType ext;
    private final Action action;
    /**
     * Written by both bindBeacon and bindRegion, so whichever non-null bind runs last decides the
     * UUID kept.
     */
    private String uuid;
    /**
     * Boxed so they stay null until a beacon is bound; an int would default to 0.
     */
    private Integer major;
    private Integer minor;
    private String region;
    private String geofence;
    private String notification;

    public TrackingValue(ExtType ext, Action action) {
        this.ext = ext;
        this.action = action;
    }

    public ExtType getExtType() {
        return ext;
    }

    public Action getAction() {
        return action;
    }

    public void bindBeacon(Beacon beacon) {
        // A null beacon leaves the fields as they were, whereas bindGeofence and bindNotification
        // clear their field on null.
        if (beacon != null) {
            uuid = beacon.getUUID();
            major = beacon.getMajor();
            minor = beacon.getMinor();
        }
    }

    /**
     * @param region the region, or null when none is known for the group
     */
    public void bindRegion(Region region) {
        if (region != null) {
            this.region = region.getId();
            this.uuid = region.getUUID();
        }
    }

    public void bindGeofence(Geofence geofence) {
        this.geofence = geofence != null ? geofence.getId() : null;
    }

    public void bindNotification(Notification notification) {
        this.notification = notification != null ? notification.getId() : null;
    }
}
