package com.qlabs.profile;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * The app's own string attributes of the user's profile, in the order they were added.
 */
public class CustomAttributes {

    private final Map<String, String> attributes = new LinkedHashMap<String, String>();

    public CustomAttributes() {
    }

    public void addStringAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public String getStringAttribute(String key) {
        return attributes.get(key);
    }

    /** The keys as they are now; later changes do not show in it. */
    public Iterable<String> keys() {
        return new LinkedHashSet<String>(attributes.keySet());
    }
}
