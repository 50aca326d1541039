package com.dorrizo.usercontext;

import android.content.Context;

import com.qlabs.sdk.SdkFactory;
import com.dorrizo.usercontext.impl.ContextInterestsConnectorImpl;
import com.dorrizo.usercontext.impl.InterestsSettings;
import com.dorrizo.usercontext.interest.InterestChangeNotifier;
import com.dorrizo.usercontext.profile.access.ProfileAccess;
import com.dorrizo.usercontext.profile.access.ProfileManagerFactory;

/**
 * Factory for obtaining an instance of {@link ContextInterestsConnector}, the interface for
 * interacting with the User Context API.
 */
public class ContextInterestsConnectorFactory {

    /**
     * Create a new ContextInterestsConnector.
     *
     * @return a ContextInterestsConnector.
     */
    public static ContextInterestsConnector get(Context context) {

        // Unlike the other factories, this returns a new connector on every call. The same
        // notifier is passed to both the profile access and the connector, so they share one
        // change notifier.
        final InterestChangeNotifier interestChangeNotifier = SdkFactory.getInterestChangeNotifier(context);

        final InterestsSettings interestSettings = SdkFactory.getInterestsSettings(context);
        final ProfileAccess profileAccess = ProfileManagerFactory.create(context, interestChangeNotifier);
        return new ContextInterestsConnectorImpl(profileAccess, interestSettings, interestChangeNotifier);

    }

}
