package com.zalsavo.faar.protocol.profile;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The custom attributes of a profile; values are strings.
 */
public class CustomAttributes {

    private Map<String, Object> attributes = new LinkedHashMap<String, Object>();

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, Object> attributes) {
        this.attributes = attributes;
    }
}
