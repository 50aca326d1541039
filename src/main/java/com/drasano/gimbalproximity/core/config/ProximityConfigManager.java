package com.drasano.gimbalproximity.core.config;

import android.content.Context;

import java.util.Properties;

/**
 * The receiver's endpoint settings: the server URL from ServerConfig, joined by the string values
 * of the configuration the server hands out (see ProximityConfigurationManager).
 */
public final class ProximityConfigManager
{
    private static ProximityConfigManager instance;
    private final Properties config = new Properties();

    private ProximityConfigManager()
    {
    }

    public static synchronized void init(Context context)
    {
        ProximityConfigManager manager = getInstance();
        String url = ServerConfig.getInstance().getUrl();
        if (url != null)
        {
            manager.config.setProperty(ServerConfig.URL_KEY, url);
        }
    }

    public static synchronized ProximityConfigManager getInstance()
    {
        if (instance == null)
        {
            instance = new ProximityConfigManager();
        }
        return instance;
    }

    public Properties getConfig()
    {
        return config;
    }
}
