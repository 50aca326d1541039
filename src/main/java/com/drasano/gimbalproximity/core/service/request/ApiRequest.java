/*
 * Builds REST endpoint URLs from a configured or default base plus a fixed API path, and runs
 * subclass requests off the caller's thread. sendAsync wraps the request, payload, callback and
 * template in a Runnable and hands it to the shared BackgroundExecutor. When that Runnable runs,
 * it calls process and turns any exception into one onError call. HTTP client errors get their
 * code and reason from CompositeErrorParser; other exceptions get the unknown-type code and their
 * message. Each URL helper reads ServerConfig when it is called, so a config change applies to the
 * next URL built.
 */
package com.drasano.gimbalproximity.core.service.request;

import com.ralrelix.logging.LogLevelChecker;
import com.ralrelix.proximity.ProximityError;
import com.qlabs.sdk.SdkFactory;
import com.drasano.gimbalproximity.ResponseCallback;
import com.drasano.gimbalproximity.core.executor.BackgroundExecutor;
import com.drasano.gimbalproximity.core.config.ServerConfig;
import com.drasano.gimbalproximity.core.service.protocol.ServerError;
import com.drasano.gimbalproximity.core.service.protocol.errors.CompositeErrorParser;
import com.drasano.gimbalproximity.core.sighting.Sighting;

import org.springframework.util.StringUtils;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestTemplate;

/**
 * Base for the REST calls: static helpers build the endpoint URLs, and subclasses do the actual
 * HTTP exchange in process.
 */
public abstract class ApiRequest<T, V> {
    static final LogLevelChecker logger = SdkFactory.getLogger(ApiRequest.class.getSimpleName());
    /**
     * Has no leading slash, and base and prefix are joined as they are, so a configured base must
     * end with its own slash.
     */
    private static final String BASE = "api/mbr/v1/";

    /**
     * Joins base, prefix and uri with no separators added, e.g. uri "receivers/r1/sightings" gives
     * <base>api/mbr/v1/receivers/r1/sightings.
     */
    protected static String apiUrl(String uri) {
        return baseUrl() + BASE + uri;
    }

    /**
     * hasText also treats whitespace-only values as unset.
     */
    private static String baseUrl() {
        String url = ServerConfig.getInstance().getUrl();
        // use the default url when none is set or the configured one starts with '$'
        boolean useDefault = !StringUtils.hasText(url) || url.startsWith("$");
        url = useDefault ? DEFAULT : url;
        return url;
    }

    protected static String receiverSightingsUrl(String receiverId) {
        String uritxt = String.format("%s%s%s", "receivers/", receiverId, "/sightings");
        uritxt = ApiRequest.apiUrl(uritxt);
        return uritxt;
    }

    /**
     * Skips the api/mbr/v1/ prefix that apiUrl adds: oauthUrl("token") gives <base>oauth/token.
     */
    public static String oauthUrl(String uri) {
        return String.format("%s%s%s", baseUrl(), "oauth/", uri);
    }

    /**
     * Gives <base>api/mbr/v1/receivers/{id}/users?access_token={token}; the token is inserted
     * without any check, so a null token becomes the text null.
     */
    protected static String receiverUsersUrl(String receiverId, String accessToken) {
        String uritxt = String.format("%s%s%s", "receivers/", receiverId, "/users");
        uritxt = withAccessToken(uritxt, accessToken);
        return uritxt;
    }

    /**
     * Payload and service id go into the path unchanged: payload P and service S give
     * <base>api/mbr/v1/transmitters/resolve/P/receiver/S.
     */
    public static String transmitterResolveUrl(String payload, String serviceId) {
        String uritxt = String.format("%s%s%s%s", "transmitters/resolve/",payload,"/receiver/", serviceId);
        uritxt = ApiRequest.apiUrl(uritxt);
        return uritxt;
    }

    /**
     * The payload must be at least 34 characters long, or substring throws
     * StringIndexOutOfBoundsException.
     */
    public static String transmitterResolveGen4Url(String payload, String serviceId) {
    	// the 32 characters that follow the first two
    	String resolve = payload.substring(2, 34);
        String uritxt = String.format("%s%s%s%s", "transmitters/resolve/gen4/",resolve,"/receiver/", serviceId);
        uritxt = ApiRequest.apiUrl(uritxt);
        return uritxt;
    }

    /**
     * Builds its query the same way as resolveUrl, with /lookahead/24 added to the path before the
     * query.
     */
    public static String lookaheadUrl(Sighting sighting, String accessToken) {
        String uritxt = String.format("%s%s%s%s", "transmitters/resolve/",sighting.getPayload(),"/lookahead/",DEFAULT_LOOKAHEAD_24_HOURS);
        uritxt = ApiRequest.apiUrl(uritxt);
        String withToken = appendAccessToken(uritxt, accessToken);
        // appendAccessToken returns null when there is no usable token, so the service id then
        // opens the query with '?' rather than following the token with '&'.
        String joiner = withToken != null ? "&service_id=" : "?service_id=";
        uritxt = withToken != null ? withToken : uritxt;
        uritxt = String.format("%s%s%s", uritxt, joiner, sighting.getServiceId());
        return uritxt;
    }

