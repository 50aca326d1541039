/*
 * Serves the current user's profile and custom attributes by translating between this SDK's
 * CustomAttributes and the platform's own type. Construction registers the given profile listener
 * with the session, so later profile changes reach it. Attribute reads and writes use the profile
 * service captured at construction. fetchProfile instead looks both services up again on every
 * call and hands the work to a new ProfileHandler.
 */
package com.dorrizo.usercontext.interest;

import com.ralrelix.logging.LogLevelChecker;
import com.qlabs.logging.SdkFactory;
import com.zalsavo.faar.service.profile.ProfileService;
import com.zalsavo.faar.service.profile.permission.ProfilePermissionService;
import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.profile.access.ProfileAccess;
import com.dorrizo.usercontext.profile.listener.ProfileListener;
import com.dorrizo.usercontext.handler.ProfileHandler;
import com.dorrizo.usercontext.place.mapping.ProfileMapper;
import com.dorrizo.usercontext.manager.BaseManager;
import com.dorrizo.usercontext.manager.LocationFacade;
import com.dorrizo.usercontext.manager.SessionService;
import com.dorrizo.usercontext.protocol.profile.CustomAttributes;
import com.dorrizo.usercontext.protocol.profile.Profile;

/**
 * supports the updating of Attributes for the current User
 * 
 */
public class ProfileManager extends BaseManager implements ProfileAccess {

  private static final LogLevelChecker logger = SdkFactory.getLevelChecker(ProfileManager.class.getName());

  private ProfileMapper converter;
  private ProfileService profileStore;
  
  public ProfileManager(SessionService sessionService, LocationFacade locationFacade,
                        ProfileMapper converter, ProfileListener profileListener) {
    super(sessionService, locationFacade);
    this.converter = converter;
    profileStore = sessionService.getProfileService();
    // Each ProfileManager built adds the listener to the session's list once more.
    getSessionService().getProfileListeners().add(profileListener);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final void fetchProfile(Callback<Profile> callback) {
    // Nothing runs unless checkReady accepts the callback; prepare runs before the services are
    // read.
    if (checkReady(callback)) {
      prepare();
      ProfilePermissionService profilePermissionService = getSessionService().getProfilePermissionService();
      ProfileService profileService = getSessionService().getProfileService();
      new ProfileHandler(profilePermissionService, profileService).fetchProfile(callback);
    }
  }
  
  
  /**
   * {@inheritDoc}
   */
  @Override
  public final void setAttributes(CustomAttributes attributes) {
    com.qlabs.profile.CustomAttributes platformAttributes;
    // A null argument is passed on to the store as null, not as an empty set.
    if (attributes == null) {
      platformAttributes = null;
    } else {
      platformAttributes = new com.qlabs.profile.CustomAttributes();
      // Every key is copied as a string attribute. For example, tier=gold and lang=en give a
      // platform object holding the same two string entries.
      for (String key : attributes.keys()) {
        platformAttributes.addStringAttribute(key, attributes.getStringAttribute(key));
      }
    }
    profileStore.setAttributes(platformAttributes);  
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final CustomAttributes getAttributes() {    
    com.qlabs.profile.CustomAttributes platformAttributes = profileStore.getAttributes(); 
 
    CustomAttributes attributes;
    // When nothing is stored, the result is null, which matches the interface's meaning of no
    // values set. Otherwise a fresh object is built here, so editing the returned one changes
    // nothing until it is passed to setAttributes.
    if (platformAttributes == null) {
      attributes = null;
    } else {
      attributes = new CustomAttributes();
      for (String key : platformAttributes.keys()) {
        attributes.addStringAttribute(key, platformAttributes.getStringAttribute(key));
      }
    }
    return attributes;
  }
}
