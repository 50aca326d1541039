/*
 * Runs content searches for the public connector interface by handing each query to a
 * ContentSearchService obtained from ContentSearchServiceFactory.
 */
package com.dorrizo.usercontext;

import android.content.Context;

import com.dorrizo.usercontext.impl.content.ContentSearchService;
import com.dorrizo.usercontext.impl.content.ContentSearchServiceFactory;
import com.dorrizo.usercontext.service.callback.ContentCallbackAdapter;
import com.dorrizo.usercontext.protocol.ContentDescriptor;
import com.dorrizo.usercontext.protocol.Query;

import java.util.List;

public class ContextContentConnectorImpl implements ContextContentConnector {
    private ContentSearchService connector;

    public ContextContentConnectorImpl(Context context) {
        this.connector = ContentSearchServiceFactory.get(context);
    }

    public void searchContentWithQuery(Query q, Callback<List<ContentDescriptor>> callback) {
        // The query is passed on unchanged, and results reach the caller only through the
        // ContentCallbackAdapter that wraps its callback.
        this.connector.search(q, new ContentCallbackAdapter(callback));
    }
}
