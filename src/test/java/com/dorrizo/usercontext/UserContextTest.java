/*
 * Runs the user-context SDK under Robolectric against a local server. Before each test the SDK's
 * static singletons are reset, the server is started, and a fresh activity is built with
 * fine-location permission. Tests then drive enablement, private and organisation places,
 * analytics, profile, content search, push delivery and points of interest. Answers that come from
 * another thread are awaited with waitFor, which alternates sleeping and idling the main looper
 * until a Result or a server record shows up; other answers are read right after the call.
 * Location fixes are fed through the shadow LocationManager with chosen times, so dwell times
 * follow from those times.
 */
package com.dorrizo.usercontext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalsavo.faar.service.FaarServices;
import com.zalsavo.faar.service.push.PushMessageReceiver;
import com.zalsavo.faar.service.rest.privateapi.RestClient;
import com.dorrizo.usercontext.content.notifier.ContentNotifierImpl;
import com.dorrizo.usercontext.listeners.ContentEventDispatcher;
import com.dorrizo.usercontext.listeners.PermissionChangeDispatcher;
import com.dorrizo.usercontext.plugin.GeofencePlugin;
import com.dorrizo.usercontext.plugin.InterestsPlugin;
import com.dorrizo.usercontext.plugin.debug.PrivatePlacesView;
import com.dorrizo.usercontext.protocol.AnalyticEvent;
import com.dorrizo.usercontext.protocol.AppNotEnabledException;
import com.dorrizo.usercontext.protocol.ContentDescriptor;
import com.dorrizo.usercontext.protocol.ContentDescriptorHistory;
import com.dorrizo.usercontext.protocol.ContentEvent;
import com.dorrizo.usercontext.protocol.ContextConnectorError;
import com.dorrizo.usercontext.protocol.GeoFenceCircle;
import com.dorrizo.usercontext.protocol.GeoFencePolygon;
import com.dorrizo.usercontext.protocol.InvalidParameterException;
import com.dorrizo.usercontext.protocol.Location;
import com.dorrizo.usercontext.protocol.Place;
import com.dorrizo.usercontext.protocol.PlaceAttributes;
import com.dorrizo.usercontext.protocol.PlaceEvent;
import com.dorrizo.usercontext.protocol.PrivatePointOfInterest;
import com.dorrizo.usercontext.protocol.profile.Profile;
import com.dorrizo.usercontext.ui.widget.DebugDialog;

