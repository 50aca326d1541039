package com.dorrizo.usercontext;

import com.dorrizo.usercontext.protocol.ContentDescriptor;
import com.dorrizo.usercontext.protocol.Query;

import java.util.List;

/**
 * Connector for searching the content available to the user.
 */
public interface ContextContentConnector {
    void searchContentWithQuery(Query q, Callback<List<ContentDescriptor>> callback);
}
