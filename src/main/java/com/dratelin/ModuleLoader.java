package com.dratelin;

import com.dratelin.ble.BeaconTracker;
import com.dratelin.geofencing.GeofenceManager;
import com.dratelin.model.stats.TrackingManager;
import com.dratelin.services.ProximityService;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is responsible for creating all SDK modules in proper order<br>
 * and a chain of responsibility depending on Reflection API calls
 */
public class ModuleLoader {
    /**
     * Shared source for every decode call in this class. Each call reads its own run of entries,
     * so editing one entry changes every string whose run covers it.
     */
    private static final byte[] ENCODED = {87, 77, -85, 4, -12, 2, 63, -63, -2, 13, -7, -8, -4, 12, -11, -5, 11, 9, -15, -3,
            8, -3, 7, -8, 69, -64, -1, -5, 11, 3, -3, 6, 2, -19, 11, -6, 1, -5, 69, -34, -28, -9, 14, -2, -5, -12, 2,
            63, -63, -2, 13, -7, -8, -4, 12, -11, -5, 75, -52, -19, 2, 69, -51, -3, -9, 4, -5, 5, -10, -1, 2, 17, -19,
            11, -13, 17, 6, -6, -17, 17, -9, -6, 1, -5, -5, -1, 19, -13, -6, 11, 8, -19, 15, 1, 68, -84, 2, 17, -2, -8,
            2, -5, 7, 71, -77, 12, -13, 13, -6, 2, -13, -12, 2, 63, -63, -2, 13, -7, -8, -4, 12, -11, -5, 11, 9, -15,
            -3, 8, -3, 7, -8, 69, -69, 10, 2, -7, 13, -11, -7, 69, -34, -28, -9, 14, -2, -5, -45, 0, 3, -3, 82, -76, -3,
            14, -3, -5, -5, 7, 71, -78, -1, -5, 11, 3, -3, 6, 2, -19, 11, -6, 1, -5, 83, -80, 4, -9, 14, -2, -5, -5, -5,
            -1, 19, -13, -6, 11, 8, -19, 15, 1, 68, -66, -3, 4, -2, -12, 1, 78, -77, 12, -13, 13, -6, 2, -13, -5, -5,
            -1, 19, -13, -6, 11, 8, -19, 15, 1, 68, -69, -17, 17, -9, -6, 1, 83, -65, -3, 3, -15, -4, 15, -13, -76, -3,
            14, -3, -1, 1, 4, -9, 14, -2, -5, 78, -5, -5, -1, 19, -13, -6, 11, 8, -19, 15, 1, 68, -71, 2, -10, 9, 1, -9,
            11, -2, 69, -77, 12, -13, 13, -6, 2, -13, -45, 0, 3, -3, 82, -76, -3, 14, -3, -5, -5, 7, 71, -83, 10, 2, -7,
            13, -11, -7, 83, -80, 4, -9, 14, -2, -5};
    /**
     * Mixed into decode arguments. For example, 159 & 0x7a = 26 and 159 + 1 = 160, so changing
     * seed shifts both the length and the start of those strings.
     */
    private static int seed = 159;
    /**
     * Keyed by Plugin2.getId(), so one plugin class occupies one slot and a later put with the
     * same id replaces the earlier entry.
     */
    Map<String, ReceiverPlugin> mPlugins;
    ProximityService service;
    BeaconTracker mBeaconManager;
    TrackingManager mTrackingManager;
    GeofenceManager mGeofenceManager;
    EventBusHub.EventSubscriber mBusAdapter;

    /**
     * The service is the Context for DeviceInfo, TrackingManager and GeofenceManager. Plugins get
     * its application context instead.
     */
    public ModuleLoader(ProximityService service) {
        this.service = service;
    }

    /**
     * Creates {@link com.dratelin.ble.BeaconTracker} instance
     *
     * @return ModuleLoader object for further orchestration
     */
    public ModuleLoader initBeaconManager() {
        mBeaconManager = new BeaconTracker();
        SdkLog.debug(decode(73, seed & 0x7a, 92));
        return this;
    }

    /**
     * Creates {@link TrackingManager} instance
     *
     * @return ModuleLoader object for further orchestration
     */
    public ModuleLoader initTrackingManager() {
        // A new DeviceInfo is built on every call and is not kept by the loader.
        DeviceInfo deviceInfo = new DeviceInfo(service);
        mTrackingManager = new TrackingManager(service, deviceInfo);
        SdkLog.debug(decode(73, -ENCODED[40], -ENCODED[40] | 0xa0));
        return this;
    }

