/*
 * Binds the owning ProximityService to itself as one step of a state's task chain, logs a fixed
 * message and lets the chain go on. The bind goes through ProximityManager's shared connection.
 * The step proceeds at once instead of waiting for the connection callback.
 */
package com.dratelin.services;

import android.content.Context;
import android.content.Intent;

import com.dratelin.ProximityManager;
import com.dratelin.SdkLog;

class BindServiceState extends ProximityService.ProximityServiceTask {
	public BindServiceState(ProximityService proximityservice) {
		// Qualified super call: the given service becomes the enclosing instance of the inner
		// ProximityServiceTask superclass.
		proximityservice.super();
	}

	@Override
	public void execute(StateTask statetask) {
		ProximityService servicee = getService();
		Context localContext = servicee;
		Intent localIntent = new Intent(this.getService(),
				ProximityService.class);
		// BIND_AUTO_CREATE makes the system create the service if needed and keep it while this
		// binding lasts.
		localContext.bindService(localIntent, ProximityManager
				.getServiceConnection(), Context.BIND_AUTO_CREATE);
		int inde_14_val = ENCODED[14];
		SdkLog.info(decodeString(inde_14_val, inde_14_val, inde_14_val).intern());
		statetask.proceed();
	}

	// Decodes one of the obfuscated string constants held in ENCODED.
	private static String decodeString(int i, int j, int k) {
		byte[] encoded = ENCODED;
		// The start offset, the length and the first byte all come from the arguments, and each
		// later byte is the previous one plus three minus the next table entry.
		int pos = 4 - k * 2;
		int length = 47 - j * 2;
		int value = i * 3 + 91;
		byte[] arrayOfByte = new byte[length];
		int t;
		if (encoded == null) {
			t = 0;
			value = -length + value + 3;
			pos++;
		} else {
			t = 0;
		}
		while (true) {
			arrayOfByte[t] = (byte) value;
			if (++t == length) {
				return new String(arrayOfByte, 0);
			}
			value = -encoded[pos] + value + 3;
			pos++;
		}
	}

	private static final byte[] ENCODED = { 36, -66, -94, -69, 28, -10, 3, -2, -6, 64, -35, -24, 1, 5, 0, 2, 72, -63,
			-4, -2, 13, 2, 4, 71, -81, 8, 82, -81, 15, 6, 72, -82, 10, 13, 2, -10, 9, -10, 19, -2, 10, 74, -80, 17,
			-10, -1, 16, 9, 1, 58 };

	private static int KEY = 208;

}
