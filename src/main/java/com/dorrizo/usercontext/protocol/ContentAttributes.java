package com.dorrizo.usercontext.protocol;

import java.util.HashMap;
import java.util.Map;

/**
 * The string attributes attached to a piece of content.
 */
public class ContentAttributes {
    private final Map<String, String> attributes = new HashMap<String, String>();

    public void addStringAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }
}
