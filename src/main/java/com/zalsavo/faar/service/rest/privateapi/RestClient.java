package com.zalsavo.faar.service.rest.privateapi;

import com.drasano.gimbalproximity.core.config.ServerConfig;
import com.zalsavo.faar.json.JsonMapper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The user-context service's HTTP client: JSON both ways (the service's field names, see JsonMapper),
 * under the base URL of the setting "faar-server-url" in proximity.properties. Each call blocks until
 * the answer is read: callers go through RestClientWrapper, which runs them off the main thread.
 */
public class RestClient {

    public static final String URL_KEY = "faar-server-url";
    private static final int TIMEOUT_MS = 15000;

    private final String baseUrl = ServerConfig.getInstance().getUrl(URL_KEY);
    private final JsonMapper mapper = new JsonMapper();

    public <T> T get(String path, Class<T> type) throws IOException {
        return exchange("GET", path, null, type);
    }

    public <T> T post(String path, Object body, Class<T> type) throws IOException {
        return exchange("POST", path, mapper.toJson(body), type);
    }

    /** The answer as the type; null for an empty answer. Throws for a status other than 2xx. */
    private <T> T exchange(String method, String path, String body, Class<T> type) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestProperty("Accept", "application/json");
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                } finally {
                    out.close();
                }
            }
            int status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                throw new IOException(method + " " + path + ": HTTP " + status);
            }
            if (status == HttpURLConnection.HTTP_NO_CONTENT) {
                return null;
            }
            Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8);
            try {
                return mapper.fromJson(reader, type);
            } finally {
                reader.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
