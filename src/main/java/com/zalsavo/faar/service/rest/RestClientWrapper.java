package com.zalsavo.faar.service.rest;

import android.os.Handler;
import android.os.Looper;

import com.qlabs.logging.SdkFactory;
import com.ralrelix.logging.AppLogger;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.rest.privateapi.RestClient;
import com.dorrizo.usercontext.protocol.ContextConnectorError;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the calls to the user-context service off the caller's thread, one at a time in the order they
 * are made (so a call made after the user's registration sees its ids), and hands each result or
 * failure to its callback on the main thread.
 */
public class RestClientWrapper {

    /** One call to the service through the client. */
    public interface Call<T> {
        T run(RestClient client) throws Exception;
    }

    private static final AppLogger logger = SdkFactory.getLogger(RestClientWrapper.class.getName());
    private static final ExecutorService CALLS = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "faar-rest");
        thread.setDaemon(true);
        return thread;
    });

    private final RestClient restClient;

    /** No flag is defined: callers pass 0. */
    public RestClientWrapper(RestClient restClient, byte flags) {
        this.restClient = restClient;
    }

    public <T> void call(final Call<T> call, final ServiceCallback<T> callback) {
        CALLS.execute(() -> {
            Runnable answer;
            try {
                final T result = call.run(restClient);
                answer = () -> callback.success(result);
            } catch (final Exception e) {
                logger.warn("Service call failed: {}", e.toString());
                answer = () -> callback.failure(ContextConnectorError.UNEXPECTED_CONTEXT_CONNECTOR_ERROR.getErrorCode(),
                        String.valueOf(e.getMessage()));
            }
            new Handler(Looper.getMainLooper()).post(answer);
        });
    }
}
