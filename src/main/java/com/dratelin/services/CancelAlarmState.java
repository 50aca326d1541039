/*
 * Cancels the service's pending alarm, logs a fixed message and lets the task chain continue. It
 * rebuilds a PendingIntent for the service from getAlarmIntent and hands it to the system service
 * named by a decoded string, cast to AlarmManager.
 */
package com.dratelin.services;

import android.app.AlarmManager;
import android.app.PendingIntent;

import com.dratelin.SdkLog;

class CancelAlarmState extends ProximityService.ProximityServiceTask {
	public CancelAlarmState(ProximityService proximityservice) {
		proximityservice.super();
	}

	@Override
	public void execute(StateTask statetask) {
		// AlarmManager.cancel removes alarms whose intent matches this one by filterEquals.
		// Request code 0 and getAlarmIntent must therefore match the values used when the alarm
		// was scheduled.
		PendingIntent pendingintent =
		PendingIntent.getService(getService(), 0, getAlarmIntent(), 0);
		((AlarmManager)getService().getSystemService(
				decodeString(ENCODED[21], ENCODED[21], ENCODED[34]).intern())).cancel(pendingintent);
		SdkLog.info(decodeString(ENCODED[34], ENCODED[34], ENCODED[21]).intern());
		statetask.proceed();
	}

	// Decodes one of the obfuscated string constants held in ENCODED.
	private static String decodeString(int i, int j, int k) {
		byte[] encoded = ENCODED;
		// Length is 48 i plus 5 and the start offset is 52 k plus 4. Each byte after the first
		// subtracts the next table entry and then two.
		int value = 97 - j * 6;
		int pos = k * 52 + 4;
		int length = i * 48 + 5;
		byte[] arrayOfByte = new byte[length];
		int end = length - 1;
		int t;
		if (encoded == null) {
			value = -end + value - 2;
			pos++;
			t = 0;
		} else {
			t = 0;
		}
		while (true) {
			arrayOfByte[t] = (byte) value;
			int next = t + 1;
			if (t == end) {
				return new String(arrayOfByte, 0);
			}
			value = -encoded[pos] + value - 2;
			pos++;
			t = next;
		}
	}

	private static final byte[] ENCODED = { 115, 121, -109, -95, 23, -15, -2, -7, -11, 59, -50, -23, -11, 8, -7, -7,
			5, 69, -84, 11, -17, 0, -9, 87, -86, 3, 77, -68, -15, -2, -7, 82, -86, 10, 1, 67, -85, 12, -15, -6, 11, 4,
			-4, 67, -87, 3, 78, -69, 0, -15, 9, -4, -9, -2, 5, -1, -13, 9, -19, 3 };

	private static int KEY = 70;

}
