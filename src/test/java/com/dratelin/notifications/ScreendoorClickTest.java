/*
 * Checks the path of a tap on a notification whose deep link carries an MRAID ad address. The
 * click-through service gets the notification and the beacon as extras and starts an activity
 * whose intent holds the decoded ad URL. An activity built from that intent then shows the
 * screendoor fragment, found by its tag, whose web view loads that URL. The plugin is set up on
 * the application before the service runs.
 */
package com.dratelin.notifications;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.dratelin.ble.Beacon;
import com.dratelin.model.content.Notification;
import com.dratelin.notifications.services.ClickthroughService;
import com.dratelin.notifications.ui.ScreendoorFragment;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Tapping a notification whose link is the SDK's own MRAID link brings the app to the front and
 * shows the ad page in the screendoor.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreendoorClickTest {

    @Test
    public void tappingAnMraidNotificationShowsItsPage() {
        Application app = RuntimeEnvironment.getApplication();
        new Plugin().setUp(app);
        // The ad address is percent-encoded inside the deep link's query; the extra checked below
        // holds it decoded.
        Notification notification = new Gson().fromJson("{\"_id\":\"n-ad\",\"deeplink\":"
                + "\"mobiquity://com.pelroren?mraid.ad=http%3A%2F%2F127.0.0.1%3A18080%2Fads%2Fsale.html\"}", Notification.class);
        Beacon beacon = new Beacon.Builder().mac("AA:BB:CC:DD:EE:40").UUID("f7826da6-4fa2-4e98-8024-bc5b71e0893e")
                .major(100).minor(1).build();
        Intent tap = new Intent(app, ClickthroughService.class)
                .putExtra("com.dratelin.apm.extras.notification", notification)
                .putExtra("com.dratelin.apm.extras.beacon", beacon);

        // startCommand delivers the tap intent; idling the main looper afterwards lets the
        // service's posted work reach the point where it starts the activity.
        Robolectric.buildService(ClickthroughService.class, tap).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();

        Intent front = shadowOf(app).getNextStartedActivity();
        assertEquals("http://127.0.0.1:18080/ads/sale.html", front.getStringExtra(Plugin.EXTRAS_SCREENDOOR_URL_KEY));
        // Built with the started intent so the screen sees its extras; the following idle lets the
        // fragment transaction and the page load run.
        Activity activity = Robolectric.buildActivity(Activity.class, front).setup().get();
        ShadowLooper.idleMainLooper();
        ScreendoorFragment screendoor = (ScreendoorFragment) activity.getFragmentManager().findFragmentByTag("mraid.dialog");
        assertEquals("http://127.0.0.1:18080/ads/sale.html", shadowOf((WebView) screendoor.getView()).getLastLoadedUrl());
    }
}
