/*
 * Gates a task chain on Bluetooth. When Bluetooth is off it cancels the step and moves the service
 * to UNAVAILABLE_BLUETOOTH; otherwise it lets the chain continue. Each branch logs its own fixed
 * message first.
 */
package com.dratelin.services;

import com.dratelin.DeviceInfo2;
import com.dratelin.SdkLog;

class BluetoothCheckState extends ProximityService.ProximityServiceTask {
	public BluetoothCheckState(ProximityService proximityservice) {
		proximityservice.super();
	}

	@Override
	public void execute(StateTask statetask) {
		// The failing branch cancels the step before the transition and returns without calling
		// proceed.
		if (!DeviceInfo2.isBluetoothEnabled(getService())) {
			int decode = ENCODED[26];
			int decode1 = ENCODED[23];
			SdkLog.info(decodeString(30, decode, decode1).intern());

			statetask.cancel();
			transitionTo(ProximityService.ServiceStatus.UNAVAILABLE_BLUETOOTH);
			return;
		} else {
			int unit = ENCODED[22];
			int quat = ENCODED[23];
			SdkLog.info(decodeString(unit, quat, quat).intern());
			statetask.proceed();
			return;
		}
	}

	// Decodes one of the obfuscated string constants held in ENCODED.
	private static String decodeString(int i, int j, int k) {
		// Length is j plus 32 and the first byte is 91 minus twice k. Because pos is advanced
		// before each read, entries are read from i plus 5 onward, and each next byte adds the
		// entry and subtracts two.
		int length = j + 32;
		int value = 91 - k * 2;
		byte[] encoded = ENCODED;
		int pos = i + 4;
		byte[] arrayOfByte = new byte[length];
		int end = length - 1;
		int t;
		if (encoded == null) {
			t = 0;
			value = pos + value - 2;
		} else {
			t = 0;
		}
		while (true) {
			pos++;
			arrayOfByte[t] = (byte) value;
			if (t == end) {
				return new String(arrayOfByte, 0);
			}
			t++;
			value = encoded[pos] + value - 2;
		}
	}

	private static final byte[] ENCODED = { 41, -52, 104, 115, -23, 15, 2, 7, 11, -59, 36, 44, 11, -14, 17, -3, 2, 7,
			-10, -70, 69, 7, -1, 0, 10, -4, 1, -40, 45, 11, -11, 3, 12, -5, 1, -23, 15, 2, 7, 11, -59, 36, 44, 11, -14,
			17, -3, 2, 7, -10, -70, 69, 7, -1, 0, 10, -4, 1, -40, 44, 7, 12, -16, 3, 12, -5, 1 };

	private static int KEY = 105;
	
}
