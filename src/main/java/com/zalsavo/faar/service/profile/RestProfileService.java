/*
 * Stores the server-generated profile and the app's custom attributes as JSON strings in one
 * preferences file. refresh() fetches the profile through the rest wrapper, stores it and notifies
 * listeners only when its JSON differs from the stored one. getProfile() parses the stored string
 * on each call. Attributes are flattened to a string map for storage and rebuilt by
 * getAttributes().
 */
package com.zalsavo.faar.service.profile;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qlabs.logging.SdkFactory;
import com.qlabs.profile.CustomAttributes;
import com.ralrelix.logging.AppLogger;
import com.zalsavo.faar.protocol.profile.Profile;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.rest.RestClientWrapper;
import com.zalsavo.faar.service.user.UserResetListener;
import com.dorrizo.usercontext.profile.listener.ProfileListenerList;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The user's interest profile as the service generated it, fetched by refresh() and kept in
 * preferences (null until the service has one); the app's custom attributes are kept beside it.
 */
public final class RestProfileService implements ProfileService, UserResetListener {

    private static final AppLogger logger = SdkFactory.getLogger(RestProfileService.class.getName());
    private static final String PREFERENCES = "com.zalsavo.faar.profile";
    private static final String KEY_PROFILE = "profile";
    private static final String KEY_ATTRIBUTES = "customAttributes";

    private final Gson gson = new Gson();
    private final SharedPreferences preferences;
    private final RestClientWrapper rest;
    private final ProfileListenerList profileListeners;

    public RestProfileService(Context context, RestClientWrapper rest, ProfileListenerList profileListeners) {
        this.preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        this.rest = rest;
        this.profileListeners = profileListeners;
    }

    @Override
    public Profile getProfile() {
        String json = preferences.getString(KEY_PROFILE, null);
        // No saved string means no profile has been stored yet, so this returns null rather than
        // an empty profile.
        return json == null ? null : gson.fromJson(json, Profile.class);
    }

    /**
     * Fetches the user's profile from the service; one that differs from the kept one is kept and
     * told to the profile listeners. Then runs the given step, whether there was a profile or not.
     */
    public void refresh(final Long userId, final Runnable then) {
        rest.call(client -> client.get("users/" + userId + "/profile", Profile.class), new ServiceCallback<Profile>() {
            @Override
            public void success(Profile profile) {
                String json = gson.toJson(profile);
                // Comparing the serialized JSON with the stored string skips identical refreshes,
                // so listeners hear only of changes; a null profile is never stored.
                if (profile != null && !json.equals(preferences.getString(KEY_PROFILE, null))) {
                    preferences.edit().putString(KEY_PROFILE, json).apply();
                    profileListeners.notifyProfile(profile);
                }
                // then runs after success and failure alike, on the main thread where the wrapper
                // delivers its callbacks.
                then.run();
            }

            @Override
            public void failure(int errorCode, String errorMessage) {
                // A failure is treated as "no profile yet" and only logged; any stored profile is
                // kept.
                logger.info("No profile yet: {}", errorMessage);
                then.run();
            }
        });
    }

    @Override
    public void onUserReset() {
        // The preferences file also holds the profile permission (StoredProfilePermissionService).
        preferences.edit().remove(KEY_PROFILE).remove(KEY_ATTRIBUTES).apply();
    }

    @Override
    public void setAttributes(CustomAttributes attributes) {
        if (attributes == null) {
            // Passing null clears the saved attributes, so getAttributes then returns null.
            preferences.edit().remove(KEY_ATTRIBUTES).apply();
            return;
        }
        // A LinkedHashMap keeps the order of keys() through the JSON round trip; each value is
        // read as a string.
        Map<String, String> values = new LinkedHashMap<String, String>();
        for (String key : attributes.keys()) {
            values.put(key, attributes.getStringAttribute(key));
        }
        preferences.edit().putString(KEY_ATTRIBUTES, gson.toJson(values)).apply();
    }

    @Override
    public CustomAttributes getAttributes() {
        String json = preferences.getString(KEY_ATTRIBUTES, null);
        if (json == null) {
            return null;
        }
        // The TypeToken carries the generic map type that a plain Map class would lose to erasure,
        // so Gson builds a LinkedHashMap of strings.
        Map<String, String> values = gson.fromJson(json, new TypeToken<LinkedHashMap<String, String>>() { }.getType());
        CustomAttributes attributes = new CustomAttributes();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            attributes.addStringAttribute(entry.getKey(), entry.getValue());
        }
        return attributes;
    }
}
