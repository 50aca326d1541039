/*
 * Wraps a string-to-string map of content attributes. The map starts empty, but setAttributes may
 * replace it with any map, including null.
 */
package com.zalsavo.faar.protocol.content;

import java.util.HashMap;
import java.util.Map;

/**
 * The key/value attributes of a piece of content.
 */
public class ContentAttributes {

    private Map<String, String> attributes = new HashMap<String, String>();

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
    }
}
