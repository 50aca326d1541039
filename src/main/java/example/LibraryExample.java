/*
 * Shows, as static calls, how a host app drives three libraries: the user-context connectors, a
 * contacts plugin run the way its engine would run it, and a beacon proximity service. run is the
 * entry point. It asks for enablement, and on success it posts one main-looper task that adds the
 * Home place and asks for the profile and a coffee content search. The contacts query and the
 * proximity start run at once, without waiting for the enable answer. UserContextTest calls the
 * public helpers one at a time and checks what they produce.
 */
package example;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qlabs.logging.SdkFactory;
import com.qualcomm.denali.contextEngineService.ContactsPluginImpl;
import com.qualcomm.denali.contextEngineService.DenaliDBAdapter;
import com.qualcomm.denali.cxsinterface.ContactsQueryResult;
import com.qualcomm.denali.cxsinterface.DenaliContextEngineServiceConstants;
import com.ralrelix.logging.AppLogger;
import com.ralrelix.proximity.Proximity;
import com.ralrelix.proximity.ProximityListener;
import com.ralrelix.proximity.Visit;
import com.ralrelix.proximity.VisitListener;
import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.ContextCoreConnectorFactory;
import com.dorrizo.usercontext.ContextContentConnectorImpl;
import com.dorrizo.usercontext.ContextInterestsConnectorFactory;
import com.dorrizo.usercontext.ContextPlaceConnector;
import com.dorrizo.usercontext.ContextPlaceConnectorFactory;
import com.dorrizo.usercontext.PlaceEventListener;
import com.dorrizo.usercontext.protocol.ContentDescriptor;
import com.dorrizo.usercontext.protocol.GeoFenceCircle;
import com.dorrizo.usercontext.protocol.Place;
import com.dorrizo.usercontext.protocol.PlaceAttributes;
import com.dorrizo.usercontext.protocol.PlaceEvent;
import com.dorrizo.usercontext.protocol.QueryForAnyAttributes;
import com.dorrizo.usercontext.protocol.profile.Profile;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * How an app calls the bundled SDK library: the caller's (or host's) part only. Nothing in the app
 * calls it; see README.md, "Library example".
 */
public final class LibraryExample {

    /**
     * One static logger is shared by the place listener, every callback and ProximityEvents, and
     * each message fills its {} slots with the arguments in order.
     */
    private static final AppLogger logger = SdkFactory.getLogger(LibraryExample.class.getName());

    /** The SDK holds place-event listeners weakly, so the caller keeps its own. */
    private static final PlaceEventListener placeEventListener = new PlaceEventListener() {
        // Only logs; this is the listener that addAndListPlaces passes to addPlace, so the Home
        // events the SDK delivers through it end here.
        public void placeEvent(PlaceEvent event) {
            logger.info("Place event: {} {}", event.getEventType(), event.getName());
        }
    };

    private LibraryExample() {
    }

    /** Call on the main thread: the connectors create Handlers. */
    public static void run(final Activity activity, String apiKey, String apiSecret) {
        // user-context SDK: enable, then add a private place and list the places
        enable(activity, new Callback<Void>() {
            // This is the only path to the place, profile and content calls, so none of them is
            // requested when enablement fails.
            public void success(Void v) {
                // the granted permissions reach the place service through the main looper: add after them
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        // requestProfileAndSearchContent starts without waiting for any of this
                        // method's callbacks, so the two chains can log in any order.
                        addAndListPlaces(activity);
                        requestProfileAndSearchContent(activity);
                    }
                });
            }

