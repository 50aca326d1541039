/*
 * Walks the mall content screens as a user would, against the local server's data. Each test picks
 * a mall and opens a screen from the mall menu, from the tab bar of a More screen, or from the
 * screen before it. It then reads lists, labels and web views, and follows taps to the next
 * screen. Android never launches anything itself: next reads the intent a screen asked to start,
 * and open builds that activity with it. Screens load data on worker threads, so waitUntil keeps
 * running the main looper until the expected adapter or visibility appears, failing after fifteen
 * seconds. The mall field holds the JSON of the mall last chosen, which some URL and hours
 * assertions are compared against.
 */
package com.pelroren;

import static com.pelroren.ProductsUser.find;
import static com.pelroren.ProductsUser.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelroren.util.Common;
import com.pelroren.util.MyUtility;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The mall content screens, walked as a user: a mall is picked from PelrorenMall's list, then each
 * screen is opened from the mall menu (or the tab bar / the screen before it) with the local
 * server's data for that mall.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentScreensTest {

    /**
     * Set by fromMenu and start, and directly in one test; start chooses again only when the id
     * differs.
     */
    private JSONObject mall;

    /**
     * The server is started before each test; each test then chooses its own mall.
     */
    @Before
    public void startServer() throws Exception {
        LocalServer.start();
    }

    @Test
    public void storesOfACategory() throws Exception {
        // Mall 1's store list has six rows, and its filter has five entries: All Stores plus four
        // categories.
        ViewAllStores stores = (ViewAllStores) fromMenu(1, R.string.stores);
        ListView list = (ListView) stores.findViewById(R.id.category_list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
        Spinner filter = (Spinner) stores.findViewById(R.id.filter_list);
        waitUntil(() -> filter.getAdapter() != null);
        assertEquals("[All Stores, Accessories, Shoes, Books, Dining]", items(filter.getAdapter()).toString());

        // Picking Shoes narrows the list to two stores and sets the label above the list to the
        // category name.
        pick(stores, filter, "Shoes");
        waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("[Shoe Hub, Sole Mates]", rowTexts(list, R.id.category_name_text_view).toString());
        assertEquals("Shoes", ((TextView) stores.findViewById(R.id.filter_text)).getText().toString());
        // picking again adds no categories to the filter
        pick(stores, filter, "Books");
        waitUntil(() -> list.getAdapter().getCount() == 1);
        // Still five entries: picking a second category does not append another copy of the
        // categories to the filter.
        assertEquals(5, filter.getAdapter().getCount());
    }

    @Test
    public void storeByCategoryWithItsEventsSalesCallAndMap() throws Exception {
        // Starts More directly with ActiveTab set to 4, then reaches the category screen through
        // slot 0 of its tab bar.
        More more = start(1, More.class, new Intent().putExtra("ActiveTab", 4));
        MallStoresByCategory categories = (MallStoresByCategory) tab(more, 0);
        ListView list = (ListView) categories.findViewById(R.id.category_list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        // clickItem waits for the list, finds the row by its label and clicks it at that row's
        // index; the subtitle joins the parent category and the picked one.
        StoresInCategory inCategory = (StoresInCategory) clickItem(categories, list, "Shoes");
        assertEquals("Shopping-Shoes", inCategory.getActionBar().getSubtitle());
        ListView stores = (ListView) inCategory.findViewById(R.id.category_list);
        StoreDetail detail = (StoreDetail) clickItem(inCategory, stores, "Shoe Hub");

        assertEquals("Shoe Hub", text(detail, R.id.store_detail_title));
        assertEquals("Level 1, North Court", text(detail, R.id.store_location));
        View events = detail.findViewById(R.id.txt_events);
        View deals = detail.findViewById(R.id.txt_deals);
        // The links become visible only once the server's events and sales for this store have
        // arrived, so the test waits for both.
        waitUntil(() -> events.getVisibility() == View.VISIBLE && deals.getVisibility() == View.VISIBLE);
        events.performClick();
        // Tapping the events link starts the Events screen; only its class is checked, and it is
        // not opened.
        assertEquals(Events.class.getName(), next(detail).getComponent().getClassName());

        detail.findViewById(R.id.cal_layout).performClick();
        Intent call = next(detail);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:555-0102", call.getDataString());
        detail.findViewById(R.id.map_layout).performClick();
        // The map screen loads the area page for the store's suite id, with the via parameter
        // appended.
        CustomWebView map = (CustomWebView) open(next(detail));
        String url = shadowOf((WebView) map.findViewById(R.id.WebView01)).getLastLoadedUrl();
        assertEquals(MyUtility.serverAddress + "/1/areas/getarea?suit_id=502&via=android", url);
    }

    @Test
    public void storeWithoutEventsOrSalesShowsNoLinks() throws Exception {
        ViewAllStores stores = (ViewAllStores) fromMenu(1, R.string.stores);
        ListView list = (ListView) stores.findViewById(R.id.category_list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
        row(list, "Book Nook").findViewById(R.id.category_name_text_view).performClick();
        // The sales count is taken before the detail screen opens, so the wait below sees the read
        // this screen makes.
        int salesRead = LocalServer.received("/api/v1/properties/1/sales").size();
        StoreDetail detail = (StoreDetail) open(next(stores));
        assertEquals("Level 1, South Wing", text(detail, R.id.store_location));
        // both lists were read (the sales after the events) and neither names this store
        waitUntil(() -> LocalServer.received("/api/v1/properties/1/sales").size() > salesRead);
        // After the sales read reaches the server, a short sleep and a further idle let the screen
        // apply both answers before the links are checked.
        Thread.sleep(200);
        idle();
        assertEquals(View.GONE, detail.findViewById(R.id.txt_events).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.txt_deals).getVisibility());
    }

    @Test
    public void diningAndARestaurant() throws Exception {
        Dining dining = (Dining) fromMenu(1, R.string.dining);
        ListView list = (ListView) dining.findViewById(R.id.dining_list);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals("[Pizza Place, Noodle Bar]", rowTexts(list, R.id.category_name_text_view).toString());
        row(list, "Pizza Place").findViewById(R.id.category_name_text_view).performClick();
        DiningDetail detail = (DiningDetail) open(next(dining));
        assertEquals("Pizza Place", text(detail, R.id.store_detail_title));
        assertEquals("Level 2, Food Court", text(detail, R.id.store_location));
        View events = detail.findViewById(R.id.txt_events);
        waitUntil(() -> events.getVisibility() == View.VISIBLE);
        // The restaurant has events but no sales, so only the events link shows.
        assertEquals(View.GONE, detail.findViewById(R.id.txt_deals).getVisibility());
    }

    @Test
    public void thisMonthsEventsAndAnEventsStore() throws Exception {
        Events events = (Events) fromMenu(1, R.string.events);
        ListView list = (ListView) events.findViewById(R.id.event_list);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        // The month header is formatted in the default locale and shown in upper case, so the
        // expected text follows the current month.
        String thisMonth = new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(Calendar.getInstance().getTime());
        assertEquals(thisMonth.toUpperCase(), ((TextView) first.findViewById(R.id.name_of_month)).getText().toString());
        assertEquals("Spring Sneaker Launch", ((TextView) first.findViewById(R.id.event_name_text_view)).getText().toString());

        // The click passes position 0 and id 0 for the first row, which opens that event's detail.
        list.performItemClick(first, 0, 0);
        EventDetail detail = (EventDetail) open(next(events));
        assertEquals("Spring Sneaker Launch", text(detail, R.id.store_detail_title));
        TextView store = (TextView) detail.findViewById(R.id.store_title);
        // The store name appears only after the event's store is looked up, so the test waits for
        // it to become visible.
        waitUntil(() -> store.getVisibility() == View.VISIBLE);
        assertEquals("Shoe Hub", store.getText().toString());
    }

    @Test
    public void anEventTimeNotInTheServersFormatGivesNoText() {
        // A clock time parsed against the full date-time pattern does not match, and the result is
        // an empty string rather than an exception.
        assertEquals("", Common.parseDateWithIncome("7:00 PM", "hh:mm a", "yyyy-MM-dd'T'HH:mm:ss'Z'"));
    }

    @Test
    public void mallWithoutEventsShowsAnEmptyList() throws Exception {
        // Mall 2 has no events on the server, so the adapter is set but empty.
        Events events = (Events) fromMenu(2, R.string.events);
        ListView list = (ListView) events.findViewById(R.id.event_list);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void movieTimes() throws Exception {
        Movies movies = (Movies) fromMenu(1, R.string.movie_listing);
        ListView list = (ListView) movies.findViewById(R.id.movies_list);
        waitUntil(() -> list.getAdapter() != null);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Example Film(PG-13)", ((TextView) first.findViewById(R.id.event_name_text_view)).getText().toString());
        // The list row joins the showtimes with commas; the detail screen lists them one per row.
        assertEquals("1:15 PM,4:30 PM,7:00 PM", ((TextView) first.findViewById(R.id.timing_text)).getText().toString());
        list.performItemClick(first, 0, 0);
        MovieDetail detail = (MovieDetail) open(next(movies));
        assertEquals("Drama(PG-13)", text(detail, R.id.action_txt));
        ListView times = (ListView) detail.findViewById(R.id.time_list);
        assertEquals("[1:15 PM, 4:30 PM, 7:00 PM]", rowTexts(times, R.id.timing_text_view).toString());
    }

    @Test
    public void salesAndTheSitesSalesPage() throws Exception {
        More more = start(1, More.class, new Intent().putExtra("ActiveTab", 4));
        Special special = (Special) tab(more, 3);
        ListView list = (ListView) special.findViewById(R.id.special_list);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        list.performItemClick(first, 0, 0);
        SpecialDetail detail = (SpecialDetail) open(next(special));
        assertTrue(text(detail, R.id.store_detail_title).startsWith("20% off"));
        assertEquals("Mar 1-Mar 31", text(detail, R.id.phone_number));
        // a sale without details opens nothing
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals(null, shadowOf(special).getNextStartedActivity());

        Deals deals = (Deals) fromMenu(1, R.string.deals);
        // The Deals screen's web view is found by searching its whole view tree for the first
        // WebView.
        WebView page = find(deals.getWindow().getDecorView(), WebView.class, any -> true);
        assertEquals(mall.getString("website_url") + "/sales?mobile=yes", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void hoursForToday() throws Exception {
        Hours hours = (Hours) fromMenu(3, R.string.hours);
        ListView list = (ListView) hours.findViewById(R.id.hours_list);
        waitUntil(() -> list.getAdapter() != null);
        // Seven rows; the first holds today's hours and, next to them, the hours for the day
        // after.
        assertEquals(7, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        // mall 3 has special hours today, and its weekly hours for the days after
        assertEquals("10:00 AM - 4:00 PM", ((TextView) first.findViewById(R.id.today_timings)).getText().toString());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // The mall's daily-hours keys are lower-case English weekday names, so tomorrow's name is
        // taken in Locale.US whatever the device language.
        String day = tomorrow.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US).toLowerCase();
        assertEquals(mall.getJSONObject("daily_hours").getString(day),
                ((TextView) first.findViewById(R.id.timing_text)).getText().toString());

        // today's hours are found by English weekday names also under another device language
        Locale deviceLanguage = Locale.getDefault();
        // The default locale is changed only for this block and restored in finally, so later
        // tests see the original language.
        Locale.setDefault(Locale.GERMANY);
        try {
            // A new menu and Hours screen are built so that the screen reads the changed locale.
            ListView german = (ListView) fromMenu(3, R.string.hours).findViewById(R.id.hours_list);
            waitUntil(() -> german.getAdapter() != null);
            assertEquals("10:00 AM - 4:00 PM", ((TextView) german.getAdapter().getView(0, null, german)
                    .findViewById(R.id.today_timings)).getText().toString());
        } finally {
            Locale.setDefault(deviceLanguage);
        }
    }

    @Test
    public void contactUs() throws Exception {
        ContactUs contact = (ContactUs) fromMenu(1, R.string.contact_us);
        TextView phone = (TextView) contact.findViewById(R.id.telephone_txt);
        // The phone field is filled only when the contact data arrives, so a non-empty phone marks
        // the screen as loaded.
        waitUntil(() -> phone.getText().length() > 0);
        assertEquals("2400 Naglee Road", text(contact, R.id.address_txt_1));
        assertEquals("Tracy CA", text(contact, R.id.address_txt_2));
        assertEquals("info@rivergate.example", text(contact, R.id.email_txt));
        contact.findViewById(R.id.btn_call_us).performClick();
        assertEquals("tel:209-555-0140", next(contact).getDataString());
        contact.findViewById(R.id.btn_directions).performClick();
        // The directions intent carries the mall's latitude and longitude as a map query.
        assertEquals("http://maps.google.com/maps?q=loc:37.7530,-121.4560", next(contact).getDataString());
        contact.findViewById(R.id.btn_email).performClick();
        // The email button starts a chooser; the wrapped intent inside it carries the recipient
        // list.
        Intent mail = next(contact).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("info@rivergate.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void jobOpeningsAndAJob() throws Exception {
        JobsOpening jobs = (JobsOpening) fromMenu(1, R.string.job_openings);
        ListView list = (ListView) jobs.findViewById(R.id.category_list);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals("[Sales Associate - Shoe Hub, Line Cook - Pizza Place]",
                rowTexts(list, R.id.category_name_text_view).toString());
        // Position 1 is the second job, the line cook at the restaurant.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        JobDetails job = (JobDetails) open(next(jobs));
        assertEquals("Line Cook", text(job, R.id.movie_detail_title));
        assertEquals("Pizza Place", text(job, R.id.tenat_name));
    }

    @Test
    public void trendsMoreAndItsEntries() throws Exception {
        NewTrends newTrends = (NewTrends) fromMenu(1, R.string.trends);
        WebView site = find(newTrends.getWindow().getDecorView(), WebView.class, any -> true);
        assertEquals(mall.getString("website_url") + "/trends?mobile=yes", shadowOf(site).getLastLoadedUrl());

        More more = start(1, More.class, new Intent().putExtra("ActiveTab", 4));
        ListView list = (ListView) more.findViewById(R.id.more_list);
        // The seven entries of the More list in order; Trends is at index 3 and Job Openings at
        // index 4.
        assertEquals("[Directions, Movies, Hours, Trends, Job Openings, Contact Us, Select a Different PELROREN Property.]",
                rowTexts(list, R.id.category_name_text_view).toString());
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        Trends trends = (Trends) open(next(more));
        WebView page = (WebView) trends.findViewById(R.id.trends_webview);
        // The trends page is loaded as HTML data with a base URL rather than by address, so the
        // wait reads the last loadDataWithBaseURL call.
        waitUntil(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Spring trends"));
        // The same More screen takes a second tap; only the started class is checked.
        list.performItemClick(list.getAdapter().getView(4, null, list), 4, 4);
        assertEquals(JobsOpening.class.getName(), next(more).getComponent().getClassName());
    }

    @Test
    public void screensNothingStartsOpenWithTheirExtras() throws Exception {
        // Chooses mall 1 first so its website URL can go into the start intent; start keeps this
        // choice because the id matches.
        mall = ProductsUser.chooseMall(1);
        CherryHillMallNew home = start(1, CherryHillMallNew.class,
                new Intent().putExtra("website_url", mall.getString("website_url")));
        home.findViewById(R.id.holidayShoppingBtn).performClick();
        // The promo button opens a web screen on the mall site's promo path.
        WebViewClass promo = (WebViewClass) open(next(home));
        assertEquals(mall.getString("website_url") + "/mobilepromo",
                shadowOf((WebView) promo.findViewById(R.id.WebView01)).getLastLoadedUrl());

        CherryHillMall old = start(1, CherryHillMall.class, new Intent().putExtra("mallId", "1")
                .putExtra("mallName", "Rivergate Center").putExtra("website_url", mall.getString("website_url")));
        old.findViewById(R.id.cherry_hill_mall_more_info_button).performClick();
        // The more-info screen loads a page under the local server's base address, not the mall's
        // website.
        MoreInfomation info = (MoreInfomation) open(next(old));
        assertEquals(LocalServer.BASE + "/product_search/mobileinfo?mobile=yes",
                shadowOf(find(info.getWindow().getDecorView(), WebView.class, any -> true)).getLastLoadedUrl());
    }

    // ---- the walk

    /** Picks the mall, opens its menu and taps the entry with that label; returns the screen it opens. */
    private Activity fromMenu(int mallId, int label) throws Exception {
        // The mall is chosen before the menu is built, so the menu and the screens it opens load
        // that mall's data.
        mall = ProductsUser.chooseMall(mallId);
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // The menu's list is the first ListView found under the content frame.
        ListView list = find(menu.findViewById(R.id.content_frame), ListView.class, any -> true);
        String text = menu.getString(label);
        // Builds each row to read its label and clicks the one equal to the resource string; the
        // click's position and id are both the row index.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text.equals(((TextView) row.findViewById(R.id.txt_label)).getText().toString())) {
                list.performItemClick(row, i, i);
                return open(next(menu));
            }
        }
        // No row had that label, so the walk cannot go on.
        throw new AssertionError("no menu entry " + text);
    }

    private <T extends Activity> T start(int mallId, Class<T> screen, Intent intent) throws Exception {
        // Reuses the chosen mall when its id matches, so a test can start several screens without
        // choosing again.
        if (mall == null || mall.getInt("id") != mallId) mall = ProductsUser.chooseMall(mallId);
        // Points the intent at the screen class so that open can read the class name from its
        // component.
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        return screen.cast(open(intent));
    }

    /** Taps slot {@code index} of the tab bar of a CustomMainScreen; returns the screen it opens. */
    private static Activity tab(CustomMainScreen screen, int index) throws Exception {
        View tabs = screen.findViewById(R.id.Tabs);
        // Idling first runs a layout pass, so the bar has a width to divide.
        idle();
        // The bar is split into five equal slots and the touch lands in the middle of the chosen
        // one; for index 3 on a 500-pixel bar, x is 3.5 * 500 / 5 = 350, at y 5.
        float x = (index + 0.5f) * tabs.getWidth() / 5;
        // Only a down event is sent; next then fails if that starts no screen.
        tabs.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
        return open(next(screen));
    }

    private Activity clickItem(Activity from, ListView list, String text) throws Exception {
        waitUntil(() -> list.getAdapter() != null);
        View row = row(list, text);
        // The position passed to the click is the row's index among the label texts.
        int position = rowTexts(list, R.id.category_name_text_view).indexOf(text);
        list.performItemClick(row, position, position);
        return open(next(from));
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws Exception {
        // The activity class is loaded by name from the intent's component, so the intent has to
        // name its class explicitly.
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup runs create, start and resume with the given intent; the idle afterwards lets the
        // screen's posted work run.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    private static Intent next(Activity from) {
        // Idles first so that work a tap posted to the main looper has started its activity before
        // the intent is read.
        idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails the test with a message when the screen started nothing.
        assertNotNull("nothing started", intent);
        return intent;
    }

    /** Taps the category label (which opens the spinner) and picks the item. */
    private static void pick(Activity screen, Spinner spinner, String item) {
        // The spinner opens from the label tap; the selection is then set by the item's index in
        // the adapter, and the idle lets the selection listener reload the list.
        screen.findViewById(R.id.filter_text).performClick();
        idle();
        spinner.setSelection(items(spinner.getAdapter()).indexOf(item));
        idle();
    }

    // ---- reading the screens

    private static List<String> items(Adapter adapter) {
        List<String> out = new ArrayList<>();
        // String.valueOf turns a null item into the text null instead of throwing.
        for (int i = 0; i < adapter.getCount(); i++) out.add(String.valueOf(adapter.getItem(i)));
        return out;
    }

    private static List<String> rowTexts(ListView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built afresh by the adapter rather than taken from the list's children,
            // so rows outside the visible area are read too.
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return out;
    }

    private static View row(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Rows are matched by the category name label only, and the first match wins.
            if (text.equals(((TextView) row.findViewById(R.id.category_name_text_view)).getText().toString())) return row;
        }
        throw new AssertionError("no row " + text);
    }

    /** Runs what is due on the main thread, including a layout pass. */
    private static void idle() {
        // Advances the main looper's clock by 50 ms and runs everything due by then, including
        // delayed posts in that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Runs the main looper until the screen's worker threads have delivered what the condition checks. */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // A fifteen-second budget, measured by wall clock.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // The condition is checked after each idle; between tries the test thread sleeps so
            // worker threads can post their results.
            idle();
            if (condition.getAsBoolean()) return;
            // Gives up only once the deadline has passed with the condition still false.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }
}
