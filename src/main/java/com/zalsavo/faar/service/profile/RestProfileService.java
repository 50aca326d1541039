/*
 * Stand-in for the faar profile backend (the code names no endpoint): no profile is generated on the
 * device, so getProfile gives null until one is set; the custom attributes are kept in preferences.
 */
package com.zalsavo.faar.service.profile;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qlabs.profile.CustomAttributes;
import com.zalsavo.faar.protocol.profile.Profile;
import com.dorrizo.usercontext.profile.listener.ProfileListenerList;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LocalProfileService implements ProfileService {

    private static final String PREFERENCES = "com.zalsavo.faar.profile";
    private static final String KEY_PROFILE = "profile";
    private static final String KEY_ATTRIBUTES = "customAttributes";

    private final Gson gson = new Gson();
    private final SharedPreferences preferences;
    private final ProfileListenerList profileListeners;

    public LocalProfileService(Context context, ProfileListenerList profileListeners) {
        this.preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        this.profileListeners = profileListeners;
    }

    @Override
    public Profile getProfile() {
        String json = preferences.getString(KEY_PROFILE, null);
        return json == null ? null : gson.fromJson(json, Profile.class);
    }

    /** Keeps a profile as the backend would deliver it and tells the profile listeners. */
    public void setProfile(Profile profile) {
        preferences.edit().putString(KEY_PROFILE, gson.toJson(profile)).apply();
        profileListeners.notifyProfile(profile);
    }

    @Override
    public void setAttributes(CustomAttributes attributes) {
        if (attributes == null) {
            preferences.edit().remove(KEY_ATTRIBUTES).apply();
            return;
        }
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
        Map<String, String> values = gson.fromJson(json, new TypeToken<LinkedHashMap<String, String>>() { }.getType());
        CustomAttributes attributes = new CustomAttributes();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            attributes.addStringAttribute(entry.getKey(), entry.getValue());
        }
        return attributes;
    }
}
