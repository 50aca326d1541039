/*
 * A key with an ordered list of categories, where addCategory appends without checking for
 * duplicates. SettableProfile files the attribute under getKey at the moment it is added, so set
 * the key before adding the attribute to a profile.
 */
package com.dorrizo.usercontext.protocol.profile;

import java.util.ArrayList;
import java.util.List;

/**
 * One profile attribute (e.g. "Interests" or "Age") with its categories and their likelihoods.
 */
public class ProfileAttribute {
    private String key;
    private final List<AttributeCategory> attributeCategories = new ArrayList<AttributeCategory>();

    public ProfileAttribute() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void addCategory(AttributeCategory category) {
        attributeCategories.add(category);
    }

    public List<AttributeCategory> getAttributeCategories() {
        return attributeCategories;
    }
}
