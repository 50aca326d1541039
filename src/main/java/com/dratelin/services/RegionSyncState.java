/*
 * Loads regions from the region provider, registers a UUID beacon group for each one and
 * initializes RegionResolver with the list. It then optionally starts geofence watching before
 * letting the task chain continue. A null list or a failure cancels the step and sets UNAUTHORIZED
 * on a parse failure or UNAVAILABLE_BACKEND otherwise. Log text comes from decodeString, which
 * already interns its result.
 */
package com.dratelin.services;

import com.dratelin.ProximityManager;
import com.dratelin.SdkLog;
import com.dratelin.errors.ApiException;
import com.dratelin.errors.ParseException2;
import com.dratelin.ble.BeaconGroup;
import com.dratelin.model.content.Geofence;
import com.dratelin.model.content.Region;
import com.dratelin.model.content.RegionResolver;
import com.dratelin.model.stats.TrackingEvent;
import com.dratelin.model.stats.TrackingManager;

import java.util.List;

class RegionSyncState extends ProximityService.ProximityServiceTask {
	public RegionSyncState(ProximityService proximityservice) {
		proximityservice.super();
	}

	@Override
	public void execute(StateTask statetask) {
		int encode40 = ENCODED[40];
		SdkLog.info(decodeString(encode40, encode40 | 0x30, ENCODED[64]));
		try {
			TrackingManager trackingManager = ProximityManager.getTrackingManager();
			List<Region> regions;
			// When a tracking manager exists, the fetch is tied to a fresh tracking event; without
			// one, the plain overload is used.
			if (trackingManager != null) {
				TrackingEvent event = trackingManager.createEvent();
				regions = getRegionProvider().fetchRegions(event);
			} else {
				regions = getRegionProvider().fetchRegions();
			}

			// An empty list still reaches RegionResolver.init with no groups created; only null is
			// treated as a backend failure.
			if (regions != null) {
				for (Region region : regions) {
					// Each region triggers its own createUuidGroup call with its UUID, and the
					// resulting group is only logged here.
					BeaconGroup beacongroup = ProximityManager
							.getBeaconManager().createUuidGroup(
									region.getUUID());
					int encode7 = ENCODED[7];
					int encode10 = ENCODED[10];
					int encode60 = ENCODED[60]; 
					int encode16 = ENCODED[16];
					SdkLog.debug(decodeString(encode7, encode10, -encode60) + region.getId() + decodeString(59, encode16, 0x2D & encode16) + beacongroup.getUUID());
				}

				RegionResolver.init(regions);
			} else {
				statetask.cancel();
				transitionTo(ProximityService.ServiceStatus.UNAVAILABLE_BACKEND);
			}
		} catch (ParseException2 parseexception) {
			// A parse failure is reported as UNAUTHORIZED, unlike every other failure in this
			// block.
			SdkLog.verboseWithCaller(decodeString(ENCODED[64], ENCODED[0], ENCODED[27]));
			statetask.cancel();
			transitionTo(ProximityService.ServiceStatus.UNAUTHORIZED);
		} catch (ApiException apiexception) {
			
			// Logs the API error message between two fixed strings, then the full exception text.
			SdkLog.verboseWithCaller(decodeString(ENCODED[15] + 1, 39, 45) + apiexception.getMessage() +
					decodeString(ENCODED[74], ENCODED[15] + 1, KEY & 0xAF));
			SdkLog.verboseWithCaller(apiexception.toString());
			
			statetask.cancel();
			transitionTo(ProximityService.ServiceStatus.UNAVAILABLE_BACKEND);
		} catch (Exception exception) {
			
			// Any other exception is dropped without logging and treated like an unreachable
			// backend.
			statetask.cancel();
			transitionTo(ProximityService.ServiceStatus.UNAVAILABLE_BACKEND);
		}
		
		// Geofence loading runs after the region block on every path. Its own catch keeps geofence
		// errors from changing the service status.
		try {
			if (ProximityManager.isGeofencingEnabled()) {
				List<Geofence> geofences = getRegionProvider().fetchGeofences();
				// Null or empty lists are skipped, so watchGeofences is only called with at least
				// one geofence.
				if (geofences != null && geofences.size() > 0 ) {
					ProximityManager.watchGeofences(geofences);
					int encode40Val = ENCODED[40];
					SdkLog.info(decodeString(encode40Val, encode40Val | 0x86, ENCODED[40]));
				}
			}
		} catch (Exception e) {
			SdkLog.verboseWithCaller(e.toString());
		}
		
		statetask.proceed();

	}
	
	// Decodes one of the obfuscated string constants held in ENCODED.
	private static String decodeString(int i, int j, int k) {
		// Length is 55 minus k and the first byte is 91 minus i. Entries are read from j plus 5
		// onward, and each next byte subtracts the entry and adds four.
		int length = 55 - k;
		int pos = j + 4;
		byte[] encoded = ENCODED;
		int value = 91 - i;
		byte[] arrayOfByte = new byte[length];
		int end = length - 1;
		int t;
		if (encoded == null) {
			t = 0;
			value = -pos + end + 4;
		} else {
			t = 0;
		}
		while (true) {
			pos++;
			arrayOfByte[t] = (byte) value;
			if (t == end) {
				return new String(arrayOfByte, 0).intern();
			}
			t++;
			value = -encoded[pos] + value + 4;
		}
	}
	
	private static final byte[] ENCODED = { 96, -61, 18, -108, -76, 19, -15, 4, 19, -9, 8, 69, -13, -6, -15, 21, -1, 7,
			5, 72, -78, 17, 2, 2, -2, 5, 82, 16, -79, 3, 9, 3, 4, 11, -1, 11, 75, -79, 18, -9, 0, 17, 10, 2, -47, 25,
			2, -7, 0, 15, -2, 5, 56, 29, -9, 4, -1, -5, 65, -31, -40, 5, 12, 1, 6, -10, 7, 13, -1, 11, 75, -47, 19,
			-3, 47, -83, 18, -7, 16, 76, -78, 17, -4, 2, -1, 19, 73, -63, -8, 5, 12, 1, 6, -10, 7, 21, -15, 15, -2, 5,
			68, -21, 17, -16, 5, 16, -3, 1, 13, -13, 25, 5, 35, -47, 25, 2, -7, 0, 15, -2, 5, 70, 16, -79, 3, 9, 3, 4,
			11, -1, 11, 75, -79, 18, -9, 0, 17, 10, 2, 29, -9, 4, -1, -5, 65, -31, -40, 5, 12, 1, 6, -10, 7, 17, 5, 72,
			-47, 19, -3, 47, -83, 18, -7, 16, 76, -78, 17, -4, 2, -1, 19, 73, -67, 6, -6, 13, 5, -5, 15, 2, 73, -69,
			-1, 12, -5, 1, 9, 16, -15, 15, -2, 5, 68 };

	private static int KEY = 117;
	
}
