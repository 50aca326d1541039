/*
 * Keeps a live list of BLE beacons that match at least one configured group, and switches between
 * two scan handlers as the proximity state changes. A state subscriber registers either the
 * ranging handler or the monitoring handler. The ranging handler adds or updates a beacon on each
 * scan result, and an expiry thread times out stale beacons. The monitoring handler gathers the
 * beacons seen during a scan cycle and reconciles the list when the scan stops. The list's
 * overridden add and remove keep group membership, the key map and the removed-beacon map in step,
 * and post group enter and exit events. Every state change goes through setBeaconState, which
 * posts the beacon's state event.
 */
package com.dratelin.ble;

import android.content.Context;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;
import com.dratelin.EventBusHub;
import com.dratelin.Plugin2;
import com.dratelin.ProximityManager;
import com.dratelin.ReflectionLoader;
import com.dratelin.SdkLog;
import com.dratelin.services.ProximityService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tracker for BLE beacons.
 *
 * Filters BLE scan results to keep only beacons matching a group definition and
 * provide a concise view of beacon measurements and status.
 */
public class BeaconTracker extends Plugin2 {

    /** Beacons removed from the tracked list, by key. */
    private Map<String, Beacon> removedBeacons = new HashMap<String, Beacon>();
    /** Currently tracked beacons, by key. */
    private Map<String, Beacon> beaconsByKey = Collections.synchronizedMap(new HashMap<String, Beacon>());

