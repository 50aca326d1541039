/*
 * Flushes queued stats when network connectivity is restored. onReceive uses peekService to reach
 * an already bound ProximityService without starting it, and continues only if that service
 * exposes a stats queue. If the action equals a string built by decode and the active network is
 * connected, it logs and calls flushStatsQueue. decode rebuilds strings from encodedStrings like
 * the boot receiver's version, but subtracts each table byte.
 */
package com.dratelin.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dratelin.SdkLog;
import com.dratelin.services.ProximityService;

public class FlushPendingRequestsReceiver extends BroadcastReceiver {

    private static final byte[] encodedStrings = { 40, -46, 70, -72, -13, 0, -1, 8, 1, -18, 10, -14, 12, -12, -6, -38, -7, 14, -14, 3, 8, -16, 83, -68, -13, 0, -1, 8, 1, -18, 10, -7, 0, 77, -83, 12, -3, 5, -9, -6, 8, 0, -14, 9, -15, 2, 5, 4, 53, -65, 8, -16, 69, -54, -13, 0, -1, 63, -22, -13, 0, -1, 8, 1, -18, 10, -14, 12, -12, -6, -7, 27, -6, 6, -14, 6, 1};
    private static int stringKey = 0xa0;
    
	@Override
	public void onReceive(final Context context, final Intent intent) {
        // peekService returns null unless the service is already bound, and in that case the
        // broadcast is ignored.
        ProximityService.StatsQueueHolder holder = (ProximityService.StatsQueueHolder) peekService( context, new Intent(context, ProximityService.class));
		
        if ((holder != null) && holder.getStatsQueue() != null) {
            // The manager is looked up before the action is checked, so it is fetched for
            // unrelated actions too.
            final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(decode(-encodedStrings[4], encodedStrings[5], encodedStrings[5]).intern());
    		final String action = intent.getAction();
    				
			if (manager != null && decode(encodedStrings[12], encodedStrings[19], -encodedStrings[15]).intern().equals(action)) {
							
				final NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
				if (activeNetwork != null && activeNetwork.isConnected()) {
	
					SdkLog.info(decode(encodedStrings[5], encodedStrings[45], encodedStrings[45] | 9).intern());
					holder.getStatsQueue().flushStatsQueue();
				}
			}
		}
	}

	// Decodes an obfuscated string from the encodedStrings table.
	private static String decode(int params__key, int params__length, int params__encodedStringKey) {
		
		int string_index;
		int length;
		byte[] array;
		int keyCharacter;
		byte[] bytes;
		int index;
		
		// The first character is 2 * key + 73, the output length is 8 * length + 12 (for example 1
		// gives 20 bytes), and reading starts at the third argument plus 4.
		keyCharacter = params__key * 2 + 73;
		string_index = params__encodedStringKey + 4;
		array = encodedStrings;
		length = params__length * 8 + 12;
		bytes = new byte[length];
		length = length-1;
		
		// Starting at -1 and incrementing before each write puts the first character at position
		// 0.
		index = -1;
		if(array == null){
			string_index++;
			keyCharacter = -length + keyCharacter - 1;
		}
		
		while (true)
		{
			index++;
			bytes[index] = (byte) keyCharacter;
			if (index == length) {
				// This version does not intern its result; the callers call intern themselves.
				return new String(bytes, 0);
			}
			byte value = array[string_index];
			string_index++;
			// Each next character is the previous one minus the table byte minus 1; for example
			// 100 and -5 give 104.
			keyCharacter = -value + keyCharacter - 1;
		}
	}
}
