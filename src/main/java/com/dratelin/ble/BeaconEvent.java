package com.dratelin.ble;

import android.content.Intent;

/**
 * A change of a tracked beacon: discovered, updated by a scan, or timed out. It travels to app code
 * as a broadcast whose action is "com.dratelin.action." plus the type name, with the beacon snapshot
 * as a Serializable extra.
 */
public class BeaconEvent {

    public static final String ACTION_PREFIX = "com.dratelin.action.";
    public static final String EXTRA_BEACON = "com.dratelin.apm.extras.beacon";

    public enum Type {
        BEACON_DISCOVERY, BEACON_UPDATE, BEACON_TIMEOUT
    }

    private final Beacon beacon;
    private final Type type;

    public BeaconEvent(Beacon beacon, Type type) {
        this.beacon = beacon;
        this.type = type;
    }

    public Beacon getBeacon() {
        return beacon;
    }

    public Type getType() {
        return type;
    }

    public Intent toIntent() {
        Intent intent = new Intent(ACTION_PREFIX + type.name());
        intent.putExtra(EXTRA_BEACON, beacon);
        return intent;
    }

    /**
     * The inverse of {@link #toIntent()}. An action of another type gives a null type.
     */
    public static BeaconEvent fromIntent(Intent intent) {
        Type type = null;
        String action = intent.getAction();
        if (action != null && action.startsWith(ACTION_PREFIX)) {
            try {
                type = Type.valueOf(action.substring(ACTION_PREFIX.length()));
            } catch (IllegalArgumentException e) {
                type = null;
            }
        }
        return new BeaconEvent((Beacon) intent.getSerializableExtra(EXTRA_BEACON), type);
    }
}
