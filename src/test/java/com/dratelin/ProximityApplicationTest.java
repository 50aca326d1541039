package com.dratelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dratelin.receivers.BootAndShutdownServiceReceiver;
import com.dratelin.services.ProximityService;
import com.dratelin.settings.DefaultSettings;
import com.dratelin.settings.Settings;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProximityApplicationTest {

    @Test
    public void applicationLoadsTheSettingsAssetAndBootStartsTheService() {
        assertTrue(SdkHost.app() instanceof ProximityApplication);
        Settings settings = ProximityManager.getSettings();
        assertEquals(LocalServer.BASE, settings.getEndpoint());
        assertEquals("pelroren-mall-android", settings.getAppKey());

        new BootAndShutdownServiceReceiver().onReceive(SdkHost.app(), new Intent(Intent.ACTION_BOOT_COMPLETED));

        Intent started = shadowOf(SdkHost.app()).getNextStartedService();
        assertEquals(ProximityService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void editorStoresKeysAndHaltStopsTheStart() {
        Settings.SettingsEditor editor = ProximityManager.getSettings().createEditor(SdkHost.app());
        editor.putSecret("another-secret");
        editor.putHalted(true);

        assertEquals("another-secret", ProximityManager.getSettings().getSecret());
        assertTrue(new DefaultSettings(SdkHost.app()).isHalted());
        ProximityManager.startService(SdkHost.app());
        assertNull(shadowOf(SdkHost.app()).getNextStartedService());
    }
}
