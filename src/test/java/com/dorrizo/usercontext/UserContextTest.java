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
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zalsavo.faar.protocol.analytics.ClientEvent;
import com.zalsavo.faar.protocol.profile.AttributeCategory;
import com.zalsavo.faar.service.FaarServices;
import com.zalsavo.faar.service.profile.LocalProfileService;
import com.dorrizo.usercontext.content.notifier.ContentNotifierImpl;
import com.dorrizo.usercontext.listeners.ContentEventDispatcher;
import com.dorrizo.usercontext.listeners.PermissionChangeDispatcher;
import com.dorrizo.usercontext.plugin.GeofencePlugin;
import com.dorrizo.usercontext.plugin.debug.PrivatePlacesView;
import com.dorrizo.usercontext.protocol.AnalyticEvent;
import com.dorrizo.usercontext.protocol.AppNotEnabledException;
import com.dorrizo.usercontext.protocol.ContentDescriptor;
import com.dorrizo.usercontext.protocol.ContentEvent;
import com.dorrizo.usercontext.protocol.ContextConnectorError;
import com.dorrizo.usercontext.protocol.GeoFenceCircle;
import com.dorrizo.usercontext.protocol.InvalidParameterException;
import com.dorrizo.usercontext.protocol.Place;
import com.dorrizo.usercontext.protocol.PlaceAttributes;
import com.dorrizo.usercontext.protocol.PlaceEvent;
import com.dorrizo.usercontext.protocol.QueryForAnyAttributes;
import com.dorrizo.usercontext.protocol.profile.Profile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The user-context SDK through its public connectors, as LibraryExample calls them, with fixes from
 * Robolectric's LocationManager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserContextTest {

    private Application app;
    private Activity activity;

    /** The last result a connector call gave. */
    private static final class Result<T> implements Callback<T> {
        T value;
        boolean succeeded;
        int errorCode = -1;

        @Override
        public void success(T data) {
            value = data;
            succeeded = true;
        }

        @Override
        public void failure(int code, String message) {
            errorCode = code;
        }
    }

    /**
     * The SDK keeps its connectors and settings in statics, one set per process; each test has its
     * own application, so they are cleared first.
     */
    @Before
    public void freshProcess() throws Exception {
        clear(ContextCoreConnectorFactory.class, "instance");
        clear(ContextPlaceConnectorFactory.class, "instance");
        clear(ContextAnalyticsConnector.class, "internalConnector");
        clear(com.qlabs.sdk.SdkFactory.class, "interestsSettings");
        clear(com.qlabs.sdk.SdkFactory.class, "interestChangeNotifier");
        clear(com.qlabs.sdk.SdkFactory.class, "settingsStore");
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void clear(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ContextCoreConnector enable() {
        ContextCoreConnector core = ContextCoreConnectorFactory.get(activity);
        Result<Void> enabled = new Result<Void>();
        core.enable(activity, enabled);
        idle();
        assertTrue(enabled.succeeded);
        return core;
    }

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

    private void fix(double lat, double lon) {
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(fix);
        idle();
    }

    /** Enables, creates Home, turns on detection and reports a fix inside Home. */
    private ContextPlaceConnector homeWithAFixInside(PlaceEventListener listener) {
        enable();
        ContextPlaceConnector places = ContextPlaceConnectorFactory.get(activity);
        places.startLocationUpdates();
        places.startPlaceDetection();
        if (listener != null) {
            places.addPlaceEventListener(listener);
        }
        Result<String> created = new Result<String>();
        places.createPlace(home(), created);
        assertTrue("created: " + created.errorCode, created.succeeded);
        fix(51.5010, -0.1250);
        return places;
    }

    @Test
    public void enableSucceedsAndTheStatusReadsEnabled() {
        ContextCoreConnector core = ContextCoreConnectorFactory.get(activity);
        assertEquals(ContextCoreStatus.USER_NOT_REGISTERED, core.getStatus());

        enable();

        assertEquals(ContextCoreStatus.ENABLED, core.getStatus());
        assertTrue(core.isPermissionEnabled());
    }

    @Test
    public void aPrivatePlaceIsListedAndAFixInsideReachesThePlaceEventListener() {
        final List<PlaceEvent> received = new ArrayList<PlaceEvent>();
        PlaceEventListener listener = new PlaceEventListener() {
            @Override
            public void placeEvent(PlaceEvent event) {
                received.add(event);
            }
        };
        ContextPlaceConnector places = homeWithAFixInside(listener);

        assertEquals(1, received.size());
        assertEquals("AT", received.get(0).getEventType());
        assertEquals("Home", received.get(0).getName());

        Result<List<Place>> listed = new Result<List<Place>>();
        places.getPlaces(listed);
        assertEquals(1, listed.value.size());
        assertEquals("Home", listed.value.get(0).getPlaceName());
        assertEquals("home", listed.value.get(0).getPlaceAttributes().get("kind"));
    }

    @Test
    public void theGeofenceDebugMenuListsThePlace() {
        homeWithAFixInside(null);
        GeofencePlugin plugin = new GeofencePlugin(activity);
        plugin.init();

        ViewGroup menu = (ViewGroup) plugin.getDebugView(activity);
        ListView entries = (ListView) menu.getChildAt(0);
        entries.performItemClick(null, 1, 1);

        Dialog dialog = ShadowDialog.getLatestDialog();
        PrivatePlacesView view = find(dialog.getWindow().getDecorView(), PrivatePlacesView.class);
        assertNotNull(view);
        assertEquals(1, view.getListView().getAdapter().getCount());
        assertEquals("Home", view.getListView().getAdapter().getItem(0));
    }

    @Test
    public void analyticsEventsAreRefusedWhileTheServiceIsDisabled() throws Exception {
        try {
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
        assertTrue(FaarServices.get(app).getAnalyticsEventSender().getSentEvents().isEmpty());
    }

    @Test
    public void anEnabledAppsEventIsSentWithItsAttributesAndANullEventIsInvalid() throws Exception {
        enable();
        AnalyticEvent event = new AnalyticEvent("purchase");
        event.setTime(1500L);
        event.addAttribute("item", "coffee");
        ContextAnalyticsConnector.log(app, event);

        List<ClientEvent> sent = FaarServices.get(app).getAnalyticsEventSender().getSentEvents();
        ClientEvent last = sent.get(sent.size() - 1);
        assertEquals("purchase", last.getType());
        assertEquals("1500", last.getTimestamp());
        assertEquals("coffee", last.getAttributes().get("item"));

        try {
            ContextAnalyticsConnector.log(app, null);
            fail("null event sent");
        } catch (InvalidParameterException expected) {
            assertEquals(ContextConnectorError.INVALID_ARGUMENTS, expected.getError());
        }
    }

    @Test
    public void theProfileIsRefusedBeforeEnableAndMappedWithoutLocationKeysOnceGenerated() {
        Result<Profile> before = new Result<Profile>();
        ContextInterestsConnectorFactory.get(activity).requestProfile(before);
        assertEquals(ContextConnectorError.INVALID_REQUEST.getErrorCode(), before.errorCode);

        enable();
        Result<Profile> notYet = new Result<Profile>();
        ContextInterestsConnectorFactory.get(activity).requestProfile(notYet);
        assertEquals(ContextConnectorError.PROFILE_NOT_GENERATED.getErrorCode(), notYet.errorCode);

        com.zalsavo.faar.protocol.profile.Profile generated = new com.zalsavo.faar.protocol.profile.Profile();
        generated.getAttributes().put("Interests", attribute("Coffee", 0.8));
        generated.getAttributes().put("location.home", attribute("London", 0.9));
        ((LocalProfileService) FaarServices.get(app).getProfileService()).setProfile(generated);

        Result<Profile> profile = new Result<Profile>();
        ContextInterestsConnectorFactory.get(activity).requestProfile(profile);
        assertEquals(1, profile.value.getAttributes().size());
        assertEquals("Coffee", profile.value.getAttributes().get("Interests").getAttributeCategories().get(0).getKey());
    }

    @Test
    public void aContentSearchReachesTheContentService() {
        enable();
        QueryForAnyAttributes query = new QueryForAnyAttributes();
        query.addAttribute("category", "coffee");
        Result<List<ContentDescriptor>> found = new Result<List<ContentDescriptor>>();
        new ContextContentConnectorImpl(activity).searchContentWithQuery(query, found);
        idle();

        assertTrue("search failed: " + found.errorCode, found.succeeded);
        assertNotNull(found.value);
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
        ContentNotifierImpl notifier = new ContentNotifierImpl(new ContentEventDispatcher(), new PermissionChangeDispatcher());
        notifier.addContentListener(listener);
        notifier.removeContentListener(listener);

        notifier.dispatchContentEvent(new ContentEvent());
        idle();

        assertTrue(received.isEmpty());
    }

    private static com.zalsavo.faar.protocol.profile.ProfileAttribute attribute(String category, double likelihood) {
        AttributeCategory c = new AttributeCategory();
        c.setKey(category);
        c.setLikelihood(likelihood);
        com.zalsavo.faar.protocol.profile.ProfileAttribute attribute = new com.zalsavo.faar.protocol.profile.ProfileAttribute();
        attribute.getAttributeCategories().add(c);
        return attribute;
    }

    private static <T extends View> T find(View root, Class<T> type) {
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
