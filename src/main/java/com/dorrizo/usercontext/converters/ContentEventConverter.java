/*
 * Converts a platform EventContent into an SDK ContentEvent, copying the type and event time and
 * converting each content descriptor in order with ContentDescriptorConverter.
 */
package com.dorrizo.usercontext.converters;

import com.zalsavo.faar.protocol.content.EventContent;
import com.dorrizo.usercontext.protocol.ContentDescriptor;
import com.dorrizo.usercontext.protocol.ContentEvent;

import java.util.ArrayList;
import java.util.List;

public final class ContentEventConverter {
    private final ContentDescriptorConverter descriptorConverter;

    public ContentEventConverter() {
        this(new ContentDescriptorConverter());
    }

    /**
     * Constructor for injecting dependencies
     */
    private ContentEventConverter(
            ContentDescriptorConverter descriptorConverter
    ) {
        this.descriptorConverter = descriptorConverter;
    }

    /**
     * ec must not be null, because it is dereferenced at once.
     */
    public final ContentEvent convert(final EventContent ec) {
        final ContentEvent event = new ContentEvent();
        event.setType(ec.getType());
        event.setTime(ec.getEventTime());

        final List<ContentDescriptor> cds = new ArrayList<ContentDescriptor>();
        // A null descriptor list gives the event an empty list rather than null.
        if (ec.getContentDescriptors() != null) {
            for (com.zalsavo.faar.protocol.content.ContentDescriptor cd : ec.getContentDescriptors()) {
                cds.add(descriptorConverter.convert(cd));
            }
        }
        event.setContent(cds);
        return event;
    }
}
