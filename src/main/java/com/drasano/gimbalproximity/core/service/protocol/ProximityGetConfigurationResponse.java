/*
 * Holds a fetched configuration version and its settings map, which
 * ProximityConfigurationManager.update copies; the map has no setter and may be null, which update
 * checks.
 */
package com.drasano.gimbalproximity.core.service.protocol;

import java.util.Map;

/**
 * A receiver's configuration: its version and its key/value settings.
 */
public class ProximityGetConfigurationResponse
{
    private String version;
    private Map<String, String> configuration;

    public String getVersion()
    {
        return version;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }

    public Map<String, String> getConfiguration()
    {
        return configuration;
    }
}
