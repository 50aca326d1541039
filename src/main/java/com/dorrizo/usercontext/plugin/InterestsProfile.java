/*
 * Turns a profile's attribute map into display strings. Each demographic becomes a "Label: key"
 * line taken from that type's most likely category. Interests become every category key with
 * likelihood of at least 0.5, listed from most to least likely. Attribute types missing from the
 * map are skipped, so either list may be empty.
 */
package com.dorrizo.usercontext.plugin;

import com.dorrizo.usercontext.protocol.profile.AttributeCategory;
import com.dorrizo.usercontext.protocol.profile.Profile;
import com.dorrizo.usercontext.protocol.profile.ProfileAttribute;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class InterestsProfile {

  private Map<String,ProfileAttribute> attributes;

  public InterestsProfile(Profile profile) {
    attributes = profile.getAttributes();
  }

  public final boolean hasAttributes() {
    return attributes.size() > 0;
  }

  public final List<String> getDemographics() {
    List<String> interests = new ArrayList<String>();
    interests.add(getTopAttributeLabel("Age: ", "Age"));
    interests.add(getTopAttributeLabel("Gender: ", "Gender"));
    interests.add(getTopAttributeLabel("Income: ", "Income"));
    interests.add(getTopAttributeLabel("Kids: ", "Kids"));
    interests.add(getTopAttributeLabel("Education: ", "Education"));
    interests.add(getTopAttributeLabel("Ethnicity: ", "Ethnicity"));
    // A type with no attribute or no positive likelihood yields null, and removing every null
    // drops it. If only Age and Gender resolve, two lines remain.
    interests.removeAll(Collections.singleton(null));
    return interests;
  }

  private String getTopAttributeLabel(String label, String attributeType) {
    String interest = null;
    ProfileAttribute attribute = attributes.get(attributeType);
    if (attribute != null) {
      List<AttributeCategory> attributeCategories = attribute.getAttributeCategories();
      if (!attributeCategories.isEmpty()) {
        // Starting at 0.0 with a strict comparison means only a positive likelihood can win, and a
        // tie keeps the earlier category. For likelihoods 0.4, 0.7, 0.7 the second category is
        // chosen.
        double max = 0.0;
        for (AttributeCategory categories : attributeCategories) {
          if (categories.getLikelihood() > max) {
            max = categories.getLikelihood();
            interest = categories.getKey();
          }
        }
        if (interest != null) {
          interest = label + interest;
        }
      }
    }
    return interest;
  }

  public final List<String> getInterests() {
    List<String> interests = new ArrayList<String>();
    ProfileAttribute attribute = attributes.get("Interests");
    if (attribute != null) {
      List<AttributeCategory> attributeCategories = attribute.getAttributeCategories();
      // Sorts the returned list in place, most likely first, so the kept keys come out in that
      // order.
      Collections.sort(attributeCategories, new LikelihoodComparator());
      interests = getTopCategories(attributeCategories);
    }
    return interests;
  }

  private static List<String> getTopCategories(List<AttributeCategory> attributeCategories) {
    List<String> interests = new ArrayList<String>();
    for (AttributeCategory category : attributeCategories) {
      // Keeps likelihoods of 0.5 and above; after sorting 0.9, 0.7, 0.3, this yields the first two
      // keys.
      if (category.getLikelihood() >= .5) {
        interests.add(category.getKey());
      }
    }
    return interests;
  }

  /**
   * Orders categories by descending likelihood by returning 1 when the left one is less likely;
   * equal values compare as 0.
   */
  final class LikelihoodComparator implements Comparator<Object> {
    @Override
    public int compare(Object left, Object right) {
      AttributeCategory leftCategory = (AttributeCategory) left;
      AttributeCategory rightCategory = (AttributeCategory) right;
      if (leftCategory.getLikelihood() < rightCategory.getLikelihood()) {
        return 1;
      } else if (leftCategory.getLikelihood() > rightCategory.getLikelihood()) {
        return -1;
      } else {
        return 0;
      }
    }
  }

}
