/*
 * Checks that a tracking event recorded while the SDK has no API set is held back and posted only
 * when pending requests are flushed. The service is started with no secret, so it settles as
 * MISCONFIGURED, and a notification-display event is recorded. A secret is then stored and the
 * same service's start chain is run again. The event is still not posted until the connectivity
 * broadcast reaches the flush receiver. The server's count of posts before the event is the
 * baseline for both checks.
 */
package com.dratelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;
import android.content.Intent;

import com.dratelin.ble.Beacon;
import com.dratelin.model.content.Notification;
import com.dratelin.receivers.FlushPendingRequestsReceiver;
import com.dratelin.services.ProximityService;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PeekServiceShadow.class)
public class TrackingTest extends SdkTestCase {

    private static final Beacon BEACON = new Beacon.Builder().mac("C4:7A:11:22:33:45")
            .UUID("b9407f30-f5f8-466e-aff9-25556b57fe6d").major(7).minor(30).build();

    /**
     * Counts every post the local server got on the events path, including those from earlier
     * tests, which is why a baseline is taken.
     */
    private static int eventsPosted() {
        return LocalServer.received("/v1/events").size();
    }

    @Test
    public void trackingEventIsPostedAndWhatWaitsIsFlushed() throws Exception {
        SdkHost.bluetooth(true);
        // Without a secret the modules load but no API is set: the event waits.
        ProximityManager.getSettings().createEditor(SdkHost.app()).putSecret(null);
        ProximityManager.startService(SdkHost.app());
        final ProximityService service = SdkHost.startRequestedService();
        assertEquals(ProximityService.ServiceStatus.MISCONFIGURED, SdkHost.awaitStatus(service));
        int before = eventsPosted();
        ProximityManager.sendNotificationDisplayed(new Notification(), BEACON);

        ProximityManager.getSettings().createEditor(SdkHost.app()).putSecret("5f953497f45ba997991416f5cd3d58f3");
        ProximityManager.startService(SdkHost.app());
        // Drives the same service instance through onStartCommand again for the new start request,
        // so that it reads the stored secret.
        SdkHost.restart(service);
        assertTrue(SdkHost.await(() -> service.getStatus() == ProximityService.ServiceStatus.RUNNING));
        // Reaching RUNNING on its own does not send what waited.
        assertEquals(before, eventsPosted());

        // The receiver is called directly with a connectivity intent, as the system would on a
        // network change, to flush the waiting event.
        new FlushPendingRequestsReceiver().onReceive(SdkHost.app(), new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        assertTrue(SdkHost.await(() -> eventsPosted() == before + 1));
        String event = LocalServer.received("/v1/events").get(before).body();
        assertTrue(event, event.contains("\"notification\"") && event.contains("\"display\""));
    }
}
