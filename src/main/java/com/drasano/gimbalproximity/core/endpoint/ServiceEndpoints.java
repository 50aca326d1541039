package com.drasano.gimbalproximity.core.endpoint;

import android.content.Context;

import com.drasano.gimbalproximity.core.config.ProximityConfigManager;
import com.drasano.gimbalproximity.core.config.ServerConfig;

import java.util.Properties;

/**
 * The server endpoints named by the receiver's configuration. The values are read on each call, so
 * a configuration the server hands out later applies at once.
 */
public class ServiceEndpoints
{
    public static final String USERS_PATH_KEY = "proximity-users-path";
    private final Properties config;

    public ServiceEndpoints(Context context)
    {
        this(ProximityConfigManager.getInstance().getConfig());
    }

    public ServiceEndpoints(Properties config)
    {
        this.config = config;
    }

    public String getBaseUrl()
    {
        return config.getProperty(ServerConfig.URL_KEY);
    }

    public String getUsersPath()
    {
        return config.getProperty(USERS_PATH_KEY);
    }
}
