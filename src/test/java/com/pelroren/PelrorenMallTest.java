/*
 * Tests the mall chooser screen against the local server started once for the class. It covers the
 * listed malls, what picking one stores and starts, near-only ordering when the screen is location
 * based, and the No Network dialog when the server cannot be reached. The list arrives through the
 * main looper, so each test polls with waitFor, which idles that looper between checks;
 * SplashBeaconTest reuses the same waitFor.
 */
package com.pelroren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.pelroren.util.MyUtility;

import java.util.concurrent.Callable;

import localserver.LocalServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Choosing a mall: the list from the mall server, saving the choice, and the server being down. */
@RunWith(RobolectricTestRunner.class)
public class PelrorenMallTest {

    @BeforeClass
    public static void server() throws Exception {
        LocalServer.start();
    }

    /**
     * Polls done every 20 ms, idling the main looper after each sleep so posted results get
     * delivered, and fails with "timed out" after 15 seconds; a condition already true on the
     * first call returns without idling at all.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        long until = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < until);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Builds the chooser with a 50-mile radius and the location-based flag; setup runs create,
     * start and resume before the list is polled.
     */
    private static PelrorenMall start(boolean locationBased) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PelrorenMall.class)
                .putExtra("Miles", 50).putExtra("LocationBased", locationBased);
        return Robolectric.buildActivity(PelrorenMall.class, intent).setup().get();
    }

    @Test
    public void choosingAMallSavesItsSettingsAndOpensItsHome() throws Exception {
        PelrorenMall activity = start(false);
        final ListView list = (ListView) activity.findViewById(R.id.mall_list);
        // When not location based, the server's list holds three malls.
        waitFor(() -> list.getAdapter().getCount() == 3);

        // Position 1 is the second row, whose id is 2.
        list.performItemClick(null, 1, 1);

        // Every saved field comes from that row; hours and mall info are stored as JSON strings,
        // so each is parsed to check one key, and special hours are an empty object.
        assertEquals("2", MyUtility.getSavedMallId(activity));
        assertEquals("Oakwood Plaza", MyUtility.getSavedMallName(activity));
        assertEquals(LocalServer.BASE + "/sites/oakwood", MyUtility.getSavedWebsiteUrl(activity));
        assertEquals("UA-40002-1", MyUtility.getSavedPropertyId(activity));
        assertEquals("37.6819", MyUtility.getSavedLocationLat(activity));
        assertEquals("no", MyUtility.getSavedMallMovieInfo(activity));
        assertEquals("9:00 AM - 8:00 PM", new JSONObject(MyUtility.getDailyHours(activity)).getString("monday"));
        assertEquals(0, new JSONObject(MyUtility.getSpecialHours(activity)).length());
        assertEquals("Livermore", new JSONObject(MyUtility.getSavedMallInfo(activity)).getString("address_city"));

        // The pick also starts MallSearchWebView carrying the same id, name, site and info, and
        // then finishes the chooser.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MallSearchWebView.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("mallId"));
        assertEquals("Oakwood Plaza", next.getStringExtra("mallName"));
        assertEquals(LocalServer.BASE + "/sites/oakwood", next.getStringExtra("website_url"));
        assertEquals(MyUtility.getSavedMallInfo(activity), next.getStringExtra("mallInfo"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nearMallsOnlyAndNearestFirstWhenLocationBased() throws Exception {
        PelrorenMall activity = start(true);
        final ListView list = (ListView) activity.findViewById(R.id.mall_list);
        waitFor(() -> list.getAdapter().getCount() > 0);

        // Within 50 miles only two of the three malls are kept, listed nearest first.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Rivergate Center", ((JSONObject) list.getAdapter().getItem(0)).getString("name"));
        assertEquals("Oakwood Plaza", ((JSONObject) list.getAdapter().getItem(1)).getString("name"));
    }

    @Test
    public void serverDownShowsNoNetworkInsteadOfCrashing() throws Exception {
        // serverAddress is a static shared by every test; it is pointed at port 1 on the loopback,
        // where the connection fails, and restored in finally so later tests reach the server
        // again.
        String address = MyUtility.serverAddress;
        MyUtility.serverAddress = "http://127.0.0.1:1/api/v1/properties";
        try {
            final PelrorenMall activity = start(false);
            // String.valueOf turns a null title into "null", so a latest dialog without a title
            // keeps the wait polling instead of throwing.
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && "No Network".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Please check your Internet.", shadowOf(dialog).getMessage().toString());
            // Pressing the positive button and idling the looper delivers the click, which
            // finishes the chooser.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.isFinishing());
        } finally {
            MyUtility.serverAddress = address;
        }
    }
}
