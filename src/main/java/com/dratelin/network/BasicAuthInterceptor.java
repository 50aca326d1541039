/*
 * Before a request is sent, attaches preemptive Basic authentication when the context holds no
 * auth scheme yet. It reads the auth state, the credentials provider and the target host from
 * context attributes whose names come from decodeString. It then asks the provider for credentials
 * scoped to that host and port and installs a BasicScheme with them. Nothing changes when the
 * state already has a scheme or the provider returns null.
 */
package com.dratelin.network;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.AuthState;
import org.apache.http.auth.Credentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.protocol.HttpContext;

public class BasicAuthInterceptor implements HttpRequestInterceptor {
    private static final byte[] encodedStrings = {
            88, 115, -112, -43, 12, 0, -4, -66, 51, 20, -1, -12, -58, 70, -19, 17, -11, -2, 15, -71,
            70, -16, 12, 1, -11, 12, 0, -4, -66, 51, 20, -1, -12, -58, 53, 15, -13, -1, 1, 9, 6, -11,
            -8, 11, 7, -70, 67, 2, -3, 7, -13, -5, 1, 13, 12, 0, -4, -66, 70, -19, 17, -11, -2, 15,
            -21, 9, 7, 4, 1,
    };
    private static int seed = 1;

    @Override
    public void process(HttpRequest httpRequest, HttpContext httpContext) throws HttpException,
            IOException {
        // Each lookup expects its attribute to be set in the context; the cast result is
        // dereferenced below without a null check.
        AuthState authState = (AuthState) httpContext.getAttribute(decodeString(-encodedStrings[48], encodedStrings[5], 50).intern());

        // Only an empty auth state is filled, so a scheme already set is left untouched.
        if (authState.getAuthScheme() == null) {
            CredentialsProvider credentialsProvider =
                    (CredentialsProvider) httpContext.getAttribute(decodeString(encodedStrings[44], encodedStrings[5], 29).intern());
            HttpHost host = (HttpHost) httpContext.getAttribute(decodeString(encodedStrings[5], encodedStrings[5], encodedStrings[5]).intern());

            // Find credentials.
            Credentials credentials = credentialsProvider.getCredentials(new AuthScope(host.getHostName(), host.getPort()));

            // Without matching credentials the request goes out with no Authorization added here.
            if (credentials != null) {
                authState.setAuthScheme(new BasicScheme());
                authState.setCredentials(credentials);
            }
        }
    }

    // Decodes one of the strings stored in encodedStrings.
    private static String decodeString(int xx, int number1, int number2) {
        // Builds a string as a running sum. The first byte is 104 - 3*number1, each later byte
        // adds the next table entry starting at index 54 - number2, and the length is 2*xx + 16.
        int value = 104 - number1 * 3;
        int i = 53 - number2;
        xx = xx * 2 + 16;
        byte[] buffer = encodedStrings;
        byte[] bytes = new byte[xx];
        int limit = xx - 1;
        int j = 0;
        if (buffer == null) {
            value = limit + i;
            j = 0;
        }
        while (true) {
            i++;
            bytes[j] = (byte) value;
            if (j == limit) break;
            value += buffer[i];
            j++;
        }
        // The hibyte constructor makes each char the byte as its low 8 bits with a zero high byte.
        return new String(bytes, 0);
    }
}