import example.LibraryExample;
import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The user-context SDK through LibraryExample's calls and its public connectors, with fixes from
 * Robolectric's LocationManager and the service's answers from the local server (places.json).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserContextTest {

    private Application app;
    private Activity activity;
    /**
     * Kept as a field so the listener stays reachable for the whole test.
     */
    private InterestChangeListener interestListener;

    /** The last result a connector call gave. */
    private static final class Result<T> implements Callback<T> {
        T value;
        boolean succeeded;
        /**
         * -1 marks "no failure yet"; answered() counts a failure only when the code differs from
         * it.
         */
        int errorCode = -1;

        @Override
        public void success(T data) {
            value = data;
            succeeded = true;
        }

        /**
         * Records only the code; the message is dropped.
         */
        @Override
        public void failure(int code, String message) {
            errorCode = code;
        }

        /**
         * True once either callback has run; waitFor polls it through method references.
         */
        boolean answered() {
            return succeeded || errorCode != -1;
        }
    }

    /**
     * The SDK keeps its connectors and settings in statics, one set per process; each test has its
     * own application, so they are cleared first.
     */
    @Before
    public void freshProcess() throws Exception {
        // Each named static is set back to null by reflection. If a field is renamed,
        // getDeclaredField throws NoSuchFieldException and every test fails in setup.
        clear(ContextCoreConnectorFactory.class, "instance");
        clear(ContextPlaceConnectorFactory.class, "instance");
        clear(ContextAnalyticsConnector.class, "internalConnector");
        clear(ContextPushNotificationsConnector.class, "client");
        clear(com.qlabs.sdk.SdkFactory.class, "interestsSettings");
        clear(com.qlabs.sdk.SdkFactory.class, "interestChangeNotifier");
        clear(com.qlabs.sdk.SdkFactory.class, "settingsStore");
        // Started for every test, before the SDK is touched, so the first connector call already
        // has a server to talk to.
        LocalServer.start();
        app = RuntimeEnvironment.getApplication();
        // Fine location is granted for every test; revoking it is tested through the SDK's own
        // permissions dialog, not through Android.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // setup() takes the activity through creation, start and resume, so it is ready to show
        // dialogs.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void clear(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        // A null target works because the fields are static; setAccessible lets private ones be
        // written.
        f.set(null, null);
    }

    private static void idle() {
        // Runs the tasks queued on the main looper that are due; callbacks posted there from other
        // threads run only when this is called.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds: the service answers on it from its own thread. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The limit is ten seconds from now. Sleeping 10 ms per round gives roughly a thousand
        // rounds before the "timed out" assertion fails the test.
        long until = System.currentTimeMillis() + 10000;
        // The condition is checked before any sleep, so if it already holds, the method returns
        // without idling.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < until);
            Thread.sleep(10);
            idle();
        }
    }

    private void enable() throws InterruptedException {
        final Result<Void> enabled = new Result<Void>();
        LibraryExample.enable(activity, enabled);
        // Waits for either callback and then requires success, so a refused enablement fails here
        // rather than in a later assertion.
        waitFor(enabled::answered);
        assertTrue(enabled.succeeded);
    }

    /** The analytics event last posted to the server (an empty object before any). */
    private static JsonObject lastPostedEvent() {
        // The requests the local server recorded on the events path, in arrival order; the last
        // one is parsed with Gson.
        List<LocalServer.Request> posts = LocalServer.received("/faar/events");
        // An empty object prints as "{}", so a waitFor checking for a word stays false until
        // something is posted.
        return posts.isEmpty() ? new JsonObject()
                : JsonParser.parseString(posts.get(posts.size() - 1).body()).getAsJsonObject();
    }

    /**
     * Matches LibraryExample's circle("Home", ...) field for field, so the listing assertions hold
     * for the place the example creates.
     */
    private static Place home() {
        Place place = new Place();
        place.setPlaceName("Home");
        place.setPlaceAttributes(new PlaceAttributes(Collections.singletonMap("kind", "home")));
        GeoFenceCircle circle = new GeoFenceCircle();
        circle.setLatitude(51.5007);
        circle.setLongitude(-0.1246);
        circle.setRadius(150);
        place.setGeoFence(circle);
        return place;
    }

    private void fix(double lat, double lon, long time) throws InterruptedException {
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(time);
        // time is in milliseconds, and elapsed realtime is set to the same instant in nanoseconds.
        // For example, 1000000 ms becomes 10^12 ns, so both clocks of the fix agree.
        fix.setElapsedRealtimeNanos(time * 1000000L);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The shadow hands the fix to the registered location listeners, and idle then runs
        // whatever they posted to the main looper.
        shadowOf(manager).simulateLocation(fix);
        idle();
        // event ids are taken from the clock
        Thread.sleep(5);
    }

    /** Collects the place events the SDK delivers. */
    private static final class Events implements PlaceEventListener {
        final List<PlaceEvent> received = new ArrayList<PlaceEvent>();

        @Override
        public void placeEvent(PlaceEvent event) {
            received.add(event);
        }
    }

    /** Enables, adds Home as the example does, and reports a fix inside Home. */
    private void homeWithAFixInside(PlaceEventListener listener) throws InterruptedException {
        enable();
        Result<String> created = new Result<String>();
        LibraryExample.addPlace(activity, home(), listener, created);
        // Checked right after the call with no wait, so this relies on createPlace answering
        // before it returns.
        assertTrue("created: " + created.errorCode, created.succeeded);
        // About 0.0003° north and 0.0004° west of Home's centre; the place tests expect an AT for
        // it.
        fix(51.5010, -0.1250, 1000000L);
    }

    @Test
    public void enableSucceedsAndTheStatusReadsEnabled() throws InterruptedException {
        ContextCoreConnector core = ContextCoreConnectorFactory.get(activity);
        // A process with cleared statics starts at USER_NOT_REGISTERED.
        assertEquals(ContextCoreStatus.USER_NOT_REGISTERED, core.getStatus());

        enable();

        assertEquals(ContextCoreStatus.ENABLED, core.getStatus());
        assertTrue(core.isPermissionEnabled());
    }

    @Test
    public void revokingPlacesInThePermissionsDialogRefusesThePlaces() throws InterruptedException {
        enable();
        Result<Void> closed = new Result<Void>();
        ContextCoreConnectorFactory.get(activity).showUpdatePermissionsUI(activity, closed);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first CheckBox found depth-first in the dialog is the Places one, and it starts
        // ticked.
        CheckBox places = find(dialog.getWindow().getDecorView(), CheckBox.class);
        assertEquals("Places", places.getText().toString());
        assertTrue(places.isChecked());

        // The click unticks Places; dismissing the dialog is what reports through closed.
        places.performClick();
        idle();
        dialog.dismiss();
        idle();

        assertTrue(closed.succeeded);
        Result<List<Place>> refused = new Result<List<Place>>();
        ContextPlaceConnectorFactory.get(activity).getPlaces(refused);
        // The place connector refuses with NO_LOCATION_PERMISSION even though the Android
        // permission granted in setup is still held.
        assertEquals(ContextConnectorError.NO_LOCATION_PERMISSION.getErrorCode(), refused.errorCode);
    }

    @Test
    public void aPrivatePlaceIsListedAndFixesInsideThenOutsideGiveAtAndLeftWithDwellTime() throws InterruptedException {
        Events events = new Events();
        homeWithAFixInside(events);

        Result<List<Place>> listed = new Result<List<Place>>();
        ContextPlaceConnectorFactory.get(activity).getPlaces(listed);
        // The private list is read with no wait, so it answers before getPlaces returns.
        assertEquals(1, listed.value.size());
        assertEquals("Home", listed.value.get(0).getPlaceName());
        assertEquals("home", listed.value.get(0).getPlaceAttributes().get("kind"));
        // The single fix inside Home gave exactly one event, an AT.
        assertEquals(1, events.received.size());
        assertEquals("AT", events.received.get(0).getEventType());
        assertEquals("Home", events.received.get(0).getName());

        // 45 minutes after the first fix (1000000 + 2700000 ms), about 0.019° north and 0.025°
        // east, outside Home, which gives LEFT.
        fix(51.5200, -0.1000, 1000000L + 45 * 60 * 1000);
        assertEquals(2, events.received.size());
        assertEquals("LEFT", events.received.get(1).getEventType());
        // The analytics record of the departure reaches the server from another thread, so it is
        // awaited.
        waitFor(() -> lastPostedEvent().toString().contains("LEFT"));
        JsonObject left = lastPostedEvent();
        assertEquals("PRIVATE_PLACE_EVENT", left.get("type").getAsString());
        JsonObject attributes = left.getAsJsonObject("attributes");
        assertEquals("LEFT", attributes.get("PLACE_EVENT_TYPE").getAsString());
        // DWELL_TIME is the gap between the two fixes' times: 45 * 60 * 1000 = 2700000 ms, sent as
        // the string "2700000".
        assertEquals(String.valueOf(45 * 60 * 1000), attributes.get("DWELL_TIME").getAsString());
    }

    @Test
    public void aPolygonOfTwoPointsIsRefused() throws InterruptedException {
        enable();
        Result<String> created = new Result<String>();
        // The pairs 1,1 and 2,2 give a fence of only two corners.
        LibraryExample.addPlace(activity, polygon("Line", 1, 1, 2, 2), new Events(), created);

        assertEquals(ContextConnectorError.TOO_FEW_POLYGON_POINTS.getErrorCode(), created.errorCode);
        Result<List<Place>> places = new Result<List<Place>>();
        ContextPlaceConnectorFactory.get(activity).getPlaces(places);
        // The refused place is not stored.
        assertTrue(places.value.isEmpty());
    }

    @Test
    public void aFixInsideAPolygonIsAnArrival() throws InterruptedException {
        enable();
        Events events = new Events();
        // Four corners make a 1° square spanning 10 to 11 in both latitude and longitude.
        LibraryExample.addPlace(activity, polygon("Park", 10, 10, 10, 11, 11, 11, 11, 10), events, new Result<String>());

        // Latitude 12 lies north of the square, so no event is raised.
        fix(12, 10.5, 1000L);
        assertTrue(events.received.isEmpty());
        // 60000 ms later, a fix at the square's middle gives the arrival.
        fix(10.5, 10.5, 61000L);
        assertEquals("AT", events.received.get(0).getEventType());
    }

    @Test
    public void deletingAllUserDataClearsThePlacesAndEvents() throws InterruptedException {
        homeWithAFixInside(new Events());
        Result<Void> deleted = new Result<Void>();
        ContextCoreConnectorFactory.get(activity).deleteAllUserData(deleted);
        assertTrue(deleted.succeeded);
        // Deletion sends the status back to the unregistered state, so enable must run again
        // before the connectors are used.
        assertEquals(ContextCoreStatus.USER_NOT_REGISTERED, ContextCoreConnectorFactory.get(activity).getStatus());

        enable();
        Result<List<Place>> places = new Result<List<Place>>();
        ContextPlaceConnectorFactory.get(activity).getPlaces(places);
        assertTrue(places.value.isEmpty());
        Result<List<PlaceEvent>> events = new Result<List<PlaceEvent>>();
        ContextPlaceConnectorFactory.get(activity).getLatestPlaceEvents(events);
        assertTrue(events.value.isEmpty());
    }

    @Test
    public void theGeofenceDebugMenuListsThePlace() throws InterruptedException {
        homeWithAFixInside(new Events());
        GeofencePlugin plugin = new GeofencePlugin(activity);
        plugin.init();

        ViewGroup menu = (ViewGroup) plugin.getDebugView(activity);
        ListView entries = (ListView) menu.getChildAt(0);
        // Position 1, the menu's second entry, opens the private places dialog.
        entries.performItemClick(null, 1, 1);

        Dialog dialog = ShadowDialog.getLatestDialog();
        PrivatePlacesView view = find(dialog.getWindow().getDecorView(), PrivatePlacesView.class);
        assertNotNull(view);
        assertEquals(1, view.getListView().getAdapter().getCount());
        // The adapter's items are the place names as strings.
        assertEquals("Home", view.getListView().getAdapter().getItem(0));
    }

    @Test
    public void analyticsEventsAreRefusedWhileTheServiceIsDisabled() throws Exception {
        try {
            // No enable has run in this test, so the app is still disabled.
            ContextAnalyticsConnector.log(app, new AnalyticEvent("purchase"));
            fail("sent while disabled");
        } catch (AppNotEnabledException expected) {
        }
        // Enablement is checked before the argument.
        try {
            ContextAnalyticsConnector.log(app, null);
            fail("sent while disabled");
        } catch (AppNotEnabledException expected) {
        }
    }

    @Test
    public void anEnabledAppsEventIsSentWithItsAttributesAndANullEventIsInvalid() throws Exception {
        enable();
        AnalyticEvent event = new AnalyticEvent("purchase");
        // 1500 comes back on the server as the string "1500" under timestamp, and the attributes
        // are sent as a nested object.
        event.setTime(1500L);
        event.addAttribute("item", "coffee");
        ContextAnalyticsConnector.log(app, event);

        waitFor(() -> lastPostedEvent().toString().contains("purchase"));
        JsonObject sent = lastPostedEvent();
        assertEquals("purchase", sent.get("type").getAsString());
        assertEquals("1500", sent.get("timestamp").getAsString());
        assertEquals("coffee", sent.getAsJsonObject("attributes").get("item").getAsString());

        try {
            // Once the app is enabled, a null event fails on the argument instead, with
            // INVALID_ARGUMENTS.
            ContextAnalyticsConnector.log(app, null);
            fail("null event sent");
        } catch (InvalidParameterException expected) {
            assertEquals(ContextConnectorError.INVALID_ARGUMENTS, expected.getError());
        }
    }

    @Test
    public void theOrganizationsPlacesAreListedAndAFixInsideOneGivesItsArrival() throws InterruptedException {
        enable();
        final ContextPlaceConnector places = ContextPlaceConnectorFactory.get(activity);
        final Result<List<Place>> listed = new Result<List<Place>>();
        places.allOrganizationPlaces(listed);
        // Organisation places come from the server, so this answer is awaited, unlike the private
        // listing.
        waitFor(listed::answered);
        List<String> names = new ArrayList<String>();
        for (Place place : listed.value) {
            names.add(place.getPlaceName());
        }
        // The names are compared in the order the server returns them.
        assertEquals(Arrays.asList("Rivergate Center", "Oakwood Plaza"), names);

        places.startLocationUpdates();
        places.startPlaceDetection();
        // A fix that falls inside the first organisation place; the test expects an AT for it.
        fix(37.7531, -121.4562, 1000000L);
        final List<PlaceEvent> latest = new ArrayList<PlaceEvent>();
        // Each round sends a new request and replaces latest with that answer, so latest holds the
        // newest list rather than a growing total.
        waitFor(() -> {
            Result<List<PlaceEvent>> events = new Result<List<PlaceEvent>>();
            places.getLatestPlaceEvents(events);
            latest.clear();
            latest.addAll(events.value);
            return !latest.isEmpty();
        });
        assertEquals(1, latest.size());
        assertEquals("AT", latest.get(0).getEventType());
        assertEquals("Rivergate Center", latest.get(0).getName());
    }

    @Test
    public void theServersProfileIsToldToTheListenersReturnedAndShownInTheInterestsView() throws InterruptedException {
        Result<Profile> before = new Result<Profile>();
        LibraryExample.requestProfile(activity, before);
        // Before enablement the profile request is refused with INVALID_REQUEST.
        assertEquals(ContextConnectorError.INVALID_REQUEST.getErrorCode(), before.errorCode);
        final List<Profile> told = new ArrayList<Profile>();
        // held weakly by the notifier: kept in a field
        interestListener = told::add;
        // Registered before enable, so the profile fetched during enablement is passed to it.
        com.qlabs.sdk.SdkFactory.getInterestChangeNotifier(app).addListener(interestListener);

        enable();
        // told becoming non-empty shows the profile has arrived, so the next requestProfile is
        // read without waiting.
        waitFor(() -> !told.isEmpty());
        Result<Profile> profile = new Result<Profile>();
        LibraryExample.requestProfile(activity, profile);

        // the server's location attribute is left out
        assertEquals(Arrays.asList("Age", "Interests"), sorted(profile.value.getAttributes().keySet()));
        // The Interests attribute's first category has the key "Coffee".
        assertEquals("Coffee", profile.value.getAttributes().get("Interests").getAttributeCategories().get(0).getKey());
        InterestsPlugin plugin = new InterestsPlugin(activity);
        plugin.init();
        // texts collects the detail view's labels depth-first; the Age attribute appears as "Age:
        // 25-34".
        List<String> shown = texts(plugin.getDetailView(activity, new DebugDialog(activity)), new ArrayList<String>());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Coffee", "Movies", "Age: 25-34")));
    }

    @Test
    public void aContentSearchGivesTheItemsWithTheAttributeAndTheirHistory() throws Exception {
        enable();
        final Result<List<ContentDescriptor>> coffee = new Result<List<ContentDescriptor>>();
        LibraryExample.searchContent(activity, "coffee", coffee);
        waitFor(coffee::answered);
        List<String> titles = new ArrayList<String>();
        for (ContentDescriptor content : coffee.value) {
            titles.add(content.getTitle());
        }
        // The two coffee items are listed in the server's order.
        assertEquals(Arrays.asList("Two lattes for one", "Free refill"), titles);
        final Result<List<ContentDescriptor>> tea = new Result<List<ContentDescriptor>>();
        LibraryExample.searchContent(activity, "tea", tea);
        waitFor(tea::answered);
        assertTrue(tea.value.isEmpty());

        final Result<List<ContentDescriptorHistory>> history = new Result<List<ContentDescriptorHistory>>();
        ContextCoreConnectorFactory.get(activity).requestContentHistory(history);
        waitFor(history::answered);
        assertEquals(2, history.value.size());
        // The first history entry has a delivered-to-user count of 1.
        assertEquals(Integer.valueOf(1), history.value.get(0).getDeliveredToUserCount());

        RestClient server = new RestClient();
        // The id is read as a Number and turned into a long, so the path holds a whole number
        // whatever numeric type the map gives.
        Number harborUser = (Number) server.post("users", Collections.singletonMap("app", "com.harboroutlets"), Map.class).get("id");
        // A user created for another app finds nothing for the same coffee query on the server.
        assertTrue(server.post("users/" + harborUser.longValue() + "/content/search",
                Collections.singletonMap("search_attributes", Collections.singletonMap("category", "coffee")), List.class).isEmpty());
    }

    /** The registration id the server keeps for the user, or null. */
    private static Object pushRegistrationOnServer(Long userId) {
        try {
            return new RestClient().get("users/" + userId + "/push_registration", Map.class).get("registration_id");
        } catch (IOException e) {
            // Turned into an unchecked error so this method can be called inside waitFor's
            // BooleanSupplier, which cannot throw IOException.
            throw new AssertionError(e);
        }
    }

    @Test
    public void aPushedContentEventReachesTheContentListenersWhileTheUserIsLoggedIn() throws Exception {
        enable();
        final List<ContentEvent> received = new ArrayList<ContentEvent>();
        ContextCoreConnectorFactory.get(activity).addContentListener(received::add);
        ContextPushNotificationsConnector.registerForRemoteNotification(activity, "1234");
        Long userId = FaarServices.get(app).getUserService().getUserId();
        // The id GoogleCloudMessaging gives for "1234" is the one the server must end up with for
        // this user.
        String registrationId = GoogleCloudMessaging.getInstance(app).register("1234");
        waitFor(() -> registrationId.equals(pushRegistrationOnServer(userId)));

        // The broadcast uses the receive action and carries the event JSON in the extra named by
        // PushMessageReceiver.EXTRA_EVENT_CONTENT: a type, an event_time and two content
        // descriptors.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra(PushMessageReceiver.EXTRA_EVENT_CONTENT,
                "{\"type\":\"PLACE_ARRIVAL\",\"event_time\":1700000000000,\"content_descriptors\":["
                        + "{\"uuid\":\"c-701-coffee\",\"title\":\"Two lattes for one\"},{\"uuid\":\"c-701-movies\",\"title\":\"Matinee\"}]}");
        app.sendBroadcast(push);
        // Delivery to the content listeners is run by idling the main looper.
        idle();
        assertEquals(1, received.size());
        assertEquals("PLACE_ARRIVAL", received.get(0).getType());
        // event_time 1700000000000 comes back from getTime as a Long.
        assertEquals(Long.valueOf(1700000000000L), received.get(0).getTime());
        assertEquals("Matinee", received.get(0).getContent().get(1).getTitle());
        assertEquals(2, received.get(0).getContent().size());

        ContextCoreConnectorFactory.get(activity).deleteAllUserData(new Result<Void>());
        // After deleteAllUserData the user is no longer logged in, so the same broadcast adds
        // nothing and the count stays at 1.
        app.sendBroadcast(push);
        idle();
        assertEquals(1, received.size());
    }

    @Test
    public void aPushRegistrationMadeRightAfterEnablingIsKeptForTheNewUser() throws Exception {
        Result<Void> enabled = new Result<Void>();
        LibraryExample.enable(activity, enabled);
        // Registration is requested before enablement has answered, and it must still reach the
        // user that enablement creates.
        ContextPushNotificationsConnector.registerForRemoteNotification(activity, "1234");
        waitFor(enabled::answered);
        // The user id is read only after enablement has answered.
        Long userId = FaarServices.get(app).getUserService().getUserId();
        String registrationId = GoogleCloudMessaging.getInstance(app).register("1234");
        waitFor(() -> registrationId.equals(pushRegistrationOnServer(userId)));
    }

    @Test
    public void aSpotWhereTheUserStaysTwiceIsAPointOfInterest() throws InterruptedException {
        enable();
        ContextPlaceConnector places = ContextPlaceConnectorFactory.get(activity);
        places.startLocationUpdates();
        long minute = 60 * 1000;
        fix(40.0000, -75.0000, 1000000L);
        // The first stay is two fixes 15 minutes apart, within 0.0002° of (40, -75).
        fix(40.0002, -75.0001, 1000000L + 15 * minute);
        // 0.05° north, an hour after the first fix, which ends the first stay.
        fix(40.0500, -75.0000, 1000000L + 60 * minute);
        Result<List<PrivatePointOfInterest>> once = new Result<List<PrivatePointOfInterest>>();
        places.getPrivatePointsOfInterest(once);
        // One stay at the spot is not enough to make a point of interest.
        assertTrue(once.value.isEmpty());

        // A day later, two more fixes 12 minutes apart at the same spot make the second stay.
        fix(40.0001, -75.0000, 1000000L + 24 * 60 * minute);
        fix(40.0001, -75.0001, 1000000L + 24 * 60 * minute + 12 * minute);
        Result<List<PrivatePointOfInterest>> twice = new Result<List<PrivatePointOfInterest>>();
        places.getPrivatePointsOfInterest(twice);
        assertEquals(1, twice.value.size());
        // The point found lies within 0.001° of (40, -75).
        assertEquals(40.0, twice.value.get(0).getLatitude(), 0.001);
        assertEquals(-75.0, twice.value.get(0).getLongitude(), 0.001);
    }

    @Test
    public void aRemovedContentListenerGetsNoMoreEvents() {
        final List<ContentEvent> received = new ArrayList<ContentEvent>();
        ContentListener listener = new ContentListener() {
            @Override
            public void contentEvent(ContentEvent event) {
                received.add(event);
            }
        };
        // Built directly with new dispatchers, so no enable and no connector are needed.
        ContentNotifierImpl notifier = new ContentNotifierImpl(new ContentEventDispatcher(), new PermissionChangeDispatcher());
        notifier.addContentListener(listener);
        notifier.removeContentListener(listener);

        notifier.dispatchContentEvent(new ContentEvent());
        // Runs any delivery posted to the main looper before the check.
        idle();

        assertTrue(received.isEmpty());
    }

    /** A polygon place from latitude, longitude pairs. */
    private static Place polygon(String name, double... corners) {
        List<Location> points = new ArrayList<Location>();
        // corners is read in pairs: index i is the latitude and i + 1 the longitude. An odd count
        // would throw ArrayIndexOutOfBoundsException on the last value.
        for (int i = 0; i < corners.length; i += 2) {
            Location point = new Location();
            point.setLatitude(corners[i]);
            point.setLongitude(corners[i + 1]);
            points.add(point);
        }
        GeoFencePolygon fence = new GeoFencePolygon();
        fence.setLocations(points);
        Place place = new Place();
        place.setPlaceName(name);
        // The attributes are empty, unlike home().
        place.setPlaceAttributes(new PlaceAttributes(Collections.<String, String>emptyMap()));
        place.setGeoFence(fence);
        return place;
    }

    private static List<String> sorted(java.util.Collection<String> items) {
        // Sorts a copy, so the collection passed in is left unchanged.
        List<String> list = new ArrayList<String>(items);
        Collections.sort(list);
        return list;
    }

    /** The texts of the text views under the view, in order. */
    private static List<String> texts(View view, List<String> into) {
        // Pre-order: a view's own text is added before its children's texts.
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // Searches depth-first and counts the root itself. It returns the first match, or null if
        // none; callers assert on the result or use it directly.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