    /** Currently tracked beacons; adding or removing one updates the groups and the key maps. */
    private List<Beacon> beacons = Collections.synchronizedList(new CopyOnWriteArrayList<Beacon>() {
        // Byte table read only by this list's decodeString; the log text for add and remove is
        // built from it.
        private static final byte[] stringBytes = {21, 37, -68, 9, -31, -4, 16, -2, 10, 74, -63, 0, 7, 1, -9, 4, 81, -81, 8, 82,
                -62, 1, -14, 14, -10, 20, 72, -87, 14, 4, 12, -32, 3, 2, 4, 71, -63, 0, 7, 1, -9, 4, 81, -67, -9, 6, 5,
                80, -62, 1, -14, 14, -10, 20, 72, -81, 8, 82, -81, 14, -1, 11, -7, -3, 4, 87, -87, 14, 4, 12};
        private static int stringKey = 175;

        @Override
        public synchronized void clear() {
            // Each beacon is taken out through the overridden remove, one at a time, so it leaves
            // its groups and the key map and is then marked TIMEOUT. A plain super.clear would
            // skip all of that. The loop ends once the list is empty.
            while (size() > 0) {
                Beacon beacon = get(0);
                remove(beacon);
                setBeaconState(beacon, Beacon.State.TIMEOUT);
            }
        }

        @Override
        public synchronized boolean remove(Object o) {
            // Passing anything other than a Beacon fails here with a ClassCastException, before
            // anything is logged or changed.
            Beacon beacon = (Beacon) o;
            SdkLog.info(decodeString(stringBytes[11], stringBytes[11] | 0x27, stringBytes[23]).intern() + beacon.toString()
                    + decodeString(stringKey & 0x1f, stringBytes[11], stringBytes[11]).intern());
            boolean res = super.remove(beacon);

            // EXIT_GROUP is posted only when this removal leaves a group empty. A group that did
            // not hold the beacon returns false from remove and posts nothing.
            for (BeaconGroup group : groups) {
                if (group.remove(beacon) && group.size() == 0) {
                    post(new BeaconGroupEvent(group, BeaconGroupEvent.Type.EXIT_GROUP));
                }
            }
            // removed beacons are kept so they can still be looked up
            String key = beaconIdentifier.formatBeaconMac(beacon);
            beaconsByKey.remove(key);
            // A later removal with the same key replaces the earlier entry. Entries are never
            // taken out of this map, even if the beacon is added again.
            removedBeacons.put(key, beacon);

            return res;
        }

        @Override
        public synchronized boolean add(Beacon beacon) {
            // The copy-on-write list always appends, so res is always true. Callers avoid
            // duplicates themselves, through getCachedBeacon or contains.
            boolean res = super.add(beacon);
            SdkLog.info(decodeString(stringBytes[15], stringBytes[30], stringBytes[30] + 3).intern() + beacon.toString()
                    + decodeString(stringKey & 0x1f, 26, 13).intern());
            for (BeaconGroup group : groups) {
                // A size of 1 right after a successful add means the group was empty before.
                // ENTER_GROUP is therefore posted once for each change from empty to occupied.
                if (group.add(beacon) && group.size() == 1) {
                    post(new BeaconGroupEvent(group, BeaconGroupEvent.Type.ENTER_GROUP));
                }
            }

            // This is the same formatter that remove uses, so add and remove touch the same key in
            // beaconsByKey.
            String key = beaconIdentifier.formatBeaconMac(beacon);
            beaconsByKey.put(key, beacon);
            return res;
        }

        // Builds a string byte by byte. The first byte comes from valueKey, each later byte shifts
        // the running value by the next table entry, and the length comes from lengthKey. The
        // String(byte[], int) constructor turns each byte into one char, using the int as the high
        // byte.
        private static String decodeString(int valueKey, int offsetKey, int lengthKey) {
            byte[] data = stringBytes;
            int index = 43 - offsetKey;
            int value = 77 - valueKey * 3;
            int length = 28 - lengthKey;
            byte[] out = new byte[length];
            int pos;
            if (data == null) {
                value = -length + index + 3;
                index++;
                pos = 0;
            } else {
                pos = 0;
            }
            while (true) {
                int next = pos + 1;
                out[pos] = (byte) value;
                if (next == length) {
                    return new String(out, 0);
                }
                value = -data[index] + value + 3;
                index++;
                pos = next;
            }
        }
    });
    /**
     * Copy-on-write, so the list's add and remove can loop over the groups while another thread
     * adds or removes a group, without a ConcurrentModificationException.
     */
    private List<BeaconGroup> groups = new CopyOnWriteArrayList<BeaconGroup>();
    /**
     * Sorts each beacon's lapse into short, medium or long for the expiry thread.
     */
    private IdleBucketer dropDetector = new CompositeDropDetector();
    /**
     * Produces the key under which the list's add and remove store beacons in beaconsByKey and
     * removedBeacons.
     */
    private RecordFormatter.BeaconMacFormatter beaconIdentifier = new RecordFormatter.BeaconMacFormatter();

    /**
     * Holds the running ExpiryThread, if there is one. A RANGING state interrupts and replaces it;
     * the ranging stop-scan handler and cleanUp interrupt it and set it to null.
     */
    private Thread scanThread;

    private class ExpiryThread extends Thread {
        private static final int POLL_INTERVAL = 50; // 50 millis between tick
        private static final byte[] stringBytes = {127, -58, 43, -17, 8, 0, 1, 11, -34, 44, 6, -45, 38, -1, 5, 15, 2, 8, -33, 41,
                2, -34, 26, -17, 18, 16, -4, 1, -14, 23, 13, -10, -1, 6, 49, 4, -8, 7, -9, 22, -12, 2, -65, 36, 48, 3,
                4, 9, -4, -8, 5, 11, -5, 12, 9, -81, 51, 24, 16, -6, 9, -8, -39, 51, -10, -1, 13, 1, 8, -4, -68, 85,
                -14, 16, -4, 5, 8, -4, -55, 74, -9, 13, -10, -1, 6, -65, 69, 26, -86, 85, -10, 17, -11, 18, -81, 86, 4,
                -16, 22, -12, 22, 17, -11, 18, 3, -12, 2, -65, 69, 6, -1, 5, 15, 2, -75, 72, 10, -8, 18, 6, -11, 2, -13,
                24, 7, -5, -66, 33, -27, 49, 4, -8, 7, -9, 22, -12, 2, -65, 68, 16, 3, 4, 9, -4, -8, 5, 11, -5, 12, 9,
                2, -80, 79, 6, 7, 4, 2, -54, 80, 9};
        private static int stringKey = 20;

