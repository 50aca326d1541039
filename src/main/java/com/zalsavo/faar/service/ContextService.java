package com.zalsavo.faar.service;

import android.content.Context;

import com.zalsavo.faar.service.profile.ProfileService;
import com.zalsavo.faar.service.profile.permission.ProfilePermissionService;
import com.dorrizo.usercontext.manager.SessionService;
import com.dorrizo.usercontext.profile.listener.ProfileListenerList;

/**
 * The faar services as the user's session sees them: the profile, its permission and its listeners.
 * There is one, the {@link FaarServices} container.
 */
public abstract class ContextService implements SessionService {

    public static ContextService getInstance(Context context) {
        return FaarServices.get(context);
    }

    @Override
    public abstract ProfileService getProfileService();

    @Override
    public abstract ProfilePermissionService getProfilePermissionService();

    @Override
    public abstract ProfileListenerList getProfileListeners();
}
