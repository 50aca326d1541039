/*
 * Stand-in for the Pinterest sign-in and pin service, which can't be had here. The first use signs
 * in by keeping a token in the default preferences; the pinned image ("imageUrl" extra) is kept in
 * PINS. Then it closes.
 */
package com.pelroren;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Pinterest extends Activity {
	public static final String PINTEREST_TOKEN = "pinterest_token";
	/** Every image pinned in this process, oldest first. */
	public static final List<String> PINS = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		if (prefs.getString(PINTEREST_TOKEN, "").length() == 0) {
			prefs.edit().putString(PINTEREST_TOKEN, UUID.randomUUID().toString()).commit();
		}
		String imageUrl = getIntent().getStringExtra("imageUrl");
		if (imageUrl != null && imageUrl.length() > 0) {
			synchronized (PINS) {
				PINS.add(imageUrl);
			}
			Toast.makeText(this, "Pinned", Toast.LENGTH_SHORT).show();
		}
		finish();
	}
}