        public ExpiryThread() {
            // The thread's name is built by decodeString from two entries of its own table.
            super(decodeString(154, stringBytes[5], stringBytes[37]));
        }

        @Override
        public void run() {
            // Thread.sleep clears the interrupt flag when it throws, so the catch sets the flag
            // again. That lets this loop condition end the thread.
            while (!isInterrupted()) {
                try {
                    // The expiry window is the base plus the margin from the settings, in the
                    // units that getElapsedTime returns. With no settings it is 25 + 5 = 30.
                    int SCAN_TIME = ProximityManager.getSettings() != null ? ProximityManager.getSettings().getExpiryBase() : 25;
                    int MARGIN = ProximityManager.getSettings() != null ? ProximityManager.getSettings().getExpiryMargin() : 5;
                    int COUNT_TIME = SCAN_TIME + MARGIN;

                    // The iterator runs over a snapshot of the copy-on-write list, so removing a
                    // beacon inside the loop does not disturb it.
                    for (Beacon beacon : beacons) {
                        if (beacon.getState() == Beacon.State.RESET && beacon.getElapsedTime() <= COUNT_TIME) {
                            // a reset beacon still inside the expiry window ends this tick
                            SdkLog.info(decodeString(stringKey | 0x4b, stringBytes[127], stringBytes[5]));
                            // This break ends the whole tick, so beacons later in the list are not
                            // checked until the next tick, 50 ms later.
                            break;
                        } else if (beacon.getState() == Beacon.State.RESET && beacon.getElapsedTime() > COUNT_TIME) {
                            // a reset beacon past the expiry window is timed out
                            SdkLog.info(decodeString(-stringBytes[1], stringBytes[91], stringBytes[4]) + COUNT_TIME);
                            beacons.remove(beacon);
                            setBeaconState(beacon, Beacon.State.TIMEOUT);
                            break;
                        }
                        // Only beacons that are not in the RESET case get here. The composite
                        // detector lets at most one of these three checks be true, so the order of
                        // the checks does not change the result.
                        if (dropDetector.isShortLapse(beacon)) {
                            setBeaconState(beacon, Beacon.State.DROPPING_PACKETS);
                        } else if (dropDetector.isMediumLapse(beacon)) {
                            setBeaconState(beacon, Beacon.State.DROPPING_PACKETS2 );
                        } else if (dropDetector.isLongLapse(beacon)) {
                            // A long lapse logs the estimated drops and the announcement period,
                            // then times the beacon out. Unlike the RESET case, the loop goes on
                            // with the next beacon.
                            SdkLog.info(decodeString(stringKey | 9, (stringKey | 9) + 1, stringBytes[4]) + beacon.estimateDropsFromLastUpdate());
                            SdkLog.info(decodeString(stringKey | 0x68, stringKey | 0xa, stringBytes[4]) + beacon.estimateAnnouncementPeriod()
                                    + decodeString(stringBytes[5], stringBytes[5] | 0x43, stringBytes[43] - 1));
                            beacons.remove(beacon);
                            setBeaconState(beacon, Beacon.State.TIMEOUT);
                        }
                    }

                    Thread.sleep(POLL_INTERVAL);
                } catch (InterruptedException e) {
                    interrupt();
                }
            }
        }

        /**
         * Same byte-by-byte build as the list's decoder, with its own offsets, table and step of
         * -3. The result is interned here rather than by the caller.
         */
        private static String decodeString(int offsetKey, int valueKey, int lengthKey) {
            int value = 99 - valueKey;
            int length = 38 - lengthKey;
            int pos = -1;
            int index = 157 - offsetKey;
            byte[] data = stringBytes;
            byte[] out = new byte[length];
            int last = length - 1;
            if (data == null) {
                value = index + value - 3;
            }
            while (true) {
                pos++;
                index++;
                out[pos] = (byte) value;
                if (pos == last) {
                    return new String(out, 0).intern();
                }
                value = data[index] + value - 3;
            }
        }
    }

