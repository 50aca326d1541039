/*
 * Checks three ways the service is started or held back. The application loads its settings and
 * its launcher activity starts the service. The boot receiver starts it. A halted setting stops
 * ProximityManager.startService. Each check scans the started-service intents through
 * serviceStarted.
 */
package com.dratelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dratelin.receivers.BootAndShutdownServiceReceiver;
import com.dratelin.services.ProximityService;
import com.dratelin.settings.Settings;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProximityApplicationTest {

    /**
     * Returns true if any intent started so far names ProximityService.
     */
    private static boolean serviceStarted() {
        for (Intent started : shadowOf(SdkHost.app()).getAllStartedServices()) {
            if (ProximityService.class.getName().equals(started.getComponent().getClassName())) return true;
        }
        return false;
    }

    @Test
    public void applicationLoadsTheSettingsAssetAndTheLauncherStartsTheService() throws Exception {
        // The server is started first so LocalServer.BASE can be compared with the endpoint from
        // the settings.
        LocalServer.start();
        // Robolectric must have created the app's own ProximityApplication.
        assertTrue(SdkHost.app() instanceof ProximityApplication);
        Settings settings = ProximityManager.getSettings();
        assertEquals(LocalServer.BASE, settings.getEndpoint());
        assertEquals("pelroren-mall-android", settings.getAppKey());

        // The launcher activity is found through the package manager's launch intent, loaded by
        // class name and created; its creation must start the service.
        Intent launch = SdkHost.app().getPackageManager().getLaunchIntentForPackage(SdkHost.app().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Robolectric.buildActivity(launcher, launch).create();

        assertTrue(serviceStarted());
    }

    @Test
    public void bootStartsTheService() {
        // A BOOT_COMPLETED broadcast delivered straight to the receiver must start the service.
        new BootAndShutdownServiceReceiver().onReceive(SdkHost.app(), new Intent(Intent.ACTION_BOOT_COMPLETED));

        assertTrue(serviceStarted());
    }

    @Test
    public void haltStopsTheStart() {
        // With halted set in the settings, the start request must not start the service.
        ProximityManager.getSettings().createEditor(SdkHost.app()).putHalted(true);

        ProximityManager.startService(SdkHost.app());
        assertFalse(serviceStarted());
    }
}
