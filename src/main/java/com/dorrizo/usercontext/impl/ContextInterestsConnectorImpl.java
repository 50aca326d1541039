package com.dorrizo.usercontext.impl;

import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.ContextInterestsConnector;
import com.dorrizo.usercontext.interest.InterestChangeNotifier;
import com.dorrizo.usercontext.profile.access.ProfileAccess;
import com.dorrizo.usercontext.protocol.profile.Profile;

/**
 * The interests connector: hands out the user's interest profile.
 */
public final class ContextInterestsConnectorImpl implements ContextInterestsConnector {
    private final ProfileAccess profileAccess;
    private final InterestsSettings settings;
    private final InterestChangeNotifier notifier;

    public ContextInterestsConnectorImpl(ProfileAccess profileAccess, InterestsSettings settings,
            InterestChangeNotifier notifier) {
        this.profileAccess = profileAccess;
        this.settings = settings;
        this.notifier = notifier;
    }

    /**
     * Fails with NO_PROFILE_PERMISSION without the interests permission, and with
     * PROFILE_NOT_GENERATED until the service has built a profile.
     */
    @Override
    public void requestProfile(Callback<Profile> callback) {
        profileAccess.fetchProfile(callback);
    }
}
