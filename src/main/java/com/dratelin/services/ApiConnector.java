/*
 * Builds the HTTP client and Retrofit API for the proximity service, as one step in a chain of
 * service tasks. execute reads timeouts, endpoint and credentials from the SDK settings. It sets
 * up an Apache client with a plain scheme, a TLS scheme and Basic credentials, then wraps that
 * client for Retrofit with a Gson converter that knows the SDK's enum types. It stores the
 * resulting BeaconApi through setApi and then hands control to the next task. If client setup
 * throws, the state becomes SSLERROR and the chain stops there.
 */
package com.dratelin.services;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dratelin.DeviceInfo2;
import com.dratelin.ProximityManager;
import com.dratelin.SdkLog;
import com.dratelin.gson.DisplayTypeDeserializer;
import com.dratelin.gson.EnumSerializer;
import com.dratelin.gson.FrequencyTypeDeserializer;
import com.dratelin.gson.PoiTypeDeserializer;
import com.dratelin.gson.ResourceTypeDeserializer;
import com.dratelin.model.content.Notification;
import com.dratelin.model.content.POI;
import com.dratelin.model.content.Resource;
import com.dratelin.model.stats.TrackingAudience;
import com.dratelin.model.stats.TrackingUser;
import com.dratelin.model.stats.TrackingValue;
import com.dratelin.network.BasicAuthInterceptor;
import com.dratelin.network.BasicCredentialsProvider;
import com.dratelin.network.BeaconApi;
import com.dratelin.network.KeepAliveStrategy;
import com.dratelin.network.RetrofitErrorHandler;

import com.dratelin.settings.Settings;

import java.io.IOException;
import java.security.KeyStore;

import org.apache.http.HttpVersion;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

import retrofit.RestAdapter;
import retrofit.client.ApacheClient;
import retrofit.client.Client;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;

class ApiConnector extends ProximityService.ProximityServiceTask {
    public ApiConnector(ProximityService service) {
        // ProximityServiceTask is an inner class of ProximityService, so its constructor must be
        // bound to an enclosing service instance, which this qualified super call supplies.
        service.super();
    }

    @Override
    public void execute(StateTask nextTask) {

        // Both values come straight from settings and go to HttpConnectionParams, which counts
        // them in milliseconds and treats zero as no timeout.
        int connectionTimeout = ProximityManager.getSettings().getConnectTimeout();
        int soTimeout = ProximityManager.getSettings().getReadTimeout();

        BasicHttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, connectionTimeout);
        HttpConnectionParams.setSoTimeout(params, soTimeout);
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        byte charsetKey = encodedBytes[35];
        // The content charset name is rebuilt from the byte table, and both key arguments derive
        // from the same table entry.
        HttpProtocolParams.setContentCharset(params, decode(29, charsetKey, charsetKey | 0x18));
        // Every request carries the device description as its User-Agent header.
        HttpProtocolParams.setUserAgent(params, DeviceInfo2.getDeviceDescription());

        DefaultHttpClient defaultHttpClient;
        KeyStore keyStore;

