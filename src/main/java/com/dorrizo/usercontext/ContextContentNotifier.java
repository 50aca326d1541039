package com.dorrizo.usercontext;

/**
 * Lets the app receive the content pushed to the user.
 */
public interface ContextContentNotifier {
    void addContentListener(ContentListener listener);

    void removeContentListener(ContentListener listener);
}
