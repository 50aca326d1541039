/*
 * Checks the Bluetooth prompt notification and the data-posting helper. Sending a broadcast to the
 * enable-request receiver posts the prompt; firing its second action starts the system's request
 * to turn Bluetooth on and removes the prompt. The second test posts a packet to the local server
 * and decodes the reply into name and value pairs.
 */
package com.pelroren;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;

import com.velvalia.BluetoothEnableRequestReceiver;
import com.velvalia.DataTransferInterface;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The Bluetooth prompt and the data posts beside it. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothPromptTest {

    @Test
    public void thePromptsConfigureButtonAsksToTurnBluetoothOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An explicit broadcast to the receiver class; idling the main looper lets the receiver
        // run and post the prompt.
        app.sendBroadcast(new Intent(app, BluetoothEnableRequestReceiver.class));
        ShadowLooper.idleMainLooper();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        int id = BluetoothEnableRequestReceiver.notificationId;
        Notification prompt = shadowOf(notifications).getNotification(id);
        assertEquals("DemoApp needs Bluetooth.", shadowOf(prompt).getContentTitle());
        // The Configure button is the prompt's second action, at index 1.
        assertEquals("Configure", prompt.actions[1].title.toString());

        // Sending the action's pending intent acts as the user's tap.
        prompt.actions[1].actionIntent.send();
        ShadowLooper.idleMainLooper();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(app).getNextStartedActivity().getAction());
        assertNull(shadowOf(notifications).getNotification(id));
    }

    @Test
    public void dataPostsGoToTheServerSetting() throws Exception {
        // Started here because this class has no shared setup that starts the server.
        LocalServer.start();
        DataTransferInterface data = new DataTransferInterface(RuntimeEnvironment.getApplication());
        data.remoteFileName = "bluetooth_state";
        // The reply decodes into rows of name and value: the remote file name, then the packet
        // exactly as sent.
        String reply = data.postData1("{\"enabled\":false}", true);
        assertArrayEquals(new String[][] {{"file", "bluetooth_state"}, {"Packet", "{\"enabled\":false}"}},
                data.decodeJsonResponse(reply));
    }
}
