/*
 * A thin wrapper over a HashMap: adding an existing key replaces its value, a missing key reads as
 * null, and keys() returns the map's live key set.
 */
package com.dorrizo.usercontext.protocol.profile;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * String attributes the app sets on the user's profile.
 */
public class CustomAttributes {
    private final Map<String, String> attributes = new HashMap<String, String>();

    public CustomAttributes() {
    }

    public void addStringAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public String getStringAttribute(String key) {
        return attributes.get(key);
    }

    public Set<String> keys() {
        return attributes.keySet();
    }
}