    /**
     * Loads {@link ReceiverPlugin} instances using Reflection API<br>
     * Plugins must already be in the class path or it won't work. No exceptions thrown if {@link ClassNotFoundException} is
     * thrown - this means tha plugin was not added by the developer. At the same time {@link SecurityException},
     * {@link IllegalAccessException} and other exceptions related to Reflection API is
     * not critical and thus only diagnostics messages are sent to logs
     *
     * @return ModuleLoader object for further orchestration
     */
    public ModuleLoader loadPlugins() {
        // Created lazily and never cleared here, so calling loadPlugins again keeps plugins stored
        // by an earlier call.
        if (mPlugins == null) {
            mPlugins = new HashMap<String, ReceiverPlugin>();
        }

        // Each plugin sits in its own try block so a failure in one never stops the other. Any
        // Throwable from lookup, construction, setUp or the logging below ends the block with only
        // a verbose log, and then the plugin is not stored.
        try {
            ReceiverPlugin plugin = (ReceiverPlugin) Class.forName(decode(ENCODED[94] - 1, 35, seed + 1)).newInstance();
            // ReceiverPlugin.setUp throws IllegalArgumentException for a context that is not an
            // Application, so the application context is passed rather than the service.
            plugin.setUp(service.getApplicationContext());
            SdkLog.debug(decode(-ENCODED[173], ENCODED[31], -ENCODED[39]) + plugin.getName() + decode(32, ENCODED[147], ENCODED[147] | 0xbc) + plugin.getBuild().getVersion() + decode(ENCODED[147], ENCODED[31], 40));
            // The plugin is stored only after setUp and the log line have both succeeded.
            mPlugins.put(plugin.getId(), plugin);
            // The LOADED event goes out only after the plugin has been stored.
            EventBusHub.send(decode(ENCODED[94] - 1, 38, 226), new ModuleEvent(ModuleEvent.ModuleState.LOADED, plugin.getName(), plugin.getBuild().getVersion()));
        } catch (Throwable e) {
            SdkLog.verboseWithCaller(decode(37, seed & 0x7b, ENCODED[147]));
        }

        try {
            ReceiverPlugin plugin = (ReceiverPlugin) Class.forName(decode(ENCODED[94] - 1, 41, 267)).newInstance();
            plugin.setUp(service.getApplicationContext());
            SdkLog.debug(decode(-ENCODED[173], ENCODED[31], -ENCODED[39]) + plugin.getName() + decode(32, ENCODED[147], ENCODED[147] | 0xbc) + plugin.getBuild().getVersion() + decode(ENCODED[147], ENCODED[31], 40));
            mPlugins.put(plugin.getId(), plugin);
            EventBusHub.send(decode(ENCODED[94] - 1, 38, 226), new ModuleEvent(ModuleEvent.ModuleState.LOADED, plugin.getName(), plugin.getBuild().getVersion()));
        } catch (Throwable e) {
            SdkLog.verboseWithCaller(decode(37, 33, 125));
        }

        return this;
    }

    /**
     * Sets up {@link EventBusHub.EventSubscriber} to receive Beacon events without
     * disturbing the {@link ProximityService}
     *
     * @return ModuleLoader object for further orchestration
     */
    public ModuleLoader startBeaconEvents() {
        // The subscriber must be obtained for the service before it can register for beacon
        // events.
        mBusAdapter = EventBusHub.getSubscriber(service);
        mBusAdapter.registerToBeaconEventsBus();
        SdkLog.debug(decode(73, seed & 0x7a, -ENCODED[191]));
        return this;
    }

    /**
     * Only IllegalStateException from the constructor is absorbed. Any other exception propagates
     * to the caller.
     */
    public ModuleLoader initGeofenceManager() {
        try {
            mGeofenceManager = new GeofenceManager(service);
            SdkLog.debug(decode(73, -ENCODED[40], -ENCODED[40]));
        } catch (IllegalStateException noGeoError) {
            //keep mGeofenceManager null
            mGeofenceManager = null;
        }
        // mGeofenceManager may be null from here on, so users must check it.
        return this;
    }

    /**
     * The LOADED event is sent from the plain instance before this loader is handed to
     * ProximityManager.
     */
    public ProximityManager createProximityManager() {
        //notify that the module is loaded
        ProximityManager manager = ProximityManager.getInstance();
        EventBusHub.send(decode(ENCODED[94] - 1, 38, 226), new ModuleEvent(ModuleEvent.ModuleState.LOADED, manager.getName(), manager.getBuild().getVersion()));
        //pass the ModuleLoader object reference to ProximityManager
        return ProximityManager.getInstance(this);
    }

    // Decodes a string stored in ENCODED
    private static String decode(int charBase, int lastIndex, int position) {
        // Builds lastIndex + 1 bytes. The first byte is charBase + 32, and each later byte
        // subtracts the next entry, starting at ENCODED[271 - position]. For example, position 226
        // starts reading at ENCODED[45]. The run must stay inside the array, or
        // ArrayIndexOutOfBoundsException is thrown.
        byte[] data = ENCODED;
        int value = charBase + 32;
        int index = 270 - position;
        int length = lastIndex + 1;
        byte[] out = new byte[length];
        int last = length - 1;
        int pos;
        // ENCODED is a static final array literal, so this branch never runs.
        if (data == null) {
            value = last + -index;
            pos = 0;
        } else {
            pos = 0;
        }
        while (true) {
            out[pos] = (byte) value;
            index++;
            int next = pos + 1;
            if (pos == last) {
                // The hibyte-0 String constructor maps each byte b to the char (b & 0xff), so only
                // U+0000 to U+00FF can appear.
                return new String(out, 0).intern();
            }
            value += -data[index];
            pos = next;
        }
    }
}
