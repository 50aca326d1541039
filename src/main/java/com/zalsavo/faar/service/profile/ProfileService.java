package com.zalsavo.faar.service.profile;

import com.qlabs.profile.CustomAttributes;
import com.zalsavo.faar.protocol.profile.Profile;

/**
 * The user's interest profile and the app's custom attributes.
 */
public interface ProfileService {

    /** @return the profile, or null while none has been generated. */
    Profile getProfile();

    void setAttributes(CustomAttributes attributes);

    CustomAttributes getAttributes();
}
