/*
 * Starts or stops the proximity service in response to system broadcasts. onReceive compares the
 * action with three strings built by decode and dispatches to a boot, connectivity or Bluetooth
 * handler, ignoring other actions. The connectivity handler starts the service once an active
 * network is connected. The Bluetooth handler starts it when the adapter turns on, or stops it
 * with UNAVAILABLE_BLUETOOTH when it turns off. Both of those handlers check
 * ProximityManager.isRunning first. Action names, the service name, the extra key and log messages
 * all come from decode applied to encodedStrings.
 */
package com.dratelin.receivers;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dratelin.ProximityManager;
import com.dratelin.SdkLog;
import com.dratelin.services.ProximityService;

public class BootAndShutdownServiceReceiver extends BroadcastReceiver {
    
    /**
     * decode rebuilds strings from these byte steps. Callers also pass entries of this table as
     * decode's own arguments, so changing any value can shift both the lengths and offsets and the
     * resulting characters.
     */
    private static final byte[] encodedStrings = { 23, -93, 84, -21, 11, -12, 12, -5, -8, -7, -56, 50, 8, 7, -18, 13, -7, -2, 3, -14, -60, 49, 1, -5, 13, 2, -17, 11, -70, 49, 0, 15, -13, 4, -3, -66, 35, -1, -21, 17, -17, 24, -30, 3, -9, 11, -9, -4, -3, 10, -3, -2, -11, -4, 15, -13, 11, -15, 9, 3, 11, -12, 12, -5, -8, -7, -56, 57, 3, 4, -17, 7, 4, -72, 49, 0, 15, -13, 4, -3, -66, 18, 11, -2, 3, 9, -30, 10, -4, 1, -6, -9, 13, -17, -3, 40, 7, -18, 13, -7, -2, 3, -14, -74, 71, 3, 4, -17, 11, -14, -7, 0, 0, -71, 65, 3, -9, 11, -9, -4, -3, -70, 82, -7, -81, 45, -3, 11, -12, 12, -5, -8, -7, -56, 50, 8, 7, -18, 13, -7, -2, 3, -14, -60, 49, 1, -5, 13, 2, -17, 11, -70, 53, 17, -6, -4, -19, -53, 35, -1, -21, 17, -17, 40, 7, -18, 13, -7, -2, 3, -14, -74, 71, 3, 4, -17, 11, -14, -7, 0, 0, -71, 65, 3, -9, 11, -9, -4, -3, -70, 82, -7, -81, 45, -11, -2, 11, -12, 12, -5, -8, -7, -56, 62, -11, 13, -72, 51, 10, -3, -2, -66, 19, 10, -3, -2, -11, -4, 15, -13, 11, -15, 9, 3, 4, -30, 3, -9, 11, -9, -4};
    private static int stringKey = 0x50;
    
    /**
     * Starts or stops the proximity service on boot, connectivity and Bluetooth state changes.
     *
     * @param context The Context in which the receiver is running.
     * @param intent The Intent being received.
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        // The check is decoded.equals(action), so a null action matches no branch.
        if (decode(encodedStrings[49], -encodedStrings[10], encodedStrings[25]).equals(action)) {
            onBootReceived(context);
        } else if (decode(encodedStrings[49], 192, encodedStrings[25]).equals(action)) {
            onNetworkConnectivityChangeReceived(context, intent);
        } else if (decode(encodedStrings[30], encodedStrings[30], encodedStrings[25]).equals(action)) {
            onBluetoothStateChangeReceived(context, intent);
        }
    }

    private void onBootReceived(final Context context) {
        // Unlike the other handlers, boot starts the service without checking isRunning.
        ProximityManager.startService(context);
    }

    private void onNetworkConnectivityChangeReceived(final Context context, final Intent intent) {
        final ConnectivityManager manager = (ConnectivityManager)
                context.getSystemService(decode(encodedStrings[36] - 1, encodedStrings[125], encodedStrings[30]));
        // A null manager, or an absent or disconnected active network, leaves the service as it
        // is, so losing connectivity does not stop it here.
        if (manager != null) {
            final NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isConnected()) {
                if(!ProximityManager.isRunning()) {
                    ProximityManager.startService(context);
                }
            }
        }
    }
 
    private void onBluetoothStateChangeReceived(final Context context, final Intent intent) {
        // A missing state extra reads as BluetoothAdapter.ERROR, which matches neither branch
        // below.
        final int state = intent.getIntExtra(decode(encodedStrings[58], encodedStrings[58] | 0x72, encodedStrings[25]),
                BluetoothAdapter.ERROR);
         
        // Transitional states such as turning on or turning off fall through without any action.
        if (state == BluetoothAdapter.STATE_ON && !ProximityManager.isRunning()) {
            SdkLog.info(decode(encodedStrings[15], stringKey | 0xb, 0x21));
            ProximityManager.startService(context);
        } else if (state == BluetoothAdapter.STATE_OFF && ProximityManager.isRunning()) {
            SdkLog.info(decode(encodedStrings[6], encodedStrings[6] | 0x93, 0x21));
            ProximityManager.stopServiceWithFinalState(context, ProximityService.ServiceStatus.UNAVAILABLE_BLUETOOTH);
        }
    }

    // Decodes an obfuscated string from the encodedStrings table.
    private static String decode(int params__length, int params_encodedString, int params_keyLeft) {
		int string_index;
		byte[] array;
		int length;
		int keyCharacter;
		byte[] bytes;
		int index;
		
		array = encodedStrings;
		// The three arguments set the start offset in the table (second plus 4), the output length
		// (46 minus the first, e.g. 40 gives 6 bytes) and the first character (99 minus the
		// third).
		string_index = params_encodedString + 4;
		length = 46 - params__length;
		keyCharacter = 99 - params_keyLeft;
		bytes = new byte[length];
		length = length-1;
		
		index = 0;
		// encodedStrings is a final field initialised to a non-null array, so this adjustment is
		// not taken.
		if(array == null){
			keyCharacter = keyCharacter + length + 2;
			string_index++;
		}
		
		while (true)
		{
			bytes[index] = (byte) keyCharacter;
			if (index == length) {
				// String(bytes, 0) uses the legacy hibyte constructor, so each byte becomes a char
				// in 0–255. intern makes equal results share one instance.
				return new String(bytes, 0).intern();
			}
			index++;
			// Each next character is the previous one plus the table byte plus 2, cut to a byte;
			// for example 100 and -5 give 97. A call reads length - 1 table entries, which must
			// stay inside the array.
			keyCharacter = array[string_index] + keyCharacter + 2;
			string_index++;
		}
	}
}
