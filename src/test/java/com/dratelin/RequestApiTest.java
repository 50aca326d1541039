/*
 * Checks the SDK's request for a beacon's notifications against the local server. Once the
 * proximity service runs, a known beacon gets its list and another minor under the same region
 * gets an empty one; asking before the service runs ends in an error. notificationsOf turns the
 * callback into a return value: whichever callback fires stores its result in one reference, and
 * the main looper runs until that reference is set. run brings the service up the way the app
 * would. The base class stops any service before and after each test, so the error test starts
 * with none running.
 */
package com.dratelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.dratelin.ble.Beacon;
import com.dratelin.model.content.Notification;
import com.dratelin.network.ApiError;
import com.dratelin.services.ProximityService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class RequestApiTest extends SdkTestCase {

    /**
     * Every beacon built here shares one MAC address; only UUID, major and minor change between
     * calls.
     */
    private static Beacon beacon(String uuid, int major, int minor) {
        return new Beacon.Builder().mac("C4:7A:11:22:33:44").UUID(uuid).major(major).minor(minor).build();
    }

    /** Asks for the notifications of the beacon and waits for the answer, which comes on the main thread. */
    private static Object notificationsOf(Beacon beacon) throws Exception {
        // Holds either the list or the ApiError, so the caller tells the two outcomes apart with
        // instanceof; null means no answer has come yet.
        final AtomicReference<Object> answer = new AtomicReference<Object>();
        ProximityManager.requestNotificationData(beacon, new On.RequestResolution<List<Notification>>() {
            @Override
            public void onSuccess(List<Notification> data) {
                // The success answer has to arrive on the main looper's thread.
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                answer.set(data);
            }

            @Override
            public void onError(ApiError error) {
                answer.set(error);
            }
        });
        // Runs the main looper for up to twenty seconds until one of the callbacks has stored
        // something; a timeout fails the test rather than returning null.
        assertTrue(SdkHost.await(() -> answer.get() != null));
        return answer.get();
    }

    private static void run() throws Exception {
        SdkHost.bluetooth(true);
        ProximityManager.startService(SdkHost.app());
        // SdkHost creates the service from the start intent the SDK queued, and awaitStatus drives
        // its chain until it leaves STOPPED and BOOTING; a failure status fails here, before any
        // request.
        assertEquals(ProximityService.ServiceStatus.RUNNING, SdkHost.awaitStatus(SdkHost.startRequestedService()));
    }

    @Test
    public void knownBeaconGetsItsNotificationsAndUnknownNone() throws Exception {
        run();

        @SuppressWarnings("unchecked")
        List<Notification> known = (List<Notification>) notificationsOf(beacon("f7826da6-4fa2-4e98-8024-bc5b71e0893e", 100, 2));
        List<String> ids = new ArrayList<String>();
        for (Notification n : known) ids.add(n.getId());
        // The server's ids for minor 2 come back in this order, so element 0 is the one whose
        // frequency and English title are checked below.
        assertEquals("[n-food-court, n-welcome]", ids.toString());
        assertEquals(Notification.FrequencyType.WEEK, known.get(0).getFrequency());
        assertEquals("Hungry?", known.get(0).getMessage("en").getTitle());

        // Minor 99 under the same UUID and major matches nothing, and the answer is an empty list,
        // not an error.
        assertEquals(new ArrayList<Notification>(), notificationsOf(beacon("f7826da6-4fa2-4e98-8024-bc5b71e0893e", 100, 99)));
    }

    @Test
    public void requestBeforeTheServiceRunsIsAnError() throws Exception {
        // There is no call to run() here: the base class has stopped the service, so the request
        // fails with an ApiError that carries its exception.
        Object answer = notificationsOf(beacon("f7826da6-4fa2-4e98-8024-bc5b71e0893e", 100, 2));

        assertTrue(answer instanceof ApiError);
        assertNotNull(((ApiError) answer).getException());
    }
}
