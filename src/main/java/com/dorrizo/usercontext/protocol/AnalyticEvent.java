package com.dorrizo.usercontext.protocol;

import java.util.HashMap;
import java.util.Map;

/**
 * An app event for the analytics service: a type, a time and string attributes.
 */
public class AnalyticEvent {
    private final String type;
    private Long time;
    private Map<String, String> attributes = new HashMap<String, String>();

    public AnalyticEvent(String type) {
        this.type = type;
        this.time = System.currentTimeMillis();
    }

    public String getType() {
        return type;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public void addAttribute(String key, String value) {
        attributes.put(key, value);
    }

    /**
     * The attributes are usable when the map is there and holds no null key.
     */
    public boolean checkValidity() throws GimbalException {
        return attributes != null && !attributes.containsKey(null);
    }

    Map<String, String> getAttributes() {
        return attributes;
    }
}
