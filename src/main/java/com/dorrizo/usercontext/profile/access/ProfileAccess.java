package com.dorrizo.usercontext.profile.access;

import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.protocol.profile.CustomAttributes;
import com.dorrizo.usercontext.protocol.profile.Profile;

/**
 * Allows getting and setting of the current user's profile information.
 */
public interface ProfileAccess {

  /**
   * Sets the attributes for the current user. Once set, you can remove or modify values
   * by setting a new value in an {@link CustomAttributes}
   * @param attributes to be set for the current user
   */
  void setAttributes(CustomAttributes attributes);
  
  /**
   * Gets the custom attributes that have been set for the current user
   * @return current set of attributes for current user, or null if no values have been set
   */
  CustomAttributes getAttributes();
  
  /**
   * Get the current user's Profile, including any custom attributes and interests
   * @param profileCallback callback to receive user's profile    
   */
  void fetchProfile(Callback<Profile> profileCallback);
}
