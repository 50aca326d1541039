/*
 * A plain holder for one generated interest profile: a creation time, named attributes and custom
 * attributes, each read and replaced through its getter and setter.
 */
package com.zalsavo.faar.protocol.profile;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's interest profile as the service generated it.
 */
public class Profile {

    private Long creationTime;
    /**
     * Starts as an empty map, so getAttributes returns a map until setAttributes replaces it; the
     * setter stores the given map itself, so a null set there comes back as null.
     */
    private Map<String, ProfileAttribute> attributes = new HashMap<String, ProfileAttribute>();
    private CustomAttributes customAttributes;

    public Long getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(Long creationTime) {
        this.creationTime = creationTime;
    }

    public Map<String, ProfileAttribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, ProfileAttribute> attributes) {
        this.attributes = attributes;
    }

    public CustomAttributes getCustomAttributes() {
        return customAttributes;
    }

    public void setCustomAttributes(CustomAttributes customAttributes) {
        this.customAttributes = customAttributes;
    }
}
