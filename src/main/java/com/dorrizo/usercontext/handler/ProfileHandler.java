package com.dorrizo.usercontext.handler;

import com.zalsavo.faar.service.profile.ProfileService;
import com.zalsavo.faar.service.profile.permission.ProfilePermissionService;
import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.place.mapping.ProfileMapper;
import com.dorrizo.usercontext.protocol.ContextConnectorError;
import com.dorrizo.usercontext.protocol.profile.Profile;

/**
 * Handler for the user's profile.
 */
public final class ProfileHandler {
  private final ProfileService profileService;
  private final ProfilePermissionService profilePermissionService;
  private final ProfileMapper profileMapper;

  /**
   * Create an instance based on the provided service implementations.
   *
   * @param profilePermissionService a profile permission service
   * @param profileService a profile service
   */
  public ProfileHandler(ProfilePermissionService profilePermissionService,
      ProfileService profileService) {
    this.profilePermissionService = profilePermissionService;
    this.profileService = profileService;
    this.profileMapper = new ProfileMapper();
  }

  /**
   * Fetches the most recent profile.
   * @param callback callback to be executed when the fetch completes
   */
  public final void fetchProfile(Callback<Profile> callback) {
    // Permission is checked before the profile service is touched at all.
    if (!profilePermissionService.hasPermission()) {
      callback.failure(ContextConnectorError.NO_PROFILE_PERMISSION.getErrorCode(),
          ContextConnectorError.NO_PROFILE_PERMISSION.getErrorMessage());
      return;
    }

    com.zalsavo.faar.protocol.profile.Profile faarProfile = profileService.getProfile();
    // A null profile, or one with no raw attributes, counts as not generated. Custom attributes
    // alone do not count, and a profile holding only location attributes passes here but maps to
    // no attributes.
    boolean empty =
        (faarProfile == null) || (faarProfile.getAttributes().size() == 0);

    if (!empty) {
      Profile profile = profileMapper.toProfile(faarProfile);
      callback.success(profile);
    } else {
      callback.failure(ContextConnectorError.PROFILE_NOT_GENERATED.getErrorCode(),
          ContextConnectorError.PROFILE_NOT_GENERATED.getErrorMessage());
    }
  }
}
