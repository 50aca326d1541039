package com.drasano.gimbalproximity.core.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The proximity server's base URL, read from the setting "proximity-server-url" in the class-path
 * resource proximity.properties beside this class, and the other servers' URLs set beside it.
 */
public final class ServerConfig
{
    public static final String URL_KEY = "proximity-server-url";
    private static ServerConfig instance;
    private final Properties settings = new Properties();

    private ServerConfig()
    {
        try (InputStream in = ServerConfig.class.getResourceAsStream("proximity.properties"))
        {
            if (in != null)
            {
                settings.load(in);
            }
        }
        catch (IOException e)
        {
            // no setting: the default URL is used
        }
    }

    public static synchronized ServerConfig getInstance()
    {
        if (instance == null)
        {
            instance = new ServerConfig();
        }
        return instance;
    }

    public String getUrl()
    {
        return getUrl(URL_KEY);
    }

    public String getUrl(String key)
    {
        return settings.getProperty(key);
    }
}
