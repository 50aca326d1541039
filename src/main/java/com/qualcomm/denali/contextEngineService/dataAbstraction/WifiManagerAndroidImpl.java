/*
 * Feeds Android Wi-Fi broadcasts into the listener machinery of the WifiManager base class. One
 * BroadcastReceiver is registered when the first listener is added and unregistered when the last
 * one leaves, so the system receiver is held only while someone listens. Scan-result broadcasts
 * pass the current scan list on. Supplicant state changes are reduced to connected or
 * disconnected, with the access point BSSID included when connected.
 */
package com.qualcomm.denali.contextEngineService.dataAbstraction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;

import com.qualcomm.denali.contextEngineService.dataAbstraction.WifiListener.NetworkState;

public class WifiManagerAndroidImpl extends WifiManager
{
	private Context context;
	private WifiStateReceiver receiver;
	
	public WifiManagerAndroidImpl(Context context)
	{
		this.context = context;
		this.receiver = new WifiStateReceiver();
	}
	
	public void startScan()
	{
		android.net.wifi.WifiManager manager = (android.net.wifi.WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		manager.startScan();
	}
	
	public void registerListener(WifiListener wifiListener)
	{
		boolean wasEmpty = _listeners.isEmpty();
		super.registerListener(wifiListener);
		// The receiver is registered only on the empty-to-non-empty transition, so adding a second
		// listener does not register it twice.
		if( wasEmpty && _listeners.isEmpty() == false)
		{
			IntentFilter filter = new IntentFilter(android.net.wifi.WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
			filter.addAction(android.net.wifi.WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
			context.registerReceiver(this.receiver, filter);
		}
	}
	
	public void unregisterListener(WifiListener wifiListener)
	{
		boolean wasEmpty = _listeners.isEmpty();
		super.unregisterListener(wifiListener);
		// Likewise, the receiver is dropped only when the list goes from non-empty to empty, which
		// matches the single registration above.
		if( wasEmpty == false && _listeners.isEmpty())
		{
			context.unregisterReceiver(this.receiver);
		}
	}
	
	/**
	 * Given a Context object from the current application context,
	 * an instance of the WifiManager class will be instantiated.
	 */
	public static void createNewManager(Context context)
	{
		new WifiManagerAndroidImpl(context);
	}
	
	final class WifiStateReceiver extends BroadcastReceiver
	{
		private WifiManagerAndroidImpl manager = WifiManagerAndroidImpl.this;
		@Override
		public final void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager)this.manager.context.getSystemService(Context.WIFI_SERVICE);
			
			if(android.net.wifi.WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action))
			{
				this.manager.updateScanResultsAvailable(wifi.getScanResults());
			}
			else if(android.net.wifi.WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action))
			{
				NetworkState networkState;
				
				SupplicantState state = (SupplicantState)intent.getParcelableExtra(android.net.wifi.WifiManager.EXTRA_NEW_STATE);
				// Only COMPLETED counts as connected; every other supplicant state, including
				// intermediate ones, is reported as disconnected.
				if(state.equals(SupplicantState.COMPLETED))
				{
					networkState = NetworkState.CONNECTED;
				}
				else
				{
					networkState = NetworkState.DISCONNECTED;
				}
				
				// The BSSID is read only when connected and stays null otherwise.
				WifiInfo wifiInfo = null;
				String bssid = null;
				if(networkState == NetworkState.CONNECTED)
				{
					wifiInfo = wifi.getConnectionInfo();
					bssid = wifiInfo.getBSSID();
				}
				this.manager.updateNetworkStateChanged(networkState, bssid);
			}
		}
	}
}
