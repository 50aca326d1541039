package com.dorrizo.usercontext;

import com.dorrizo.usercontext.protocol.profile.Profile;

/**
 * Told when the user's interest profile changes.
 */
public interface InterestChangeListener {
    void interestChanged(Profile profile);
}
