package com.zalsavo.faar.plugin;

import com.zalsavo.faar.plugin.api.Plugin;
import com.zalsavo.faar.plugin.api.Plugin2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's plug-ins, by fully qualified class name, in the order they were registered.
 */
public class PluginRegistry {

    private final Map<String, Plugin2> plugins = new LinkedHashMap<String, Plugin2>();

    public PluginRegistry() {
    }

    public synchronized void register(Plugin2 plugin) {
        plugins.put(plugin.getClass().getName(), plugin);
    }

    /** @return the plug-in of that class, or null. */
    public synchronized Plugin2 getPlugin(String className) {
        return plugins.get(className);
    }

    public synchronized List<Plugin> getPlugins() {
        return new ArrayList<Plugin>(plugins.values());
    }
}
