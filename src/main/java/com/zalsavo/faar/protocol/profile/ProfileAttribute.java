package com.zalsavo.faar.protocol.profile;

import java.util.ArrayList;
import java.util.List;

/**
 * One profile attribute (for example "Interests") with its weighted categories.
 */
public class ProfileAttribute {

    private List<AttributeCategory> attributeCategories = new ArrayList<AttributeCategory>();

    public List<AttributeCategory> getAttributeCategories() {
        return attributeCategories;
    }
}
