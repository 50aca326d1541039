package com.dorrizo.usercontext.protocol.profile;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's interest profile: attributes by key, the custom attributes, and when it was created.
 */
public class Profile {
    protected final Map<String, ProfileAttribute> attributes = new HashMap<String, ProfileAttribute>();
    protected Long creationTime;
    protected CustomAttributes customAttributes;

    public Map<String, ProfileAttribute> getAttributes() {
        return attributes;
    }

    public Long getCreationTime() {
        return creationTime;
    }

    public CustomAttributes getCustomAttributes() {
        return customAttributes;
    }
}
