/*
 * Drives SplashScreen through Robolectric against the local server that is started before each
 * test, and checks which activity the splash starts next and with which extras. The first-start
 * test polls until the push dialog exists, accepts it, and then polls the server's request log
 * until the device registration arrives. The saved-mall test stores the mall's fields through
 * MyUtility before launching and reads the next activity straight after setup.
 */
package com.pelroren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.pelroren.util.MyUtility;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start from the launcher: splash, push question and mall list, or the saved mall's home at once. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Application app;

    @Before
    public void server() throws Exception {
        // The server runs before any activity is built, so the splash's requests and the
        // registration POST have somewhere to go.
        LocalServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    private SplashScreen launch() {
        // The manifest's launcher intent is used, so the splash gets the same intent the home
        // screen would send.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage("com.pelroren");
        // setup() takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
    }

    @Test
    public void firstStartShowsTheSplashThenThePushQuestionThenTheMallList() throws Exception {
        SplashScreen splash = launch();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.logo).getVisibility());

        // The question is polled for rather than read once, since it may appear only after the
        // splash has waited.
        PelrorenMallTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("\"PELROREN MALL\" Would Like to Send You Push Notifications", shadowOf(question).getTitle().toString());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.logoBottom).getVisibility());
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper's pending work lets the click's effects, including starting the
        // next activity, finish before they are checked.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PelrorenMall.class.getName(), next.getComponent().getClassName());
        // The defaults are 0 and true, so a missing Miles or LocationBased extra fails these
        // checks instead of passing by chance.
        assertEquals(50, next.getIntExtra("Miles", 0));
        assertFalse(next.getBooleanExtra("LocationBased", true));
        assertFalse(MyUtility.isNotificationDialogShow(app));
        assertTrue(splash.isFinishing());
        // the registration thread posted the push id to the mall server
        PelrorenMallTest.waitFor(() -> registrations() > 0);
    }

    @Test
    public void aSavedMallOpensItsHomeAtOnce() {
        MyUtility.saveMallId(app, "1");
        MyUtility.saveMallName(app, "Rivergate Center");
        MyUtility.saveMallWebsiteUrl(app, LocalServer.BASE + "/sites/rivergate");
        MyUtility.saveMalInfo(app, "{\"name\":\"Rivergate Center\"}");

        SplashScreen splash = launch();

        // The next activity is read with no wait or looper idle, so the splash must start it
        // during setup.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MallSearchWebView.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("mallId"));
        assertEquals("Rivergate Center", next.getStringExtra("mallName"));
        assertEquals(LocalServer.BASE + "/sites/rivergate", next.getStringExtra("website_url"));
        assertEquals("{\"name\":\"Rivergate Center\"}", next.getStringExtra("mallInfo"));
        assertTrue(splash.isFinishing());
    }

    /**
     * Counts the registration POSTs the server has logged; %5B and %5D are the URL encoding of [
     * and ], so the form field is notification[device_id] and its value must start with the given
     * prefix.
     */
    private static int registrations() {
        int n = 0;
        for (LocalServer.Request r : LocalServer.received("/api/notifications")) {
            if (r.method.equals("POST") && r.body().startsWith("notification%5Bdevice_id%5D=APA91b")) n++;
        }
        return n;
    }
}