    /**
     * Listens for scan events to perform monitoring.
     */
    private EventBusHub.EventSubscriber monitoringSubscriber = new EventBusHub.EventSubscriber() {
        private static final byte[] stringBytes = {29, 52, 53, -39, -35, 0, 4, -12, 4, -4, 8, -6, 6, 70, -80, 12, -18, 13, -14,
                -5, 16, -14, 81, -80, 0, 26, -34, 4, -2, 28, -17, 1, -14, 40, -50, 16, -10, -7, 57, -20, -15, 13, -16,
                -1, 10, -6, 6, 70, -66, -3, -18, 10, -14, 16, 68, -67, -4, 3, -3, -13, 0, 77};
        private static int stringKey = 220;
        // Beacons seen during the current scan cycle, keyed by formatted device address. Only
        // beacons that match a group are kept, and the map is emptied at every stop scan.
        private Map<String, Beacon> pendingBeacons = new HashMap<String, Beacon>();
        private double lastScanTime = 0;

        @Override
        public void registerToScanEventsBus() {
            super.registerToScanEventsBus();
            // Registration marks the start of the cycle, and onStopScan measures the cycle length
            // from it.
            lastScanTime = System.currentTimeMillis();
        }

        private double elapsedSinceScan() {
            return System.currentTimeMillis() - lastScanTime;
        }

        @Subscribe
        public synchronized void onStopScan(StopScanEvent sse) {
            // the tracked list is only reconciled after a long enough scan cycle
            SdkLog.info(decodeString(stringBytes[31], stringBytes[5], stringBytes[5]).intern() + elapsedSinceScan());
            // Unregistering first means results that arrive after the stop are not collected until
            // the next registration.
            unregisterFromScanEventsBus();
            // The cycle must have lasted more than 500 ms. For example, a stop 300 ms after
            // registering leaves the tracked list untouched, but the pending beacons are still
            // thrown away below.
            if (elapsedSinceScan() > 500) {
                // we have a working list to apply.
                for (Beacon beacon : beacons) {
                    // Membership here and below relies on Beacon equality, through containsValue
                    // and contains.
                    if (!pendingBeacons.containsValue(beacon)) {
                        // was here -> not here anymore. remove
                        beacons.remove(beacon);
                        setBeaconState(beacon, Beacon.State.TIMEOUT);
                    }
                }
                for (Beacon beacon : pendingBeacons.values()) {
                    if (!beacons.contains(beacon)) {
                        // new beacon in town. add.
                        beacons.add(beacon);
                        setBeaconState(beacon, Beacon.State.DISCOVERED);
                    }
                }
                // list is reconciled. reset the measures for the next cycle.
                for (Beacon beacon : beacons) {
                    beacon.reset();
                    SdkLog.info(decodeString(stringBytes[5], stringBytes[31], stringBytes[31]).intern() + beacon.toString());
                }
            }
            // Runs whether or not the list was reconciled, so every cycle starts with an empty
            // pending map.
            pendingBeacons.clear();
        }

        // collects the matching beacons seen during a scan cycle; they are applied on stop scan
        @Subscribe
        public synchronized void onScanResult(BeaconScanResult scanEventData) {
            // Results from one device within a cycle map to one key, so they update a single
            // Beacon.
            String addr = scanEventIdentifier.formatDeviceAddress(scanEventData);
            Beacon beacon = pendingBeacons.get(addr);
            if (beacon == null) {
                // The first sighting in a cycle builds a beacon from the scan fields, with the
                // current RSSI as its first measure. A beacon that matches no group is not cached,
                // so every later result from that device builds and checks it again.
                beacon = new Beacon.Builder()
                        .mac(scanEventData.getDevice().getAddress())
                        .name(scanEventData.getDevice().getName())
                        .UUID(scanEventData.getUUID())
                        .major(scanEventData.getMajor())
                        .minor(scanEventData.getMinor())
                        .txPower(scanEventData.getTxPower())
                        .firstMeasure(scanEventData.getRssi())
                        .build();
                if (!BeaconTracker.this.matches(beacon)) {
                    return;
                }
                pendingBeacons.put(addr, beacon);
            }
            // For a beacon built just above, the same RSSI is recorded a second time, after
            // firstMeasure.
            beacon.updateMeasure(scanEventData.getRssi());
        }

        // Same build method, with its own table: the length shrinks by 12 for each step of
        // lengthKey, and each later byte subtracts the table entry plus 1.
        private static String decodeString(int valueKey, int offsetKey, int lengthKey) {
            int length = 36 - lengthKey * 12;
            int index = offsetKey * 35 + 4;
            byte[] data = stringBytes;
            int value = 82 - valueKey * 5;
            byte[] out = new byte[length];
            int pos;
            if (data == null) {
                pos = 0;
                index++;
                value = -value + length - 1;
            } else {
                pos = 0;
            }
            while (true) {
                out[pos] = (byte) value;
                if (++pos == length) {
                    return new String(out, 0);
                }
                byte delta = data[index];
                index++;
                value = -delta + value - 1;
            }
        }
    };

