package com.dorrizo.usercontext;

import com.dorrizo.usercontext.protocol.profile.Profile;

/**
 * Connector for the user's interest profile.
 */
public interface ContextInterestsConnector {
    void requestProfile(Callback<Profile> callback);
}