    /**
     * Always adds the access_token parameter, unlike appendAccessToken; the trailing empty string
     * adds nothing.
     */
    private static String withAccessToken(String uri, String accessToken) {
        String uritxt = ApiRequest.apiUrl(uri);
        uritxt = String.format("%s%s%s%s", uritxt, "?access_token=", accessToken, "");
        return uritxt;
    }

    /**
     * With token t and service s:
     * <base>api/mbr/v1/transmitters/resolve/P?access_token=t&service_id=s; without a token the
     * query is only ?service_id=s.
     */
    public static String resolveUrl(Sighting sighting, String accessToken) {
        String uritxt = String.format("%s%s%s", "transmitters/resolve/",sighting.getPayload(),"");
        uritxt = ApiRequest.apiUrl(uritxt);
        String withToken = appendAccessToken(uritxt, accessToken);
        String joiner = withToken != null ? "&service_id=" : "?service_id=";
        uritxt = withToken != null ? withToken : uritxt;
        uritxt = String.format("%s%s%s", uritxt, joiner, sighting.getServiceId());
        return uritxt;
    }

    public static String configurationUrl(String serviceId) {
        String uritxt = String.format("receivers/%s/configuration", serviceId);
        uritxt = ApiRequest.apiUrl(uritxt);
        return uritxt;
    }

    /**
     * Here the access token is a path segment, not a query parameter: receivers/S/configuration/T.
     */
    public static String receiverConfigurationUrl(String serviceId, String accessToken) {
        String uritxt = String.format("receivers/%s/configuration/%s", serviceId, accessToken);
        uritxt = ApiRequest.apiUrl(uritxt);
        return uritxt;
    }

    protected static String cleanupUrl(String receiverId, String accessToken) {
        String uritxt = String.format("%s%s%s", "receivers/", receiverId, "/cleanup");
        uritxt = withAccessToken(uritxt, accessToken);
        return uritxt;
    }

    /**
     * Returns null, not the bare url, when either argument is null, empty or whitespace-only;
     * callers test for null to choose the next query separator.
     */
    private static String appendAccessToken(String url, String accessToken) {
        if (StringUtils.hasText(url) && StringUtils.hasText(accessToken)) {
            return String.format("%s?access_token=%s", url, accessToken);
        }

        return null;
    }

    /**
     * Returns at once; results and errors reach the caller only through responseCallback, once the
     * executor runs the task.
     */
    public final void sendAsync(final T requestPayload, final ResponseCallback<V> responseCallback, final RestTemplate template) {
        Runnable asyncHttpExecutor =
                new AsyncHttpExecutor<T, V>(this, requestPayload, responseCallback, template);
        BackgroundExecutor.getInstance().execute(asyncHttpExecutor);
    }

    /**
     * Performs the blocking exchange and reports through the callback; any exception it throws
     * becomes an onError call in AsyncHttpExecutor.
     */
    public abstract void process(T requestPayload, ResponseCallback<V> responseCallback, RestTemplate template);

    private static final String DEFAULT = "https://api.beacon-service.example/";
    private static final CharSequence DEFAULT_LOOKAHEAD_24_HOURS = "24";

    /**
     * Carries one request and its arguments to the executor.
     */
    private static final class AsyncHttpExecutor<T, V> implements Runnable {
        private final ApiRequest<T, V> request;
        private final T requestPayload;
        private final ResponseCallback<V> responseCallback;
        private final RestTemplate template;

        AsyncHttpExecutor(ApiRequest<T, V> request, T requestPayload, ResponseCallback<V> responseCallback, RestTemplate template) {
            this.request = request;
            this.requestPayload = requestPayload;
            this.responseCallback = responseCallback;
            this.template = template;
        }

        @Override
        public final void run() {
            try {
                request.process(requestPayload, responseCallback, template);
            } catch (Exception e) {
                int code = ProximityError.PROXIMITY_UNKNOWN_TYPE.getCode();
                String reason = "Error is:" + e.getMessage();
                if (e instanceof HttpClientErrorException) {
                    HttpClientErrorException httpError = (HttpClientErrorException) e;
                    // The fallback parser always returns a ServerError, so this result is non-null
                    // unless a parser throws; a body that fits neither JSON format keeps the raw
                    // body as the reason.
                    ServerError serverError = new CompositeErrorParser().parse(httpError.getResponseBodyAsString());
                    code = serverError.getCode();
                    reason = serverError.getReason();
                }
                responseCallback.onError(code, reason);
            }
        }
    }
}