    private RecordFormatter.DeviceAddressFormatter scanEventIdentifier = new RecordFormatter.DeviceAddressFormatter();

    private EventBusHub.EventSubscriber rangingSubscriber = new EventBusHub.EventSubscriber() {
        private static final byte[] stringBytes = {22, -2, -110, 50, 16, 14, -6, 3, 6, -6, -70, 80, -12, 18, -13, 14, 5, -16, 14,
                -81, 80, 0, -26, 34, -4, 2, -28, 17, -1, 14, -40, 50, -16, 10, 7};
        private static int stringKey = 136;

        @Subscribe
        public synchronized void onStopScan(StopScanEvent sse) {
            SdkLog.info(decodeString(stringBytes[21], stringBytes[21], stringBytes[21]).intern());
            unregisterFromScanEventsBus();

            if (scanThread != null) {
                scanThread.interrupt();
                scanThread = null;
            }
        }

        @Subscribe
        public synchronized void onScanResult(BeaconScanResult scanEventData) {
            // The tracked beacon is looked up in beaconsByKey under the scan's formatted device
            // address.
            String scanEventKey = scanEventIdentifier.formatDeviceAddress(scanEventData);
            Beacon beacon = getCachedBeacon(scanEventKey);
            if (beacon == null) {
                // Apart from one wrapped scan type, the factory builds a Beacon for a 25-byte
                // primary payload and a MobiquityBeacon for a 26-byte one. Any other length throws
                // IllegalStateException, which leaves this handler without tracking anything.
                beacon = BeaconFactory.create(scanEventData);

                if (!BeaconTracker.this.matches(beacon)) {
                    return;
                }
                // Adding through the tracked list posts ENTER_GROUP where needed and stores the
                // beacon in the key map.
                beacons.add(beacon);
            } else {
                beacon.update(scanEventData);
            }
            // A state event is posted for every accepted result, whether the beacon is new or
            // updated.
            BeaconEvent beaconEvent = beacon.createStateEvent();

            BeaconTracker.this.post(beaconEvent);
        }

        private static String decodeString(int offsetKey, int lengthKey, int valueKey) {
            int index = 4 - offsetKey * 2;
            int length = lengthKey * 2 + 32;
            int value = 82 - valueKey * 3;
            byte[] data = stringBytes;
            byte[] out = new byte[length];
            int last = length - 1;
            int pos;
            if (data == null) {
                pos = -1;
                value = value + last - 1;
                index++;
            } else {
                pos = -1;
            }
            while (true) {
                pos++;
                out[pos] = (byte) value;
                if (pos == last) {
                    return new String(out, 0);
                }
                value = data[index] + value - 1;
                index++;
            }
        }
    };

