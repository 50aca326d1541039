/*
 * Unchecked exception that can carry a default message, a caller's message or a cause. The
 * no-argument and cause constructors use the same message decoded from ENCODED. The String
 * constructor passes the caller's text through unchanged.
 */
package com.dratelin.services;

public class MisconfiguredSDKException extends RuntimeException {
    private static final String sDefaultErrorMessage = "assets/mobiquity.properties or AndroidManifest.xml misconfiguration, check it out.";
    /**
     * Explicit serialization version, so serialized instances stay readable as long as this value
     * is unchanged.
     */
    static final long serialVersionUID = -5057795523926068748L;

    public MisconfiguredSDKException() {
        super(decodeString(ENCODED[62], ENCODED[62], ENCODED[62]).intern());
    }

    public MisconfiguredSDKException(String message) {
        super(message);
    }

    public MisconfiguredSDKException(Throwable throwable) {
        // The Throwable is kept as the cause, while the message stays the decoded default rather
        // than the cause's text.
        super(decodeString(ENCODED[62], ENCODED[62], ENCODED[62]).intern(), throwable);
    }

	private static final byte[] ENCODED = { 113, -103, 22, 32, 20, 2, -12, 17, 1, -66, 64, 4, -11, 9, 10, 6, -10, 13, 7, -73,
			68, 4, -1, 3, -9, 15, 4, -9, -2, 16, -81, 81, 5, -80, 35, 47, -8, 16, -1, -4, -3, -21, 22, 15, -3, -1, 1,
			16, 3, -68, 76, -9, 1, -74, 79, -2, 12, -14, 14, 1, -6, 5, 0, 16, -1, -15, 21, -9, 8, 1, -64, -10, 69, 7,
			-1, 0, 10, -73, 75, 13, -82, 81, 8, 1, -68 };

	private static int KEY = 221;

	// Decodes one of the obfuscated string constants held in ENCODED.
	private static String decodeString(int i, int j, int k) {
		// j sets the start offset, i the first byte and k the length. Each next byte adds the
		// table entry and subtracts two.
		int start = j * 2 + 4;
		int value = 97 - i * 2;
		int length = 82 - k * 3;
		byte[] encoded = ENCODED;
		byte[] arrayOfByte = new byte[length];
		int end = length - 1;
		int t;
		int pos;
		if (encoded == null) {
			t = 0;
			pos = start;
			pos++;
			value = value + start - 2;
		} else {
			t = 0;
			pos = start;
		}
		while (true) {
			arrayOfByte[t] = (byte) value;
			if (t == end) {
				return new String(arrayOfByte, 0);
			}
			t++;
			byte delta = encoded[pos];
			pos++;
			value = delta + value - 2;
		}
	}
}
