package com.dorrizo.usercontext.protocol.profile;

/**
 * A profile that is filled in while it is built.
 */
public class SettableProfile extends Profile {

    public SettableProfile() {
    }

    public void setCreationTime(Long creationTime) {
        this.creationTime = creationTime;
    }

    public void addAttribute(ProfileAttribute attribute) {
        attributes.put(attribute.getKey(), attribute);
    }

    public void setCustomAttributes(CustomAttributes customAttributes) {
        this.customAttributes = customAttributes;
    }
}
