/*
 * Logs a fixed message, initializes the beacon scanner through ProximityManager for the owning
 * service and lets the task chain continue. In the scanner chain built by ServiceState it runs
 * right after the BOOTING status task.
 */
package com.dratelin.services;

import com.dratelin.ProximityManager;
import com.dratelin.SdkLog;

class ScannerInitState extends ProximityService.ProximityServiceTask {
	public ScannerInitState(ProximityService proximityservice) {
		proximityservice.super();
	}

	@Override
	public void execute(StateTask statetask) {
		int decode6 = ENCODED[6];
		SdkLog.info(decodeString(decode6, decode6, decode6).intern());
		ProximityManager.initScanner(getService());
		statetask.proceed();
	}

	// Decodes one of the obfuscated string constants held in ENCODED.
	private static String decodeString(int i, int j, int k) {
		// Length is 2 j plus 29, the start offset is 4 minus 2 i and the first byte is 91 minus 3
		// k. Each next byte subtracts the following table entry.
		int length = j * 2 + 29;
		byte[] encoded = ENCODED;
		int pos = 4 - i * 2;
		int value = 91 - k * 3;
		byte[] arrayOfByte = new byte[length];
		int end = length - 1;
		int t;
		if (encoded == null) {
			t = 0;
			value = pos + -value;
			pos++;
		} else {
			t = 0;
		}
		while (true) {
			arrayOfByte[t] = (byte) value;
			if (t == end) {
				return new String(arrayOfByte, 0);
			}
			t++;
			value += -encoded[pos];
			pos++;
		}
	}
	
	private static final byte[] ENCODED = {2, 94, -128, -120, 25, -13, 0, -5, -9, 61, -51, -18, -15, 0, 11, -5, 7, 71, -51, 15, -7, 43, -65, -18, 83, -83, 16, 2, -13, 0, 9, -13};
	
	private static int KEY = 174;
	

}