    /**
     * Listens for proximity state changes and registers the matching scan subscriber.
     */
    private EventBusHub.EventSubscriber scanEventsBus = new EventBusHub.EventSubscriber() {
        private static final byte[] stringBytes = {94, -107, -32, 6, -14, 3, 3, -5, 4, 20, -8, 18, 6, 73, -77, 22, -8, 12, 3, 0,
                12, 76, -74, 18, -12, 19, -8, 1, 22, -8, 73, -14, 3, 3, -5, 4, 20, -8, 18, 6, 73, -72, 3, 6, 10, -6, 10,
                2, 14, 0, 12, 76, -74, 18, -12, 19, -8, 1, 22, -8, 73};
        private static int stringKey = 155;

        @Subscribe
        public synchronized void onStateChanged(ProximityStateEvent event) {
            // The state is read from ProximityManager, not from the event itself.
            if (ProximityManager.getState() == ProximityService.State.RANGING) {
                // RANGING registers the ranging handler and starts a fresh expiry thread,
                // interrupting any earlier one so that only the newest thread keeps running.
                rangingSubscriber.registerToScanEventsBus();
                if (scanThread != null) {
                    scanThread.interrupt();
                }
                scanThread = new ExpiryThread();
                scanThread.start();
                SdkLog.info(decodeString(stringBytes[19], stringBytes[27], -stringBytes[27]).intern());
            } else if (ProximityManager.getState() == ProximityService.State.MONITORING) {
                // MONITORING registers the monitoring handler and starts no expiry thread.
                monitoringSubscriber.registerToScanEventsBus();
                SdkLog.info(decodeString(stringBytes[19], stringBytes[19], stringBytes[19] | 0x1a).intern());
            } else if (ProximityManager.getState() == ProximityService.State.STOPPED) {
                // STOPPED also registers the ranging handler, but starts no thread. Any other
                // state changes nothing.
                rangingSubscriber.registerToScanEventsBus();
                SdkLog.info(decodeString(stringBytes[19], stringBytes[27], -stringBytes[27]).intern());
            }
        }

        // Same build method: the length shrinks by 3 for each step of lengthKey, and each later
        // byte subtracts the table entry and adds 5.
        private static String decodeString(int valueKey, int lengthKey, int offsetKey) {
            int length = 31 - lengthKey * 3;
            int index = offsetKey + 4;
            int value = 82 - valueKey * 2;
            byte[] data = stringBytes;
            byte[] out = new byte[length];
            int last = length - 1;
            int pos;
            if (data == null) {
                pos = 0;
                value = -value + last + 5;
            } else {
                pos = 0;
            }
            while (true) {
                index++;
                out[pos] = (byte) value;
                if (pos == last) {
                    return new String(out, 0);
                }
                pos++;
                value = -data[index] + value + 5;
            }
        }
    };

    public void registerWith(EventBus bus) {
        // Registers this tracker object itself on the given Guava EventBus, apart from the inner
        // subscribers.
        bus.register(this);
    }

    /**
     * Constructor for BeaconTracker - registers for SDK events on the default scan events bus.
     */
    public BeaconTracker() {
        // Only the state subscriber is registered here. Neither scan handler is active until a
        // proximity state event arrives.
        scanEventsBus.registerToScanEventsBus();
    }

    /**
     * Constructor for BeaconTracker - registers for SDK events on the <b>supplied event bus</b>
     * @param eventBusIdentifier identifier of the event bus to register on
     */
    public BeaconTracker(String eventBusIdentifier) {
        // Same as the default constructor, except that the state subscriber goes on the bus named
        // by the identifier.
        scanEventsBus.register(eventBusIdentifier);
    }

    @Override
    public void setUp(Context context) {
    }

