package com.zalsavo.faar.service.user.session;

import com.dorrizo.usercontext.content.notifier.ContentNotifierListener;

/**
 * The user's session: whether the user is logged in, and who receives the content events it pushes.
 */
public interface UserService {

    void setContentNotifierListener(ContentNotifierListener listener);

    boolean isLoggedIn();
}
