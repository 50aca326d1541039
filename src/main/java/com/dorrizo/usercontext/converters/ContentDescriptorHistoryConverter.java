/*
 * Converts a platform content history record into the SDK type, returning null when the record or
 * its descriptor is null. The delivery count and last delivery time are copied directly, and the
 * descriptor goes through the ContentDescriptorConverter held in a field.
 */
package com.dorrizo.usercontext.converters;

import com.dorrizo.usercontext.protocol.ContentDescriptorHistory;

public final class ContentDescriptorHistoryConverter {
    private final ContentDescriptorConverter descriptorConverter;

    public ContentDescriptorHistoryConverter() {
        // ContentDescriptorConverter.convert is static, so this instance only serves as the
        // receiver for that call.
        this(new ContentDescriptorConverter());
    }

    /**
     * Constructor for injecting dependencies
     */
    private ContentDescriptorHistoryConverter(
            ContentDescriptorConverter descriptorConverter
    ) {
        this.descriptorConverter = descriptorConverter;
    }

    public final com.dorrizo.usercontext.protocol.ContentDescriptorHistory convert(
            com.zalsavo.faar.protocol.content.ContentDescriptorHistory cdh) {
        ContentDescriptorHistory val = null;

        if (cdh != null && cdh.getContentDescriptor() != null) {
            val = new ContentDescriptorHistory();

            val.setDeliveredToUserCount(cdh.getDeliveredToUserCount());
            val.setLastDeliveryTime(cdh.getLastDeliveryTime());
            val.setContentDescriptor(descriptorConverter.convert(cdh.getContentDescriptor()));
        }
        return val;
    }
}
