package com.zalsavo.faar.protocol.content;

import java.util.List;

/**
 * A content event pushed by the service: its type, time (epoch ms) and the content it carries.
 */
public class EventContent {

    private String type;
    private Long eventTime;
    private List<ContentDescriptor> contentDescriptors;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getEventTime() {
        return eventTime;
    }

    public List<ContentDescriptor> getContentDescriptors() {
        return contentDescriptors;
    }
}
