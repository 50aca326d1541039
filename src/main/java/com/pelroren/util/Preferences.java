/*
 * Persists a set of strings in the private "detail" preferences file and reads it back.
 */
package com.pelroren.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class Preferences {
	
	private static final String DETAILS = "detail";
	private static final Set<String> BEACONDETAILS = new HashSet<String>();
	
	public static void saveBeaconDetail(Context context, Set detail){
		 
		SharedPreferences accessTokenSharedPref = context.getSharedPreferences(DETAILS,Activity.MODE_PRIVATE);
	    SharedPreferences.Editor accessTokenEditor = accessTokenSharedPref.edit();
	    accessTokenEditor.putStringSet("", detail);
	    accessTokenEditor.commit();
	}
	
	public static Set<String> getBeaconDetail(Context con){

	    SharedPreferences accessTokenSharedPref = con.getSharedPreferences(DETAILS,Activity.MODE_PRIVATE);
	    // Both methods use the same key, so this returns the last saved set, or the shared empty
	    // BEACONDETAILS set when nothing has been saved; the returned set must not be modified.
	    return  accessTokenSharedPref.getStringSet("", BEACONDETAILS);
	}
	
}
