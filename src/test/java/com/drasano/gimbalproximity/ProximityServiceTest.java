/*
 * Runs the SDK end to end under Robolectric against a local HTTP server. setUp clears the SDK's
 * static singletons and enables Bluetooth. startService then runs the example's start calls and
 * creates the requested service. advertise hands a built BLE scan result to the scanner callback
 * that the service registered. Work finishes on other threads, so waitFor polls while Recorder
 * gathers listener callbacks into lists the tests read. Further tests cover a rejected secret, the
 * OAuth sign-in page, direct API calls, and a resolve call refused before anything is sent.
 */
package com.drasano.gimbalproximity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.drasano.gimbalproximity.core.async.ResponseFuture;
import com.drasano.gimbalproximity.core.config.ProximityConfigManager;
import com.drasano.gimbalproximity.core.config.ProximityConfigurationManager;
import com.drasano.gimbalproximity.core.context.ProximityContext;
import com.drasano.gimbalproximity.core.oauth.ProximityOAuthWebActivity;
import com.drasano.gimbalproximity.core.runtime.ProximityCore;
import com.drasano.gimbalproximity.core.service.api.ProximityApiImpl;
import com.drasano.gimbalproximity.core.service.protocol.DeleteSessionDataRequest;
import com.drasano.gimbalproximity.core.service.protocol.DeleteSessionDataResponse;
import com.drasano.gimbalproximity.core.service.protocol.RegisterUserRequest;
import com.drasano.gimbalproximity.core.service.protocol.RegisterUserResponse;
import com.drasano.gimbalproximity.core.service.protocol.ResolveTransmittersRequest;
import com.drasano.gimbalproximity.core.service.protocol.ResolveTransmittersResponse;
import com.drasano.gimbalproximity.core.sighting.Sighting;
import com.ralrelix.proximity.Proximity;
import com.ralrelix.proximity.ProximityError;
import com.ralrelix.proximity.ProximityListener;
import com.ralrelix.proximity.Visit;
import com.ralrelix.proximity.VisitListener;
import com.ralrelix.service.ProximityEngine;
import com.ralrelix.service.ProximityService;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import example.LibraryExample;
import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The plain framework Application is used, so the SDK is set up only by what each test calls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProximityServiceTest {

    private static final String KEY = "pelroren-proximity-key";
    private static final String SECRET = "pelroren-proximity-secret";
    /** 23 bytes 02..18: the short-id payload of the server's "TX-ENTRANCE-NORTH". */
    private static final byte[] KNOWN = range(2, 23);
    /**
     * 23 bytes 0x40..0x56, the same length as KNOWN, so it is still a short-id payload, yet the
     * test expects it to resolve to no transmitter.
     */
    private static final byte[] UNKNOWN = range(0x40, 23);

    private final Recorder recorder = new Recorder();
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The local server is started again before every test; the count taken in
        // resolvingWithoutATokenAsksForAuthorizationAndSendsNothing guards against requests it
        // kept from earlier tests.
        LocalServer.start();
        // the SDK's singletons outlive a test in this JVM: start each test from a new process state
        for (Class<?> c : new Class<?>[] {ProximityEngine.class, ProximityContext.class, ProximityCore.class,
                ProximityConfigurationManager.class, ProximityConfigManager.class}) {
            // Clears the static field named instance on each listed class, so nothing an earlier
            // test stored there is seen by this one.
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        // Proximity holds its engine in a separate static field, which is cleared as well.
        ReflectionHelpers.setStaticField(Proximity.class, "engine", null);
        app = RuntimeEnvironment.getApplication();
        // The adapter must be on before startService asks it for the LE scanner.
        BluetoothAdapter.getDefaultAdapter().enable();
    }

    @Test
    public void serviceStartsRegistersAndScans() throws Exception {
        ShadowBluetoothLeScanner scanner = startService(SECRET);
        assertNotNull(ProximityContext.getInstance().getCredentials().getAuthToken());
        // Version and upload interval are read from the configuration manager once start has
        // succeeded; the interval comes back as an Integer through the typed getValue.
        assertEquals("7", ProximityConfigurationManager.getInstance().getVersion());
        assertEquals(2, (int) ProximityConfigurationManager.getInstance()
                .getValue("proximity-sightings-upload-interval", Integer.class));
        // Exactly one scan callback is expected, and advertise relies on it by taking the first
        // callback.
        assertEquals(1, scanner.getScanCallbacks().size());
        assertTrue(recorder.failures.isEmpty());
    }

    @Test
    public void knownTransmitterArrivesAndSightingsUploadGzipped() throws Exception {
        ShadowBluetoothLeScanner scanner = startService(SECRET);
        // The arrival is reported asynchronously, hence the waitFor that follows.
        advertise(scanner, KNOWN, -61);
        waitFor(() -> !recorder.arrivals.isEmpty());
        assertEquals("TX-ENTRANCE-NORTH", recorder.arrivals.get(0).getTransmitter().getIdentifier());
        assertEquals("North entrance", recorder.arrivals.get(0).getTransmitter().getName());

        // The upload path is built from the receiver id that registration stored in the
        // credentials.
        String receiverId = ProximityContext.getInstance().getCredentials().getReceiverId();
        String path = "/api/mbr/v1/receivers/" + receiverId + "/sightings";
        waitFor(() -> !LocalServer.received(path).isEmpty());
        LocalServer.Request post = LocalServer.received(path).get(0);
        assertEquals("gzip", post.header("Content-Encoding"));
        // Content-Encoding is checked first, then the body is gunzipped before its JSON is
        // searched.
        String json = gunzip(post.body);
        assertTrue(json, json.contains("\"receiver_uuid\":\"" + receiverId + "\""));
        // The expected payload is KNOWN written as uppercase hex, bytes 0x02 through 0x18, 46
        // characters.
        assertTrue(json, json.contains("\"payload\":\"02030405060708090A0B0C0D0E0F101112131415161718\""));
        assertTrue(json, json.contains("\"packet_format\":4"));
    }

    @Test
    public void unknownTransmitterGivesNoVisit() throws Exception {
        ShadowBluetoothLeScanner scanner = startService(SECRET);
        advertise(scanner, UNKNOWN, -70);
        // Seeing this resolve request on the server shows the unknown payload was sent for
        // resolution.
        String resolve = "/api/mbr/v1/transmitters/resolve/gen4/4142434445";
        waitFor(() -> !LocalServer.received(resolve).isEmpty());
        // The pause lets any response to the resolve request be handled; without it the two
        // empty-list checks could pass only because the reply had not been processed yet.
        Thread.sleep(500);
        assertTrue(recorder.arrivals.isEmpty());
        assertTrue(recorder.sightings.isEmpty());
    }

    @Test
    public void wrongSecretEndsInStartServiceFailed() throws Exception {
        LibraryExample.startProximity(app, KEY, "not-the-secret", recorder);
        // The service is created directly, without reading the started intent; only the failure
        // callback is checked.
        Robolectric.buildService(ProximityService.class).create();
        waitFor(() -> !recorder.failures.isEmpty());
        // The failure code is compared as an int, and the first message must begin with
        // "invalid_client".
        assertEquals(ProximityErrorCode.PROXIMITY_UNKNOWN_AUTH_FAILURE.getCode(), (int) recorder.failures.get(0));
        assertTrue(recorder.messages.get(0), recorder.messages.get(0).startsWith("invalid_client"));
    }

    @Test
    public void signInPageTokenIsKept() throws Exception {
        // Only initialize is called; no service is started for this test.
        Proximity.initialize(app, KEY, SECRET);
        ActivityController<ProximityOAuthWebActivity> controller =
                Robolectric.buildActivity(ProximityOAuthWebActivity.class).setup();
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        WebView webView = (WebView) content.getChildAt(0);
        // The shadow reports the URL the activity's web view loaded, which must be the local
        // server's authorize page.
        String page = shadowOf(webView).getLastLoadedUrl();
        assertTrue(page, page.startsWith("http://127.0.0.1:18080/oauth/authorize?"));

        // what the page's "Allow access" link leads the web view to
        String html = new String(new URL(page).openStream().readAllBytes(), StandardCharsets.UTF_8);
        // The first href on the fetched page is taken as the link the user would follow.
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        assertTrue(html, link.find());
        // The link is passed to the activity's WebViewClient as if the web view navigated there;
        // true means the client consumed the URL.
        boolean handled = shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link.group(1));

        assertTrue(handled);
        // The token is the run of lowercase hex digits after access_token=; if the pattern does
        // not match, replaceAll returns the whole link and the equality below fails.
        String token = link.group(1).replaceAll(".*access_token=([0-9a-f]+).*", "$1");
        assertEquals(token, ProximityContext.getInstance().getCredentials().getAuthToken());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void registerUserAndDeleteSessionDataReachTheServer() throws Exception {
        startService(SECRET);
        ProximityContext.Credentials credentials = ProximityContext.getInstance().getCredentials();
        RegisterUserRequest user = new RegisterUserRequest();
        user.setUserId("shopper-1");
        ResponseFuture<RegisterUserResponse> registered = new ResponseFuture<>();
        ProximityApiImpl.getInstance().registerUser(user, registered);
        // await blocks for the server's answer; registration must report the same receiver id the
        // credentials already hold.
        assertEquals(credentials.getReceiverId(), registered.await().getReceiverId());

        DeleteSessionDataRequest cleanup = new DeleteSessionDataRequest();
        cleanup.setReceiverId(credentials.getReceiverId());
        cleanup.setAccessToken(credentials.getAuthToken());
        ResponseFuture<DeleteSessionDataResponse> deleted = new ResponseFuture<>();
        ProximityApiImpl.getInstance().deleteSessionData(cleanup, deleted);
        // The server must report exactly one deleted item for this receiver.
        assertEquals(1, (int) deleted.await().getDeleted());
    }

    @Test
    public void resolvingWithoutATokenAsksForAuthorizationAndSendsNothing() throws Exception {
        // The count is taken first, so requests recorded before this test do not affect the final
        // comparison.
        int before = LocalServer.received("/api/mbr/v1/transmitters/").size();
        ResolveTransmittersRequest request = new ResolveTransmittersRequest();
        // No service was started and setUp cleared the singletons, so no auth token is stored when
        // an empty Sighting is resolved.
        request.setSighting(new Sighting());
        ResponseFuture<ResolveTransmittersResponse> resolved = new ResponseFuture<>();
        ProximityApiImpl.getInstance().resolveSightingTransmitters(request, resolved);
        try {
            resolved.await();
            fail("resolved without a token");
        } catch (Exception e) {
            // The error message is the code, a colon and the text, and must match exactly.
            assertEquals(ProximityError.PROXIMITY_REQUIRES_AUTHORIZATION.getCode() + ": AuthToken can not be null or empty",
                    e.getMessage());
        }
        // An unchanged count shows the request never left the client.
        assertEquals(before, LocalServer.received("/api/mbr/v1/transmitters/").size());
    }

    /** The example's calls, then Android creating the service they start; waits until it scans. */
    private ShadowBluetoothLeScanner startService(String secret) throws Exception {
        LibraryExample.startProximity(app, KEY, secret, recorder);
        // The started intent must name ProximityService; Robolectric does not create services on
        // its own, so the test builds one with that intent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ProximityService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(ProximityService.class, started).create();
        ShadowBluetoothLeScanner scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        // Waiting on either scanning or a failure ends a rejected start early; the next assert
        // then prints the recorded messages.
        waitFor(() -> !scanner.getScanCallbacks().isEmpty() || !recorder.failures.isEmpty());
        assertTrue("start failed: " + recorder.messages, recorder.failures.isEmpty());
        return scanner;
    }

    /** Hands the engine's scan callback a result with 16-bit service data for FEFD (a 23-byte payload). */
    private static void advertise(ShadowBluetoothLeScanner scanner, byte[] payload, int rssi) {
        // The record is 7 header bytes plus the payload; for 23 bytes that is 30.
        byte[] record = new byte[7 + payload.length];
        // The first AD structure is length 2, type 0x01 (flags), value 0x06. The second has length
        // 3+n, covering type 0x16 (16-bit service data), the UUID FD FE (0xFEFD, little-endian)
        // and the payload, so 26 for 23 bytes.
        System.arraycopy(new byte[] {2, 0x01, 0x06, (byte) (3 + payload.length), 0x16, (byte) 0xFD, (byte) 0xFE}, 0, record, 0, 7);
        System.arraycopy(payload, 0, record, 7, payload.length);
        // parseFromBytes is not public API, so it is called through reflection.
        ScanRecord scanRecord = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ClassParameter.from(byte[].class, record));
        ScanResult result = new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"),
                scanRecord, rssi, System.nanoTime());
        // The result goes to the first registered callback, so startService must have found one.
        scanner.getScanCallbacks().iterator().next().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
    }

    private static byte[] range(int first, int count) {
        byte[] bytes = new byte[count];
        // The cast wraps sums above 127 into negative bytes; range(2, 23) gives 0x02..0x18.
        for (int i = 0; i < count; i++) bytes[i] = (byte) (first + i);
        return bytes;
    }

    private static String gunzip(byte[] body) throws Exception {
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Waits up to 15 seconds, checking every 50 ms.
        long until = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
        // The condition is evaluated once more after the loop, so one that becomes true at the
        // deadline still passes; otherwise the test fails with "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * The test thread polls these lists while listener calls can arrive from SDK threads, so
     * copy-on-write lists are used.
     */
    private static final class Recorder implements ProximityListener, VisitListener {
        final List<Integer> failures = new CopyOnWriteArrayList<>();
        final List<String> messages = new CopyOnWriteArrayList<>();
        final List<Visit> arrivals = new CopyOnWriteArrayList<>();
        final List<Integer> sightings = new CopyOnWriteArrayList<>();

        @Override
        public void startServiceFailed(int errorCode, String errorMessage) {
            // failures and messages are appended together, so the same index in each belongs to
            // the same failure.
            failures.add(errorCode);
            messages.add(errorMessage);
        }

        @Override
        public void didArrive(Visit v) {
            arrivals.add(v);
        }

        @Override
        public void receivedSighting(Visit v, Date timeStamp, Integer rssi) {
            // Only the RSSI is kept; the visit and timestamp are dropped, and departures are
            // ignored.
            sightings.add(rssi);
        }

        @Override
        public void didDepart(Visit v) {
        }
    }
}
