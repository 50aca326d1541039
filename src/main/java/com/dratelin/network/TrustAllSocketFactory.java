/*
 * SSL socket factory for the Apache HTTP client that builds sockets from its own SSLContext,
 * initialised with trust managers from the given key store. The context's protocol name comes from
 * decodeString. The layered createSocket wraps an existing socket and checks the host name with
 * the inherited verifier before returning it. The unconnected variant returns a plain socket from
 * the same context.
 */
package com.dratelin.network;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TrustAllSocketFactory extends SSLSocketFactory {
    private static final byte[] encodedStrings = {
            66, 5, -32, -29, -8, 7,
    };
    private static int seed = 23;
    /**
     * Runs after the superclass constructor and before the rest of this constructor, so sslContext
     * exists when init is called below.
     */
    SSLContext sslContext = SSLContext.getInstance(decodeString(0, 0, 0).intern());

    public TrustAllSocketFactory(KeyStore trustStore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super(trustStore);

        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trustStore);
        // Null key managers mean no client certificate is offered, and a null SecureRandom selects
        // the default source.
        sslContext.init(null, tmf.getTrustManagers(), null);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        // verify throws when the host name does not match, so this method only returns sockets
        // that pass the check.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }

    @Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }

    // Decodes one of the strings stored in encodedStrings.
    private static String decodeString(int xx, int number1, int number2) {
        // The length is 4*number1 + 3, the first byte is 84 - 2*xx, and each later byte adds the
        // next table entry starting at index 4 - 4*number2.
        int limit = number1 * 4 + 3;
        int value = 84 - xx * 2;
        xx = 4 - number2 * 4;
        byte[] buffer = encodedStrings;
        byte[] bytes = new byte[limit];
        limit--;
        int i = 0;
        if (buffer == null) {
            value += limit;
            i = 0;
            xx++;
        }
        while (true) {
            bytes[i] = (byte) value;
            if (i == limit) break;

            int a = buffer[xx];
            i++;
            xx++;
            value += a;
        }
        // The hibyte constructor gives each char the byte as its low 8 bits and a zero high byte.
        return new String(bytes, 0);
    }
}
