package com.ralrelix.proximity;

import java.util.HashMap;
import java.util.Map;

/**
 * Tuning options of the sighting pipeline, by key (for example "sighting-options-signal-strength-key").
 */
public class ProximityOptions {

    private final Map<String, Integer> options = new HashMap<String, Integer>();

    public Map<String, Integer> getOptions() {
        return options;
    }

    public void setOption(String key, Integer value) {
        options.put(key, value);
    }
}