    @Override
    public void cleanUp(Context context) {
        // Unregisters the state subscriber and stops the expiry thread. The ranging and monitoring
        // handlers are not unregistered here.
        scanEventsBus.unregisterFromScanEventsBus();
        if (scanThread != null) {
            scanThread.interrupt();
            scanThread = null;
        }
    }

    public List<Beacon> getBeacons() {
        // Returns the live synchronized list, not a copy. Calling add or remove on it runs the
        // group and key-map bookkeeping.
        return beacons;
    }

    public boolean containsBeacon(Beacon beacon) {
        // Checks only the map of current beacons, not the removed ones.
        return getCachedBeacon(beacon.getId()) != null;
    }

    /**
     * looks up a Beacon in the list of current Beacon snapshots
     * @param identifier the Beacon ID to search for
     * @return a Beacon instance with the desired ID or null if none is found
     */
    public Beacon getCachedBeacon(String identifier) {
        return beaconsByKey.get(identifier);
    }

    public boolean hasRemovedBeacon(Beacon b) {
        return removedBeacons.get(b.getId()) != null;
    }

    public Beacon getRemovedBeacon(String identifier) {
        return removedBeacons.get(identifier);
    }
    
   /**
     * looks up a Beacon among the current beacons, then among the removed ones
     * @param identifier the Beacon ID to search for
     * @return a Beacon instance with the desired ID or null if none is found
     */
    public Beacon findBeacon(String identifier) {
    	Beacon b = getCachedBeacon(identifier);
    	if (b == null) {
    		b = getRemovedBeacon(identifier);
    	}
        return b;
    }

    public void copySnapshots(List<Beacon> list) {
        // Appends one snapshot per tracked beacon to the caller's list and keeps whatever entries
        // it already held.
        for (Beacon beacon: getBeacons()) {
            list.add(beacon.createNewSnapshotFromCache());
        }
    }

    public BeaconGroup createUuidGroup(String uuid) {
        // Same as createGroup, except that the group is marked remote.
        BeaconGroup group = new BeaconGroup.Builder()
                .UUID(uuid)
                    .title(decodeString(20, 21, stringBytes[7]).intern() + uuid)
                    .remote(true)
                    .build();
        addGroup(group);
        return group;
    }

    public BeaconGroup createGroup(String uuid) {
        BeaconGroup group = new BeaconGroup.Builder()
                .UUID(uuid)
                    .title(decodeString(20, 21, stringBytes[7]).intern() + uuid)
                    .build();
        addGroup(group);
        return group;
    }

    public BeaconGroup createMajorGroup(int major) {
        // Groups by major value alone, with no UUID set.
        BeaconGroup group = new BeaconGroup.Builder()
                .major(major)
                .title(decodeString(stringBytes[36] + 1, stringBytes[11], stringBytes[7]).intern() + major)
                .build();
        addGroup(group);
        return group;
    }

    public BeaconGroup createMinorGroup(int minor) {
        // Groups by minor value alone, with no UUID or major set.
        BeaconGroup group = new BeaconGroup.Builder()
                .minor(minor)
                .title(decodeString(stringBytes[36] + 1, 32, stringBytes[7]).intern() + minor)
                .build();
        addGroup(group);
        return group;
    }

    public List<BeaconGroup> getGroups() {
        return groups;
    }

    public void addGroup(BeaconGroup group) {
        groups.add(group);
    }

    public boolean removeGroup(BeaconGroup group) {
        // Returns false without touching any beacons when the group is not registered.
        int index = groups.indexOf(group);
        if (index == -1) {
            return false;
        }
        // The members are copied because beacons.remove calls group.remove on this same group
        // during the loop. Every member is dropped from the tracked list and timed out, even if it
        // also belongs to other groups.
        List<Beacon> recopy = new ArrayList<Beacon>(groups.get(index));
        for (Beacon beacon : recopy) {
            beacons.remove(beacon);
            setBeaconState(beacon, Beacon.State.TIMEOUT);
        }
        // The result is true only if the group was still present when it came to be removed.
        return groups.remove(group);
    }

