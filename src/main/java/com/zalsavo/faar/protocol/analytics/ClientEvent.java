package com.zalsavo.faar.protocol.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * An analytics event as the client reports it: a type, an optional timestamp (epoch ms as text) and
 * string attributes.
 */
public class ClientEvent {

    private String type;
    private String timestamp;
    private Map<String, String> attributes = new HashMap<String, String>();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
    }

    @Override
    public String toString() {
        return "ClientEvent [type=" + type + ", timestamp=" + timestamp + ", attributes=" + attributes + "]";
    }
}
