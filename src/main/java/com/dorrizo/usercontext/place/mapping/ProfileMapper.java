/*
 * Builds the connector profile from the service profile. It copies the creation time and turns
 * each non-location attribute into a ProfileAttribute that holds only categories with a non-zero
 * likelihood. It also copies custom attributes, which may only hold String values.
 */
package com.dorrizo.usercontext.place.mapping;

import com.zalsavo.faar.protocol.profile.AttributeCategory;
import com.zalsavo.faar.protocol.profile.CustomAttributes;
import com.dorrizo.usercontext.protocol.profile.Profile;
import com.dorrizo.usercontext.protocol.profile.ProfileAttribute;
import com.dorrizo.usercontext.protocol.profile.SettableProfile;

import java.util.Map;

/**
 * Maps internal protocol {@link com.zalsavo.faar.protocol.profile.Profile} to the RP-facing type
 * {@link Profile}.
 */
public final class ProfileMapper {

  /**
   * Creates a new RP-facing {@link Profile} from the provided internal
   * {@link com.zalsavo.faar.protocol.profile.Profile}.
   */
  public static Profile toProfile(com.zalsavo.faar.protocol.profile.Profile profile) {
    SettableProfile settableProfile = new SettableProfile();

    settableProfile.setCreationTime(profile.getCreationTime());

    Map<String, com.zalsavo.faar.protocol.profile.ProfileAttribute> profileAttributes =
      profile.getAttributes();
    // A null attribute map leaves the profile without attributes instead of failing.
    if ((profileAttributes != null) && (profileAttributes.keySet() != null)) {
      for (String key : profileAttributes.keySet()) {

        // location attributes are left out of the profile
        boolean isLocationAttribute = key.contains("location.");
        // The test matches "location." anywhere in the key, so both "location.city" and
        // "home.location.city" are dropped.
        if (!isLocationAttribute) {
          com.zalsavo.faar.protocol.profile.ProfileAttribute faarProfileAttribute =
            profileAttributes.get(key);

          ProfileAttribute profileAttribute = new ProfileAttribute();
          profileAttribute.setKey(key);

          for (AttributeCategory attributeCategory : faarProfileAttribute.getAttributeCategories()) {
            // Categories with a likelihood of exactly 0.0 are omitted; for example, likelihoods
            // 0.0, 0.4 and 0.6 keep only the last two. An attribute whose categories are all zero
            // is still added, with no categories.
            if (attributeCategory.getLikelihood() != 0.0) {
              com.dorrizo.usercontext.protocol.profile.AttributeCategory cat =
                new com.dorrizo.usercontext.protocol.profile.AttributeCategory();
              cat.setKey(attributeCategory.getKey());
              cat.setLikelihood(attributeCategory.getLikelihood());
              profileAttribute.addCategory(cat);
            }
          }

          settableProfile.addAttribute(profileAttribute);
        }
      }
    }

    // Custom attributes stay null in the result when the service profile has none.
    com.dorrizo.usercontext.protocol.profile.CustomAttributes customAttributes = null;
    CustomAttributes faarCustomAttributes = profile.getCustomAttributes();
    if (faarCustomAttributes != null) {
      customAttributes = new com.dorrizo.usercontext.protocol.profile.CustomAttributes();
      for (Map.Entry<String, Object> attribute : faarCustomAttributes.getAttributes().entrySet()) {
        Object value = attribute.getValue();
        if (value instanceof String) {
          customAttributes.addStringAttribute(attribute.getKey(), (String) value);
        } else {
          // A single value of any other type aborts the whole mapping with this exception, so no
          // partial profile is returned.
          throw new UnsupportedOperationException("Unsupported attribute type " + value.getClass());
        }
      }
    }
    settableProfile.setCustomAttributes(customAttributes);

    return settableProfile;
  }
}
