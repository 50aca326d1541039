package com.dratelin.ble;

import android.os.SystemClock;

import java.io.Serializable;

/**
 * A beacon as the tracker sees it: its identity (MAC, UUID, major, minor), its advertised power,
 * its last signal measure and its tracking state. Times are taken from the elapsed-realtime clock.
 */
public class Beacon implements Serializable {

    private static final long serialVersionUID = 3081721870457930265L;

    public static enum State {
        DISCOVERED, UPDATED, RESET, DROPPING_PACKETS, DROPPING_PACKETS2, TIMEOUT
    }

    public static enum Type {
        STANDARD, CUSTOM
    }

    protected String mac;
    protected String name;
    protected String UUID;
    protected int major;
    protected int minor;
    protected int txPower;
    protected Type type;

    private State state = State.DISCOVERED;
    private int rssi;
    /** Measures since the last reset, and the times of the first and the last of them. */
    private int measureCount;
    private long firstMeasureTime;
    private long lastMeasureTime;
    /** Start of the current tracking window (creation or last reset). */
    private long resetTime;

    protected Beacon(BaseBuilder builder) {
        this.mac = builder.mac;
        this.name = builder.name;
        this.UUID = builder.UUID;
        this.major = builder.major;
        this.minor = builder.minor;
        this.txPower = builder.txPower;
        this.type = builder.type;
        this.rssi = builder.firstMeasure;
        long now = SystemClock.elapsedRealtime();
        this.resetTime = now;
        this.firstMeasureTime = now;
        this.lastMeasureTime = now;
        this.measureCount = 1;
    }

    protected Beacon(Beacon other) {
        this.mac = other.mac;
        this.name = other.name;
        this.UUID = other.UUID;
        this.major = other.major;
        this.minor = other.minor;
        this.txPower = other.txPower;
        this.type = other.type;
        synchronized (other) {
            this.state = other.state;
            this.rssi = other.rssi;
            this.measureCount = other.measureCount;
            this.firstMeasureTime = other.firstMeasureTime;
            this.lastMeasureTime = other.lastMeasureTime;
            this.resetTime = other.resetTime;
        }
    }

    public static Beacon fromScanEvent(BeaconScanResult scanResult) {
        return new Builder()
                .mac(scanResult.getDevice().getAddress())
                .name(scanResult.getDevice().getName())
                .UUID(scanResult.getUUID())
                .major(scanResult.getMajor())
                .minor(scanResult.getMinor())
                .txPower(scanResult.getTxPower())
                .firstMeasure(scanResult.getRssi())
                .build();
    }

    public String getMac() {
        return mac;
    }

    /**
     * The tracker keys its beacons by MAC, so the MAC is the beacon's id.
     */
    public String getId() {
        return mac;
    }

