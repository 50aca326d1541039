/*
 * Loads the SDK modules and creates the ProximityManager, then checks that the settings carry both
 * a secret and an app key. If either is missing, the step is cancelled and the service moves to
 * MISCONFIGURED.
 */
package com.dratelin.services;

import com.dratelin.ModuleLoader;
import com.dratelin.ProximityManager;
import com.dratelin.SdkLog;

class SettingsCheckState extends ProximityService.ProximityServiceTask {
	public SettingsCheckState(ProximityService proximityservice) {
		proximityservice.super();
	}

	@Override
	public void execute(StateTask statetask) {
		int decode24 = ENCODED[24];
		SdkLog.info(decodeString(decode24 + 1, decode24 + 1, decode24 + 1).intern());
		// The chained calls run in this order and end with createProximityManager, before the
		// settings are read below.
		new ModuleLoader(getService()).initBeaconManager().initGeofenceManager()
				.initTrackingManager().loadPlugins().startBeaconEvents()
				.createProximityManager();

		// Only null counts as missing here, so empty strings pass this check.
		if (ProximityManager.getSettings().getSecret() == null
				|| ProximityManager.getSettings().getAppKey() == null) {
			statetask.cancel();
			transitionTo(ProximityService.ServiceStatus.MISCONFIGURED);
		}
		statetask.proceed();
		return;
	}
	
	// Decodes one of the obfuscated string constants held in ENCODED.
	private static String decodeString(int i, int j, int k) {
		// Length is 3 k plus 29, the start offset is 4 minus 3 i and the first byte is 4 j plus
		// 91. Each next byte subtracts the entry and adds two.
		int length = k * 3 + 29;
		byte[] encoded = ENCODED;
		int value = j * 4 + 91;
		int pos = 4 - i * 3;
		byte[] arrayOfByte = new byte[length];
		int t;
		if (encoded == null) {
			pos++;
			value = -length + value + 2;
			t = 0;
		} else {
			t = 0;
		}
		while (true) {
			int next = t + 1;
			arrayOfByte[t] = (byte) value;
			if (next == length) {
				return new String(arrayOfByte, 0);
			}
			byte delta = encoded[pos];
			pos++;
			value = -delta + value + 2;
			t = next;
		}
	}
	
	private static final byte[] ENCODED = {110, -49, 71, -112, 27, -11, 2, -3, -7, 63, -49, -16, -13, 2, 13, -3, 9, 73, -49, 17, -5, 45, -65, -10, -1, 15, 71, -74, 13, -22, 22, -11};
	
	private static int KEY = 162;
	

}
