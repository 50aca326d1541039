/*
 * Runs a content search for a connector query and reports the results through a callback. The
 * query's search attributes are read reflectively into a ContentFilter, the content service
 * performs the search, and each result is converted before the list is handed to the caller's
 * callback. Service failures pass straight through, while any exception raised while preparing or
 * starting the search becomes an unexpected-connector-error failure.
 */
package com.dorrizo.usercontext.handler;

import com.ralrelix.logging.AppLogger;
import com.qlabs.sdk.SdkFactory;
import com.zalsavo.faar.protocol.content.ContentFilter;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.content.ContentService;
import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.converters.ContentDescriptorConverter;
import com.dorrizo.usercontext.internal.converters.QueryConverter;
import com.dorrizo.usercontext.protocol.ContentDescriptor;
import com.dorrizo.usercontext.protocol.ContextConnectorError;
import com.dorrizo.usercontext.protocol.Query;
import com.dorrizo.usercontext.protocol.QueryForAnyAttributes;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContentSearchHandler {
    private final static AppLogger LOG = SdkFactory.getLogger(ContentSearchHandler.class.getName());

    private ContentService contentService;
    private QueryConverter queryConverter;

    public ContentSearchHandler(ContentService contentService) {
        this.contentService = contentService;
        this.queryConverter = new QueryConverter();
    }

    public final void searchContent(final Query query, final Callback<List<ContentDescriptor>> callback) {
        try {
            // Only QueryForAnyAttributes is supported; any other Query type fails this cast and
            // ends in the catch block below.
            QueryForAnyAttributes anyAttributesQuery = (QueryForAnyAttributes) query;
            ContentFilter filter = new ContentFilter();
            // the search attributes getter is not accessible, so it is invoked reflectively
            Method getter = anyAttributesQuery.getClass().getDeclaredMethod("getSearchAttributes");
            getter.setAccessible(true);
            filter.setSearchAttributes((Map) getter.invoke(anyAttributesQuery));
            this.contentService.findContent(filter, new ServiceCallback() {
                @Override
                public final void success(Object o) {
                    List<com.zalsavo.faar.protocol.content.ContentDescriptor> descriptors =
                            (List<com.zalsavo.faar.protocol.content.ContentDescriptor>) o;
                    List<ContentDescriptor> csol = new ArrayList<ContentDescriptor>();

                    // Conversion keeps the service's order, one output descriptor per input.
                    for(com.zalsavo.faar.protocol.content.ContentDescriptor descriptor : descriptors) {
                        csol.add(ContentDescriptorConverter.convert(descriptor));
                    }

                    callback.success(csol);
                }

                @Override
                public final void failure(int errorCode, String errorMessage) {
                    // The service's code and message are forwarded unchanged, with no mapping to
                    // connector errors.
                    callback.failure(errorCode, errorMessage);
                }
            });
        } catch(Exception e) {
            LOG.error("Error invoking getter method on Query object, in mapper.", e);
            callback.failure(ContextConnectorError.UNEXPECTED_CONTEXT_CONNECTOR_ERROR
                    .getErrorCode(), ContextConnectorError.UNEXPECTED_CONTEXT_CONNECTOR_ERROR
                    .getErrorMessage());
        }
    }
}