    public String getUUID() {
        return UUID;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getTxPower() {
        return txPower;
    }

    public synchronized int getRssi() {
        return rssi;
    }

    public synchronized State getState() {
        return state;
    }

    public synchronized void setState(State state) {
        this.state = state;
    }

    /**
     * The SDK maker's own beacons are the ones that report their battery level (CUSTOM type).
     */
    public boolean belongsToDrateLin() {
        return type == Type.CUSTOM;
    }

    /**
     * @return milliseconds since the last measure
     */
    public synchronized long getIdleTime() {
        return SystemClock.elapsedRealtime() - lastMeasureTime;
    }

    /**
     * @return seconds since the last reset (or the creation)
     */
    public synchronized long getElapsedTime() {
        return (SystemClock.elapsedRealtime() - resetTime) / 1000;
    }

    /**
     * @return mean milliseconds between the measures since the last reset, 0 with fewer than two
     */
    public synchronized long estimateAnnouncementPeriod() {
        if (measureCount < 2) {
            return 0;
        }
        return (lastMeasureTime - firstMeasureTime) / (measureCount - 1);
    }

    /**
     * @return announcements missed since the last measure, 0 while the period is unknown
     */
    public synchronized long estimateDropsFromLastUpdate() {
        long period = estimateAnnouncementPeriod();
        if (period <= 0) {
            return 0;
        }
        return getIdleTime() / period;
    }

    public synchronized void updateMeasure(int rssi) {
        long now = SystemClock.elapsedRealtime();
        this.rssi = rssi;
        if (measureCount == 0) {
            firstMeasureTime = now;
        }
        measureCount++;
        lastMeasureTime = now;
    }

    public synchronized void update(BeaconScanResult scanResult) {
        updateMeasure(scanResult.getRssi());
        state = State.UPDATED;
    }

    public synchronized void reset() {
        state = State.RESET;
        measureCount = 0;
        long now = SystemClock.elapsedRealtime();
        resetTime = now;
        firstMeasureTime = now;
        lastMeasureTime = now;
    }

    public BeaconEvent createStateEvent() {
        Beacon snapshot = createNewSnapshot();
        BeaconEvent.Type eventType;
        switch (snapshot.getState()) {
            case DISCOVERED:
                eventType = BeaconEvent.Type.BEACON_DISCOVERY;
                break;
            case TIMEOUT:
                eventType = BeaconEvent.Type.BEACON_TIMEOUT;
                break;
            default:
                eventType = BeaconEvent.Type.BEACON_UPDATE;
                break;
        }
        return new BeaconEvent(snapshot, eventType);
    }

    public Beacon createNewSnapshot() {
        return new Beacon(this);
    }

    public Beacon createNewSnapshotFromCache() {
        return createNewSnapshot();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Beacon)) {
            return false;
        }
        Beacon other = (Beacon) o;
        return major == other.major && minor == other.minor
                && (mac == null ? other.mac == null : mac.equals(other.mac))
                && (UUID == null ? other.UUID == null : UUID.equals(other.UUID));
    }

    @Override
    public int hashCode() {
        int hash = 17;
        hash = 31 * hash + (mac != null ? mac.hashCode() : 0);
        hash = 31 * hash + (UUID != null ? UUID.hashCode() : 0);
        hash = 31 * hash + major;
        hash = 31 * hash + minor;
        return hash;
    }

    @Override
    public String toString() {
        return "Beacon[" + mac + " " + UUID + " " + major + "/" + minor + " rssi " + getRssi() + " " + getState() + "]";
    }

    /**
     * Fluent builder base. -1 and null are the wildcards a BeaconGroup matches anything with.
     */
    public abstract static class BaseBuilder {
        protected String name;
        protected String mac;
        protected String UUID;
        protected int major = -1;
        protected int minor = -1;
        protected int txPower;
        protected int firstMeasure;
        protected Type type = Type.STANDARD;

        public BaseBuilder name(String val) {
            this.name = val;
            return this;
        }

        public BaseBuilder mac(String val) {
            this.mac = val;
            return this;
        }

        /**
         * The tracker keeps no history of a beacon's measures, so this changes nothing.
         */
        public BaseBuilder keepHistory() {
            return this;
        }

        public BaseBuilder UUID(String val) {
            this.UUID = val;
            return this;
        }

        public BaseBuilder major(int val) {
            this.major = val;
            return this;
        }

        public BaseBuilder minor(int val) {
            this.minor = val;
            return this;
        }

        public BaseBuilder txPower(int val) {
            this.txPower = val;
            return this;
        }

        public BaseBuilder firstMeasure(int val) {
            this.firstMeasure = val;
            return this;
        }

        public abstract Beacon build();

        /**
         * A tracked beacon needs its MAC, the key it is tracked by.
         */
        protected void checkBuildingPreconditions() {
            if (mac == null) {
                throw new IllegalArgumentException("A beacon needs a MAC address");
            }
        }
    }

    public static class Builder extends BaseBuilder {

        @Override
        public Beacon build() {
            checkBuildingPreconditions();
            return new Beacon(this);
        }
    }
}
