/*
 * Builds and owns the proximity scanning pipeline as a process-wide singleton. start creates the
 * engine once with the application context and runs init, which wires configuration, endpoints,
 * the API, location help, the sighting facade and monitor, a BLE engine chosen by API level, and a
 * scan manager. init then registers a config-check receiver and starts the service. stop tears
 * these parts down in a fixed order and clears the singleton, and the static sync helpers act on
 * whichever instance start created.
 */
package com.ralrelix.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;

import com.ralrelix.android.battery.BatteryListener;
import com.ralrelix.logging.AppLogger;
import com.ralrelix.logging.LogLevelChecker;
import com.qlabs.logging.SdkFactory;
import com.drasano.gimbalproximity.ResponseCallback;
import com.drasano.gimbalproximity.core.ble.BleEngine;
import com.drasano.gimbalproximity.core.ble.LegacyBleEngine;
import com.drasano.gimbalproximity.core.ble.LegacyBleEngineAdapter;
import com.drasano.gimbalproximity.core.ble.ModernBleEngine;
import com.drasano.gimbalproximity.core.ble.ScanSettings;
import com.drasano.gimbalproximity.core.ble.SightingDispatcher;
import com.drasano.gimbalproximity.core.config.ProximityConfigurationManager;
import com.drasano.gimbalproximity.core.endpoint.ServiceEndpoints;
import com.drasano.gimbalproximity.core.location.LocationHelper;
import com.drasano.gimbalproximity.core.location.LocationHelperFactory;
import com.drasano.gimbalproximity.core.monitor.SightingMonitor;
import com.drasano.gimbalproximity.core.runtime.ProximityCore;
import com.drasano.gimbalproximity.core.scan.manager.ScanManager;
import com.drasano.gimbalproximity.core.scan.manager.ScanManagerImpl;
import com.drasano.gimbalproximity.core.service.api.ProximityApi;
import com.drasano.gimbalproximity.core.service.api.ProximityApiImpl;
import com.drasano.gimbalproximity.core.config.ProximityConfigManager;
import com.drasano.gimbalproximity.core.sighting.SightingBuilderRouter;
import com.drasano.gimbalproximity.core.sighting.SightingFacadeImpl;

public class ProximityEngine implements ProximityEngineProvider {

    private static final LogLevelChecker logLevels = SdkFactory.getLevelChecker(ProximityEngine.class.getName());
    private static final AppLogger logger = SdkFactory.getLogger(ProximityEngine.class.getName());

    private static ProximityEngine instance;

    /**
     * Only the first call builds the engine; later calls return the same instance and ignore their
     * context until stop clears it.
     */
    public static ProximityEngine start(Context context) {

        if(instance == null) {
            instance = new ProximityEngine(context.getApplicationContext());
            instance.init(context);
        }

        return instance;
    }

    private final Context appContext;

    private ProximityConfigurationManager configManager;

    private BleEngine engineHandle;

    private SightingFacadeImpl sightingFacade;

    private SightingMonitor sightingMonitor;

    private ServiceEndpoints endpoints;

    private ProximityApi api;

    private ScanManager scanManager;



    private ProximityEngine(Context context)
    {
        this.appContext = context;

    }

    /**
     * The order matters. The facade needs the API, the endpoints and the location helper, and the
     * monitor needs the facade. The facade's listener comes from the started monitor. The BLE
     * engine feeds sightings through a dispatcher into the facade, and the scan manager can only
     * be made once the engine exists.
     */
    private void init(Context context) {

        ProximityConfigManager.init(this.appContext.getApplicationContext());
        this.endpoints = new ServiceEndpoints(this.appContext.getApplicationContext());
        this.api = ProximityApiImpl.getInstance();
        this.configManager = ProximityConfigurationManager.getInstance();

        //#1 - Init Proximity Core
        ProximityCore.getInstance();

        //#2 - Init Location Helper
        LocationHelper locHelper = LocationHelperFactory.create(this.appContext);
        // The location helper is optional; a null helper is passed to the facade unchanged.
        if(locHelper != null) {
            locHelper.init();
        }

        //#3 - Init SightingFacade
        this.sightingFacade = new SightingFacadeImpl(api, endpoints, this.appContext, locHelper);

        //#4 - Init Sighting Monitor
        SightingMonitor monitor = new SightingMonitor(this.appContext.getApplicationContext(), ProximityCore.getInstance(), sightingFacade);
        monitor.initialize();
        monitor.start();
        this.sightingMonitor = monitor;
        this.sightingFacade.setListener(this.sightingMonitor.getListener());
        ScanSettings scanSettings = ProximityCore.getInstance().getScanSettings();
        SightingDispatcher sightingDispatcher = new SightingDispatcher(sightingFacade);

        //#5 - Create the BLE engine matching the platform's API level
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Below Lollipop, the legacy engine is wrapped in an adapter, so both branches yield
            // the same BleEngine type.
            engineHandle = new LegacyBleEngineAdapter(new LegacyBleEngine(sightingDispatcher, scanSettings, SightingBuilderRouter.getInstance(), this.appContext));
        }
        else {
            engineHandle = new ModernBleEngine(sightingDispatcher, scanSettings, SightingBuilderRouter.getInstance(), this.appContext);
        }
        this.scanManager = new ScanManagerImpl(this.api, this.engineHandle, this.endpoints);
        // An initial sync starts as soon as the scan manager exists.
        this.scanManager.sync();

        //#6 - Register the config check receiver and start the service
        LocalBroadcastManager.getInstance(this.appContext);
        // configManager is itself the receiver, and stop unregisters it, so each start must be
        // paired with one stop.
        this.appContext.registerReceiver(this.configManager,
                new IntentFilter(ProximityConfigurationManager.ACTION_CONFIG_CHECK));

        // The service intent uses the package name as its action and is limited to this package,
        // so only a service in this app that declares that action is started.
        Intent serviceIntent = new Intent(context.getPackageName());
        serviceIntent.setPackage(context.getPackageName());
        context.startService(serviceIntent);
        logger.info("Proxmity Service started by {}", context.getPackageName());
    }

    /**
     * Stops the producers before the consumers: the BLE engine first, then the facade, the core's
     * scan controller, and the monitor. The null checks let stop run even when a part was never
     * created.
     */
    public final void stop() {

        if(this.engineHandle != null) {
            this.engineHandle.stop();
        }

        if(this.sightingFacade != null) {
            this.sightingFacade.stop();
        }

        if(ProximityCore.getInstance().getScanController() != null){
            ProximityCore.getInstance().getScanController().stop();
        }

        if(this.sightingMonitor != null) {
            this.sightingMonitor.stop();
        }

        this.appContext.unregisterReceiver(this.configManager);

        ProximityCore.getInstance();

        // Clears the singleton only if it still points to this engine, so the next start builds a
        // fresh one.
        if(instance == this) {
            instance = null;
        }
    }

    @Override
    public final BleEngine getEngine() {
        return this.engineHandle;
    }

    /**
     * These static helpers need a started instance; before start or after stop, instance is null,
     * and they throw a NullPointerException.
     */
    public static void requestSync(ResponseCallback<Void> callback){
        instance.scanManager.requestSync(callback);
    }

    public static void sync(){
        instance.scanManager.sync();
    }

    public static void setBatteryListener(BatteryListener listener){
        instance.scanManager.setBatteryListener(listener);
    }


}
