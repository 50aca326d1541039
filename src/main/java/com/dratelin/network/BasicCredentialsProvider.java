/*
 * Credentials provider that hands out one fixed username and password pair, whatever scope is
 * asked for. The pair is set once in the constructor. setCredentials and clear throw
 * UnsupportedOperationException with a message built by decodeString, so the stored pair cannot be
 * replaced or removed through this interface.
 */
package com.dratelin.network;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;

public class BasicCredentialsProvider implements CredentialsProvider {
    private static final byte[] encodedStrings = {
            107, 66, 25, -12, -30, -13, 0, -1, -5, 84, -67, -9, 7, 4, -17, 82, -67, -15, 13, 1, -1,
            -9, -6, 11, 8, -11, -7, 83, -79, 1, 78, -84, 12, -1, -10, 83, -80, -2, 3, -7, 13, 5, -1,
            -13, 68, -30, -13, 0, -1, -5, 84, -83, 14, -15, 84, -67, -15, 13, 1, -1, -9, -6, 11, 8,
            -11, -7, 83, -79, 1, 78, -84, 12, -1, -10, 83, -80, -2, 3, -7, 13, 5, -1, -13, 68,
    };
    private static int seed = 118;
    private Credentials credentials;

    public BasicCredentialsProvider(String username, String password) {
        credentials = new UsernamePasswordCredentials(username, password);
    }

    @Override
    public void setCredentials(AuthScope authScope, Credentials credentials) {
        int idx = encodedStrings[19];
        int end = encodedStrings[6];
        throw new UnsupportedOperationException(decodeString(idx, end, (end | 40)).intern());
    }

    @Override
    public Credentials getCredentials(AuthScope authScope) {
        // authScope is ignored, so the same credentials answer every host, port and realm the
        // client asks about.
        return credentials;
    }

    @Override
    public void clear() {
        int idx = encodedStrings[6];
        throw new UnsupportedOperationException(decodeString(idx, idx, encodedStrings[7]).intern());
    }

    // Decodes one of the strings stored in encodedStrings.
    private static String decodeString(int xx, int number1, int number2) {
        // Builds a string as a running difference. The first byte is 67 - 2*number1, each later
        // byte subtracts the next table entry starting at index number2 + 5, and the length is 42
        // - 2*xx.
        int i = number2 + 4;
        int value = 67 - number1 * 2;
        xx = 42 - xx * 2;
        byte[] buffer = encodedStrings;
        byte[] bytes = new byte[xx];
        int limit = xx - 1;
        int j = 0;
        if (buffer == null) {
            value += -i;
            j = 0;
        }
        while (true) {
            i++;
            bytes[j] = (byte) value;
            if (j == limit) break;
            value += -buffer[i];
            j++;
        }
        // The hibyte constructor maps each byte to the low 8 bits of a char whose high byte is
        // zero.
        return new String(bytes, 0);
    }
}
