/* Stand-in for the faar content backend (the code names no endpoint): no content is known on the device, so searches and history are empty. */
package com.zalsavo.faar.service.content;

import com.zalsavo.faar.protocol.content.ContentDescriptor;
import com.zalsavo.faar.protocol.content.ContentDescriptorHistory;
import com.zalsavo.faar.protocol.content.ContentFilter;
import com.zalsavo.faar.service.ServiceCallback;

import java.util.ArrayList;
import java.util.List;

public final class LocalContentService implements ContentService {

    @Override
    public List<ContentDescriptorHistory> getContentHistory(Long organizationId) {
        return new ArrayList<ContentDescriptorHistory>();
    }

    @Override
    public void findContent(ContentFilter filter, ServiceCallback<List<ContentDescriptor>> callback) {
        callback.success(new ArrayList<ContentDescriptor>());
    }
}
