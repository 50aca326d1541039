package com.dratelin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.dratelin.services.ProximityService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.EnumSet;

/**
 * Does for the tests what Android does for the SDK: creates the service the SDK has asked for, hands
 * its binder to whoever binds it, and lets the main thread run while the service works.
 */
final class SdkHost {
    private static final EnumSet<ProximityService.ServiceStatus> UNDER_WAY =
            EnumSet.of(ProximityService.ServiceStatus.STOPPED, ProximityService.ServiceStatus.BOOTING);

    /** The binder of the service the host has bound last. */
    static IBinder boundBinder;

    private SdkHost() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void bluetooth(boolean on) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
    }

    /** Creates and starts the service for the start request the SDK made last; null if it made none. */
    static ProximityService startRequestedService() {
        Intent intent = shadowOf(app()).getNextStartedService();
        if (intent == null) return null;
        ProximityService service = Robolectric.buildService(ProximityService.class, intent).create().get();
        boundBinder = service.onBind(intent);
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), ProximityService.class), boundBinder);
        service.onStartCommand(intent, 0, 1);
        return service;
    }

    /** Runs the service's chain again for the start request the SDK made last, as Android does. */
    static void restart(ProximityService service) {
        Intent intent = shadowOf(app()).getNextStartedService();
        service.onStartCommand(intent, 0, 2);
    }

    /** Lets the main thread run until the condition holds. */
    static boolean await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long until = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    /** Lets the service's chain run until its status settles (RUNNING or a failure). */
    static ProximityService.ServiceStatus awaitStatus(ProximityService service) throws Exception {
        if (await(() -> !UNDER_WAY.contains(service.getStatus()))) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return service.getStatus();
    }

    /** Ends what a test started, as the Bluetooth-off broadcast would. */
    static void stop() {
        boundBinder = null;
        ProximityManager.stopServiceWithFinalState(app(), ProximityService.ServiceStatus.STOPPED);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
