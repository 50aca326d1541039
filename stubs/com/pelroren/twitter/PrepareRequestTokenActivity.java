/*
 * Stand-in for the Twitter sign-in screen (request token, browser authorisation, access token),
 * which can't be had here. It signs the user in at once by keeping an access token in the default
 * preferences, sends the "tweet_msg" extra through TwitterUtils and closes.
 */
package com.pelroren.twitter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.util.UUID;

public class PrepareRequestTokenActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefs.edit()
				.putString(TwitterUtils.OAUTH_TOKEN, UUID.randomUUID().toString())
				.putString(TwitterUtils.OAUTH_TOKEN_SECRET, UUID.randomUUID().toString())
				.commit();
		String msg = getIntent().getStringExtra("tweet_msg");
		try {
			if (msg != null) {
				TwitterUtils.sendTweet(prefs, msg);
				Toast.makeText(this, "Tweet Sent!", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	}
}
