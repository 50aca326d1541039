package com.dratelin.services;

import android.os.HandlerThread;

import com.dratelin.SdkLog;

/**
 * Quits the given HandlerThread. It keeps references to the service and the thread passed in.
 */
class ProximityService$2 extends ProximityService.ProximityServiceTask {
	ProximityService$2(ProximityService proximityservice,
			HandlerThread handlerthread) {
		// ProximityServiceTask is an inner class of ProximityService, so it needs an enclosing
		// instance.
		proximityservice.super();
		this.proximityService = proximityservice;
		this.thread = handlerthread;
	}

	@Override
	public void execute(StateTask statetask) {
		// This task never calls statetask.proceed(), so the step chain does not advance from here.
		this.thread.quit();
		SdkLog.debug(decodeString(0, 0, -1).intern());
	}

	final ProximityService proximityService;
	final HandlerThread thread;

	// Decodes one of the obfuscated string constants held in ENCODED.
	private static String decodeString(int i, int j, int k) {
		int pos = k + 4;
		byte[] encoded = ENCODED;
		int value = 81 - i * 3;
		int length = 19 - j * 4;
		byte[] arrayOfByte = new byte[length];
		int end = length - 1;
		int t;
		if (encoded == null) {
			t = -1;
			value = -end + pos - 4;
		} else {
			t = -1;
		}
		while (true) {
			t++;
			arrayOfByte[t] = (byte) value;
			if (t == end) {
				return new String(arrayOfByte, 0);
			}
			pos++;
			value = -encoded[pos] + value - 4;
		}
	}

	private static final byte[] ENCODED = {43, -37, -80, -8, -40, 8, -15, 7, -9, 3, 67, -70, -17, -4, -9, 80, -80, -7,
			-4, -5, 7, -17};
	private static int KEY = 234;
}
