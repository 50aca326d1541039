/*
 * Lets callers search content without knowing what backs it. The results come through the
 * callback.
 */
package com.dorrizo.usercontext.impl.content;

import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.protocol.ContentDescriptor;
import com.dorrizo.usercontext.protocol.Query;

import java.util.List;

/**
 * Searches the content available to the user.
 */
public interface ContentSearchService {
    void search(Query query, Callback<List<ContentDescriptor>> callback);
}
