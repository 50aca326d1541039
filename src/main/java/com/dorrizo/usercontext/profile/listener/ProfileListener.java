/*
 * Callback for a changed platform profile; InterestChangeNotifier implements it.
 */
package com.dorrizo.usercontext.profile.listener;

import com.zalsavo.faar.protocol.profile.Profile;

public interface ProfileListener {

  void profileChanged(Profile profile);
  
}
