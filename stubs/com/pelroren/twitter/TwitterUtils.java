/*
 * Stand-in for the Twitter sign-in and posting service, which can't be had here. A user counts as
 * signed in when an access token is kept in the default preferences (PrepareRequestTokenActivity
 * keeps one); a sent tweet is kept in SENT.
 */
package com.pelroren.twitter;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class TwitterUtils {
	public static final String OAUTH_TOKEN = "oauth_token";
	public static final String OAUTH_TOKEN_SECRET = "oauth_token_secret";
	/** Every tweet sent in this process, oldest first. */
	public static final List<String> SENT = new ArrayList<String>();

	public static boolean isAuthenticated(SharedPreferences prefs) {
		String token = prefs.getString(OAUTH_TOKEN, "");
		String secret = prefs.getString(OAUTH_TOKEN_SECRET, "");
		return token.length() > 0 && secret.length() > 0;
	}

	public static void sendTweet(SharedPreferences prefs, String msg) throws Exception {
		if (!isAuthenticated(prefs)) {
			throw new IllegalStateException("not signed in to Twitter");
		}
		synchronized (SENT) {
			SENT.add(msg);
		}
	}
}
