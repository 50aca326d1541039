package com.dorrizo.usercontext.profile.access;

import android.content.Context;

import com.zalsavo.faar.service.ContextService;
import com.dorrizo.usercontext.interest.ProfileManager;
import com.dorrizo.usercontext.profile.listener.ProfileListener;
import com.dorrizo.usercontext.place.mapping.ProfileMapper;
import com.dorrizo.usercontext.manager.BaseFactory;

public final class ProfileManagerFactory extends BaseFactory {
  
  /**
   * create a ProfileAccess instance
   * @param context Android application context  
   * @param profileListener internal ProfileListener for pushing InterestProfile changes to public InterestChangeListeners
   */
  public static ProfileAccess create(Context context, ProfileListener profileListener) {
    // The shared ContextService for this context acts as the session service. A new ProfileManager
    // and ProfileMapper are created on every call.
    ContextService contextService = ContextService.getInstance(context);
    return new ProfileManager(contextService, getLocationFacade(context), new ProfileMapper(), profileListener);
  }
}
