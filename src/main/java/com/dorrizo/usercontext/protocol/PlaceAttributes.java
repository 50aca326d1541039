/*
 * A read-only view over a copy of the map given at construction, offering key lookup, the key set
 * and the map's text.
 */
package com.dorrizo.usercontext.protocol;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The key/value attributes of a place.
 */
public class PlaceAttributes {
    private final Map<String, String> attributes;

    public PlaceAttributes(Map<String, String> attributes) {
        // Copying means later changes to the caller's map do not reach this object; a null map
        // throws here, because the HashMap copy constructor rejects null.
        this.attributes = new HashMap<String, String>(attributes);
    }

    public Set<String> keySet() {
        return attributes.keySet();
    }

    public String get(String key) {
        return attributes.get(key);
    }

    @Override
    public String toString() {
        return attributes.toString();
    }
}
