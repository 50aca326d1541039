/*
 * Declares the content operations: a blocking history lookup for one organization, and a filter
 * search whose result list or error code reaches the callback.
 */
package com.zalsavo.faar.service.content;

import com.zalsavo.faar.protocol.content.ContentDescriptor;
import com.zalsavo.faar.protocol.content.ContentDescriptorHistory;
import com.zalsavo.faar.protocol.content.ContentFilter;
import com.zalsavo.faar.service.ServiceCallback;

import java.util.List;

/**
 * The content delivered to the user: searches and history.
 */
public interface ContentService {

    List<ContentDescriptorHistory> getContentHistory(Long organizationId);

    void findContent(ContentFilter filter, ServiceCallback<List<ContentDescriptor>> callback);
}
