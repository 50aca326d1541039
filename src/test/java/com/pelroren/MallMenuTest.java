/*
 * Checks navigation for a mall saved in setup. The mall home must show the saved site and open the
 * menu. Every row of the menu list and of the side drawer is tapped by its label to see which
 * Activity it starts. The click helper finds a row by the label its view shows, taps it and takes
 * the next started intent, so each tap is checked on its own. Tapping show_new_mall resets the
 * saved mall id to the text "null" and opens the splash, so it is always tapped last.
 */
package com.pelroren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelroren.util.MyUtility;

import java.util.LinkedHashMap;
import java.util.Map;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The mall home, the menu it opens and the menu's drawer, for a saved mall. */
@RunWith(RobolectricTestRunner.class)
public class MallMenuTest {

    private Application app;

    @Before
    public void savedMall() throws Exception {
        // The local server is started before the site address is built from its BASE.
        LocalServer.start();
        app = RuntimeEnvironment.getApplication();
        MyUtility.saveMallId(app, "1");
        MyUtility.saveMallName(app, "Rivergate Center");
        MyUtility.saveMallWebsiteUrl(app, LocalServer.BASE + "/sites/rivergate");
    }

    @Test
    public void mallHomeShowsTheSiteAndItsMenuButtonOpensTheMenu() {
        Intent intent = new Intent(app, MallSearchWebView.class)
                .putExtra("mallId", "1").putExtra("mallName", "Rivergate Center")
                .putExtra("website_url", LocalServer.BASE + "/sites/rivergate").putExtra("mallInfo", "{}");
        MallSearchWebView home = Robolectric.buildActivity(MallSearchWebView.class, intent).setup().get();

        // The title bar shows the saved name upper-cased: "Rivergate Center" becomes "RIVERGATE
        // CENTER".
        assertEquals("RIVERGATE CENTER", home.mTitleTextView.getText().toString());
        assertEquals(LocalServer.BASE + "/sites/rivergate", shadowOf(home.webView).getLastLoadedUrl());
        home.getActionBar().getCustomView().findViewById(R.id.img_menu).performClick();
        assertEquals(MenuActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachMenuEntryOpensItsScreen() throws InterruptedException {
        // LinkedHashMap keeps insertion order, so rows are tapped in the listed order.
        Map<Integer, Class<?>> targets = new LinkedHashMap<>();
        targets.put(R.string.home, MallSearchWebView.class);
        targets.put(R.string.stores, ViewAllStores.class);
        targets.put(R.string.dining, Dining.class);
        targets.put(R.string.products_search, ProductSearchScreen.class);
        targets.put(R.string.deals, Deals.class);
        targets.put(R.string.events, Events.class);
        targets.put(R.string.trends, NewTrends.class);
        targets.put(R.string.parking_reminder, Parking.class);
        targets.put(R.string.hours, Hours.class);
        targets.put(R.string.movie_listing, Movies.class);
        targets.put(R.string.job_openings, JobsOpening.class);
        targets.put(R.string.contact_us, ContactUs.class);
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // The menu list is the first child placed in content_frame rather than a view found by its
        // own id.
        ListView list = (ListView) ((FrameLayout) menu.findViewById(R.id.content_frame)).getChildAt(0);
        // 14 rows: the 12 mapped ones plus directions and show_new_mall, which are checked
        // separately below.
        assertEquals(14, list.getAdapter().getCount());

        for (Map.Entry<Integer, Class<?>> target : targets.entrySet()) {
            Intent next = click(menu, list, app.getString(target.getKey()));
            assertEquals(target.getValue().getName(), next.getComponent().getClassName());
        }
        Intent maps = click(menu, list, app.getString(R.string.directions));
        // The directions row may start nothing on the click itself, so the loop runs the main
        // looper and polls every 20 ms for up to 10 s (about 500 tries) until an intent appears.
        for (long end = System.currentTimeMillis() + 10000; maps == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            maps = shadowOf(menu).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        // The maps address carries the mall's coordinates after loc:, with four decimals each.
        assertEquals("http://maps.google.com/maps?q=loc:37.7530,-121.4560", maps.getDataString());

        Intent splash = click(menu, list, app.getString(R.string.show_new_mall));
        assertEquals(SplashScreen.class.getName(), splash.getComponent().getClassName());
        // After show_new_mall the saved mall id reads back as the text "null", not a null
        // reference.
        assertEquals("null", MyUtility.getSavedMallId(app));
    }

    @Test
    public void drawerRowsOpenTheScreensTheirLabelsName() {
        Map<Integer, Class<?>> targets = new LinkedHashMap<>();
        targets.put(R.string.home, MallSearchWebView.class);
        targets.put(R.string.stores, ViewAllStores.class);
        targets.put(R.string.dining, Dining.class);
        targets.put(R.string.products_search, ProductSearchScreen.class);
        targets.put(R.string.events, Events.class);
        // The drawer's trends row opens Trends, whereas the menu list's trends row opens
        // NewTrends.
        targets.put(R.string.trends, Trends.class);
        targets.put(R.string.directions, NewMapViewScreen.class);
        targets.put(R.string.hours, Hours.class);
        targets.put(R.string.job_openings, JobsOpening.class);
        targets.put(R.string.contact_us, ContactUs.class);
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        ListView drawer = (ListView) menu.findViewById(R.id.left_drawer);
        // dining and movies are shown (the saved flags' defaults), so the rows sit past the
        // positions the drawer's cases were written for
        assertEquals(15, drawer.getAdapter().getCount());

        for (Map.Entry<Integer, Class<?>> target : targets.entrySet()) {
            Intent next = click(menu, drawer, app.getString(target.getKey()));
            assertEquals(target.getValue().getName(), next.getComponent().getClassName());
        }
        // These rows exist in the drawer but start no Activity, so the helper returns null for
        // them rather than throwing.
        for (int noCase : new int[] {R.string.best_gift_ever, R.string.deals, R.string.parking_reminder, R.string.movie_listing}) {
            assertNull(click(menu, drawer, app.getString(noCase)));
        }
        // The id is still 1 here, showing that none of the earlier taps cleared it.
        assertEquals("1", MyUtility.getSavedMallId(app));
        assertEquals(SplashScreen.class.getName(), click(menu, drawer, app.getString(R.string.show_new_mall)).getComponent().getClassName());
        assertEquals("null", MyUtility.getSavedMallId(app));
    }

    /** Taps the row showing the label and returns the Activity it started (null for none). */
    private static Intent click(Activity activity, ListView list, String label) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row view is built fresh from the adapter and read for its label, so the list
            // need not be laid out.
            TextView text = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.txt_label);
            if (text.getText().toString().equals(label)) {
                // The position is also passed as the row id, and the view argument is null.
                list.performItemClick(null, i, i);
                // Taking the next started intent also removes it from the queue, so a later tap
                // sees only its own.
                return shadowOf(activity).getNextStartedActivity();
            }
        }
        // A missing label fails here, which keeps it apart from a row that is present but starts
        // nothing.
        throw new AssertionError("no row " + label);
    }
}
