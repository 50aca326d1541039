/*
 * Three accessors hand the profile manager its profile service, its profile permission service and
 * its profile listener list, so an implementation decides where each one comes from.
 */
package com.dorrizo.usercontext.manager;

import com.zalsavo.faar.service.profile.ProfileService;
import com.zalsavo.faar.service.profile.permission.ProfilePermissionService;
import com.dorrizo.usercontext.profile.listener.ProfileListenerList;

/**
 * The services the profile manager works over.
 */
public interface SessionService {
    ProfileService getProfileService();

    ProfilePermissionService getProfilePermissionService();

    ProfileListenerList getProfileListeners();
}