    public void clearGroups() {
        // The live groups list is passed in; removeGroups copies it before removing anything.
        removeGroups(getGroups());
    }

    public boolean removeGroups(Collection<BeaconGroup> groups) {
        boolean res = false;
        List<BeaconGroup> recopy = new ArrayList<BeaconGroup>(groups);
        for (BeaconGroup group : recopy) {
            // res keeps only the last group's result. For example, removing [A, B] where B is not
            // registered returns false even though A was removed.
            res = removeGroup(group);
        }
        return res;
    }

    public void setGroups(Collection<BeaconGroup> grps) {

        // Groups missing from grps are removed first, which times out their beacons. New groups
        // are then added, but beacons already tracked are not checked again against them.
        List<BeaconGroup> recopyGroups = new ArrayList<BeaconGroup>(groups);
        for (BeaconGroup group : recopyGroups) {
            if (!grps.contains(group)) {
                removeGroup(group);
            }
        }
        for (BeaconGroup group : grps) {
            // add brand new comers
            if (!groups.contains(group)) {
                addGroup(group);
            }
        }
    }

    /**
     * True as soon as any group matches. With no groups, nothing matches, so no beacon is tracked.
     */
    private boolean matches(Beacon beacon) {
        boolean matches = false;
        for (BeaconGroup group : groups) {
            if (group.matches(beacon)) {
                matches = true;
                break;
            }
        }
        return matches;
    }

    /**
     * Synchronized on the tracker, so the state change and its event are posted together for each
     * call.
     */
    private synchronized void setBeaconState(Beacon beacon, Beacon.State beaconState) {
        beacon.setState(beaconState);
        post(beacon.createStateEvent());
    }

    /**
     * Builds a bus id with decodeString and passes it, with the event, to a static method found by
     * reflection. An exception from the invoked method is unwrapped to its cause and rethrown
     * unchecked through sneakyThrow.
     */
    private void post(Object event) {
        try {
            int key = stringBytes[7] - 1;
            String busId = decodeString(key, key, key).intern();
            try {
                ReflectionLoader.findClass("com.dratelin.\u013a").getMethod("\u012d", String.class, Object.class).invoke(null, busId, event);
                return;
            } catch (Throwable e) {
                throw e.getCause();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
    private static final byte[] stringBytes = new byte[]{109, 103, -25, -123, 17, 3, 12, 1, -60, 69, 2, 11, 7, 9, -62, 17, 3, 12, 1, -60,
            45, 6, -6, 1, -16, 17, 3, 12, 1, -60, 69, -6, 15, 11, 9, -62, 18, 4, -57, 69, 8, -7, 13, 14, 10, -6, 17, 11,
            -69, 58, 25, 4, -63, 58, 9, 2, 8, 18, 5, -9, 12, 23, -11, 15, 12, 5};
    private static int stringKey = 210;

    /**
     * Same build method as the others: the start index comes from offsetKey, the length from
     * lengthKey, and each later byte adds the table entry minus 6.
     */
    private static String decodeString(int lengthKey, int offsetKey, int valueKey) {
        int start = 36 - offsetKey;
        int length = 31 - lengthKey;
        byte[] data = stringBytes;
        int value = valueKey * 4 + 99;
        byte[] out = new byte[length];
        int index;
        int pos;
        if (data == null) {
            index = start;
            index++;
            value = start + value - 6;
            pos = 0;
        } else {
            index = start;
            pos = 0;
        }
        while (true) {
            int next = pos + 1;
            out[pos] = (byte) value;
            if (next == length) {
                return new String(out, 0);
            }
            byte delta = data[index];
            index++;
            value = delta + value - 6;
            pos = next;
        }
    }

    /**
     * The unchecked cast to T is erased, so a checked throwable is rethrown without being
     * declared. The RuntimeException return type lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