        try {
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream and a null password initialises an empty key store, and a
            // key store must be loaded before it can be used.
            keyStore.load(null, null);

            SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
            // Hostnames on TLS connections are checked with the browser-compatible verifier.
            socketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            // Two schemes are registered: one on port 80 with plain sockets and one on port 443
            // with the SSL factory above, and both scheme names are rebuilt from the byte table.
            schemeRegistry.register(new Scheme(decode(30, 40, encodedBytes[7]), PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme(decode(29, encodedBytes[6], encodedBytes[7]), socketFactory, 443));

            // A thread-safe connection manager lets this single client serve requests from several
            // threads at once.
            ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(params, schemeRegistry);
            defaultHttpClient = new DefaultHttpClient(ccm, params);
            String appKey = ProximityManager.getSettings().getAppKey();
            String secretKey = ProximityManager.getSettings().getSecret();

            // The app key and secret become the Basic credentials, and inserting the interceptor
            // at index 0 puts it ahead of any other request interceptor.
            BasicCredentialsProvider provider = new BasicCredentialsProvider(appKey, secretKey);
            defaultHttpClient.setCredentialsProvider(provider);
            defaultHttpClient.addRequestInterceptor(new BasicAuthInterceptor(), 0);
            defaultHttpClient.setKeepAliveStrategy(new KeepAliveStrategy(KEEP_ALIVE_DURATION_MILLIS));
        }
        catch(Exception e) {
            // Any exception from the block above, not only a TLS one, is logged with its message
            // and reported as SSLERROR, and returning here means nextTask.proceed is not called.
            Log.i(decode(25, encodedBytes[21], encodedBytes[35]), e.getMessage());
            this.setState(ProximityService.ServiceStatus.SSLERROR);
            return;
        }
     
        // registerTypeHierarchyAdapter also matches subclasses, which covers enum constants that
        // have their own bodies. The tracking, audience and user-role enums share EnumSerializer,
        // while the resource, POI and notification types each get a dedicated adapter.
        Gson gson = new GsonBuilder().registerTypeHierarchyAdapter(TrackingValue.Type.class, new EnumSerializer<>())
            .registerTypeHierarchyAdapter(TrackingValue.ExtType.class, new EnumSerializer<>())
            .registerTypeHierarchyAdapter(TrackingValue.Action.class, new EnumSerializer<>())
            .registerTypeHierarchyAdapter(TrackingAudience.Ethnicity.class, new EnumSerializer<>())
            .registerTypeHierarchyAdapter(TrackingAudience.MaritalStatus.class, new EnumSerializer<>())
            .registerTypeHierarchyAdapter(TrackingAudience.Education.class, new EnumSerializer<>())
            .registerTypeHierarchyAdapter(TrackingAudience.Gender.class, new EnumSerializer<>())
            .registerTypeHierarchyAdapter(TrackingUser.Role.class, new EnumSerializer<>())
            .registerTypeHierarchyAdapter(Resource.Type.class, new ResourceTypeDeserializer())
            .registerTypeHierarchyAdapter(POI.Type.class, new PoiTypeDeserializer())
            .registerTypeHierarchyAdapter(Notification.FrequencyType.class, new FrequencyTypeDeserializer())
            .registerTypeHierarchyAdapter(Notification.DisplayType.class, new DisplayTypeDeserializer())
            .create();
        // The endpoint is the base URL for every BeaconApi call. DelegatingClient wraps the Apache
        // client so that Retrofit sees only the Client interface, and RetrofitErrorHandler
        // receives failed calls.
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(ProximityManager.getSettings().getEndpoint())
            .setLogLevel(RestAdapter.LogLevel.FULL)
            .setConverter(new GsonConverter(gson))
            .setClient(new DelegatingClient(new ApacheClient(defaultHttpClient)))
            .setErrorHandler(new RetrofitErrorHandler())
            .build();
        Settings settings = ProximityManager.getSettings();
        // Logging starts at FULL and drops to NONE unless settings are present and in debug mode,
        // so full request logs appear only while debugging.
        if(settings != null && !settings.isDebug()) {
            restAdapter.setLogLevel(RestAdapter.LogLevel.NONE);
        }

        // The Retrofit proxy is stored before the next task proceeds, so tasks later in the chain
        // can use it.
        this.setApi(restAdapter.create(BeaconApi.class));
        byte logKey = encodedBytes[35];
        // A fixed message is logged once setup has completed.
        SdkLog.info(decode(logKey, logKey | 0x25, -encodedBytes[25]));
        nextTask.proceed();
    }


    private static final int KEEP_ALIVE_DURATION_MILLIS = 20000;
    
    /**
     * Every decode call in this class reads this table, and none of them writes to it.
     */
    private static final byte[] encodedBytes = {(byte)20, (byte)80, (byte)-56, (byte)126, (byte)-1, (byte)-16, (byte)4, (byte)5, (byte)1, (byte)-15, (byte)8, (byte)2, (byte)9, (byte)-3, (byte)-7, (byte)-28, (byte)10, (byte)-3, (byte)2, (byte)6, (byte)-64, (byte)48, (byte)15, (byte)12, (byte)-3, (byte)-18, (byte)-4, (byte)-71, (byte)48, (byte)-18, (byte)4, (byte)-46, (byte)75, (byte)-12, (byte)12, (byte)0, (byte)-11, (byte)0, (byte)-10, (byte)-5, (byte)2, (byte)-10, (byte)-74, (byte)73, (byte)-14, (byte)21, (byte)-23, (byte)10, (byte)9, (byte)-3, (byte)-7, (byte)0, (byte)-4, (byte)-17, (byte)-28, (byte)8};
    private static int decodeKey = 177;
    
    // Rebuilds an encoded string constant from the byte table.
    private static String decode(int encodedStart, int decodeParam, int decodeKeyParam) {
        // The first argument sets the length (34 minus it), the second sets the table position
        // before the first read (51 minus it), and the third sets the first output byte (109 minus
        // it).
        int byteCount = (34 - encodedStart);
        int encodedIndex = (51 - decodeParam);
        int decodedByte = (109 - decodeKeyParam);
        byte[] encodedData = encodedBytes;
        byte[] result = new byte[byteCount];
        int offset;
        if(encodedData == null) {
            decodedByte = encodedIndex + byteCount + 3;
            offset = 0;
        } else {
            offset = 0;
        }
        
        // Each later byte is the previous byte plus the next table entry plus 3, reading the table
        // forward. The first byte is written before the length test, so byteCount must be at least
        // 1.
        while(true) {
            int next = offset + 1;
            result[offset] = (byte)decodedByte;
            if(next == byteCount) {
                // The hibyte constructor maps each byte to the char with its unsigned value, and
                // intern returns one shared instance for each distinct result.
                String resultString = new String(result, 0);
                return resultString.intern();
            }else{
            	encodedIndex++;
            	decodedByte = encodedData[encodedIndex] + decodedByte + 3;
            	offset = next;
            }
        }
    }
    
    /**
     * Forwards every request to the wrapped client unchanged, returning its response and throwing
     * whatever that client throws.
     */
    public static class DelegatingClient implements Client {
        private Client delegate;

        public DelegatingClient(Client delegate) {
            this.delegate = delegate;
        }

        @Override
        public Response execute(Request request) throws IOException {
            return this.delegate.execute(request);
        }

    }
}