            // The contacts and proximity steps in run are started outside this callback and go
            // ahead whatever the outcome.
            public void failure(int code, String msg) {
                logger.warn("Not enabled: {} {}", code, msg);
            }
        });

        // context-engine contacts plugin, hosted as the engine would
        Context app = activity.getApplicationContext();
        // topContacts runs synchronously on this thread, so the plugin's init, start and process
        // all finish before the count is logged.
        logger.info("Top contacts: {}", topContacts(app, 5).results.length);

        // proximity SDK: start the beacon service; its visits come to the same listener
        startProximity(app, apiKey, apiSecret, new ProximityEvents());
    }

    public static void enable(Activity activity, Callback<Void> callback) {
        // Void can only be null, so success carries no data; failure gives the SDK's code and
        // message.
        ContextCoreConnectorFactory.get(activity).enable(activity, callback);
    }

    /** Turns on location and place detection, hears place events and creates the place (its id comes back). */
    public static void addPlace(Activity activity, Place place, PlaceEventListener listener, Callback<String> created) {
        // UserContextTest clears a static "instance" field of this factory before each test, so
        // this connector is shared across the process, and addAndListPlaces gets the same one.
        ContextPlaceConnector places = ContextPlaceConnectorFactory.get(activity);
        places.startLocationUpdates();
        places.startPlaceDetection();
        // The listener is registered before createPlace, so events for the new place can reach it.
        places.addPlaceEventListener(listener);
        // created receives the new place's id. A two-point polygon is refused here with
        // TOO_FEW_POLYGON_POINTS, after location updates and detection are already on.
        places.createPlace(place, created);
    }

    /** The engine's part: init with a database, start, process; then the query of the most contacted. */
    public static ContactsQueryResult topContacts(Context context, int count) {
        // Each call builds a fresh plugin and database adapter, so nothing is kept between calls.
        ContactsPluginImpl contacts = new ContactsPluginImpl();
        contacts.init(context, new DenaliDBAdapter(context));
        contacts.start();
        contacts.process();
        // Ranks by number of interactions with AnyPOI and AnyTimeWindow as the filters; run asks
        // for 5.
        return contacts.get_contactsQueryService().GetTopContactsByNumberOfInteractions(
                DenaliContextEngineServiceConstants.AnyPOI, DenaliContextEngineServiceConstants.AnyTimeWindow, count);
    }

    public static void requestProfile(Activity activity, Callback<Profile> callback) {
        // Before enablement this fails with INVALID_REQUEST, and afterwards it returns the
        // server's profile.
        ContextInterestsConnectorFactory.get(activity).requestProfile(callback);
    }

    public static void searchContent(Activity activity, String category, Callback<List<ContentDescriptor>> callback) {
        // The query has one attribute, category, set to the given value. In the test, "coffee"
        // finds two items and "tea" finds none.
        QueryForAnyAttributes query = new QueryForAnyAttributes();
        query.addAttribute("category", category);
        // A new content connector is built for each search instead of being taken from a factory.
        new ContextContentConnectorImpl(activity).searchContentWithQuery(query, callback);
    }

    public static void startProximity(Context context, String apiKey, String apiSecret, ProximityListener listener) {
        // Initialization with the key pair comes first; only then is the service started and told
        // where to report.
        Proximity.initialize(context, apiKey, apiSecret);
        Proximity.startService(listener);
    }

    /** Hears a failed start and, being a VisitListener too, the visits. */
    private static final class ProximityEvents implements ProximityListener, VisitListener {
        /**
         * Receives the failure when the service does not start; the visit callbacks below only log
         * the transmitter's name and keep no state.
         */
        public void startServiceFailed(int errorCode, String errorMessage) {
            logger.warn("Proximity not started: {} {}", errorCode, errorMessage);
        }

        public void didArrive(Visit visit) {
            logger.info("Arrived at {}", visit.getTransmitter().getName());
        }

        public void receivedSighting(Visit visit, Date timeStamp, Integer rssi) {
            logger.info("Sighted {} at {} dBm", visit.getTransmitter().getName(), rssi);
        }

        public void didDepart(Visit visit) {
            logger.info("Left {}", visit.getTransmitter().getName());
        }
    }

    /**
     * Chains three calls so that each one starts only after the previous one succeeds: create
     * Home, list the private places, then read the latest place events. A failure at any step logs
     * and ends the chain.
     */
    private static void addAndListPlaces(Activity activity) {
        // final so the nested anonymous callbacks can use it.
        final ContextPlaceConnector places = ContextPlaceConnectorFactory.get(activity);
        // circle builds a circle of radius 150 centred on 51.5007, -0.1246, the same place the
        // test's home() builds.
        addPlace(activity, circle("Home", 51.5007, -0.1246, 150), placeEventListener, new Callback<String>() {
            public void success(String placeId) {
                places.getPlaces(new Callback<List<Place>>() {
                    public void success(List<Place> list) {
                        logger.info("Private places: {}", list.size());
                        places.getLatestPlaceEvents(new Callback<List<PlaceEvent>>() {
                            public void success(List<PlaceEvent> events) {
                                logger.info("Place events: {}", events.size());
                            }

                            public void failure(int code, String msg) {
                                logger.warn("Place events failed: {} {}", code, msg);
                            }
                        });
                    }

                    public void failure(int code, String msg) {
                        logger.warn("Places failed: {} {}", code, msg);
                    }
                });
            }

            public void failure(int code, String msg) {
                logger.warn("Place not added: {} {}", code, msg);
            }
        });
    }

    private static void requestProfileAndSearchContent(Activity activity) {
        // The profile request and the content search are started one after the other, and neither
        // waits for the other's answer.
        requestProfile(activity, new Callback<Profile>() {
            public void success(Profile profile) {
                // Logs only the attribute names, which are the keys of the profile's attribute
                // map.
                logger.info("Profile attributes: {}", profile.getAttributes().keySet());
            }

            public void failure(int code, String msg) {
                logger.warn("No profile: {} {}", code, msg);
            }
        });
        searchContent(activity, "coffee", new Callback<List<ContentDescriptor>>() {
            public void success(List<ContentDescriptor> content) {
                logger.info("Content found: {}", content.size());
            }

            public void failure(int code, String msg) {
                logger.warn("Search failed: {} {}", code, msg);
            }
        });
    }

    /**
     * The name comes from the caller, but the attributes are always kind=home, whatever the name.
     */
    private static Place circle(String name, double latitude, double longitude, int radius) {
        Place place = new Place();
        place.setPlaceName(name);
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("kind", "home");
        place.setPlaceAttributes(new PlaceAttributes(attributes));
        GeoFenceCircle circle = new GeoFenceCircle();
        circle.setLatitude(latitude);
        circle.setLongitude(longitude);
        circle.setRadius(radius);
        place.setGeoFence(circle);
        return place;
    }
}
