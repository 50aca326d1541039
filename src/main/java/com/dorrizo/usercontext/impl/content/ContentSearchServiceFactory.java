/*
 * Gives a search service that sends each query to a new search handler over the process-wide
 * content service.
 */
package com.dorrizo.usercontext.impl.content;

import android.content.Context;

import com.zalsavo.faar.service.FaarServices;
import com.zalsavo.faar.service.content.ContentService;
import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.handler.ContentSearchHandler;
import com.dorrizo.usercontext.protocol.ContentDescriptor;
import com.dorrizo.usercontext.protocol.Query;

import java.util.List;

/**
 * Builds the content search service over the process-wide content service.
 */
public final class ContentSearchServiceFactory {

    private ContentSearchServiceFactory() {
    }

    public static ContentSearchService get(Context context) {
        // The content service is looked up once per call to get, from the application context, and
        // shared by every search after that.
        final ContentService contentService = FaarServices.get(context.getApplicationContext()).getContentService();
        return new ContentSearchService() {
            @Override
            public void search(Query query, Callback<List<ContentDescriptor>> callback) {
                // A new handler is built for each search, so searches do not share handler state.
                new ContentSearchHandler(contentService).searchContent(query, callback);
            }
        };
    }
}
