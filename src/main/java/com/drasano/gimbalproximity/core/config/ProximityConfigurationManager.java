/*
 * Keeps the receiver's configuration as key to string value pairs, falls back to built-in defaults
 * in seconds for the upload, check and departure intervals, and converts values to Integer, Long
 * or Boolean when they are read. ScanManagerImpl.configure passes each fetched configuration to
 * update, and after every successful sync ScanManagerImpl calls scheduleCheck. The alarm that
 * scheduleCheck sets comes back to onReceive, which calls ProximityEngine.sync(). The methods that
 * touch the maps and the version synchronize on the single instance, so a read never sees a
 * half-applied update.
 */
package com.drasano.gimbalproximity.core.config;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drasano.gimbalproximity.core.service.protocol.ProximityGetConfigurationResponse;
import com.ralrelix.service.ProximityEngine;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Holds the configuration the server hands out (key to value, with defaults for the keys the SDK
 * reads) and checks it again when its alarm fires.
 */
public final class ProximityConfigurationManager extends BroadcastReceiver
{
    public static final String ACTION_CONFIG_CHECK = "com.drasano.gimbalproximity.acion.ALARM_FOR_CONFIG_CHECK";
    public static final String UPLOAD_INTERVAL = "proximity-sightings-upload-interval";
    public static final String CHECK_INTERVAL = "proximity-configuration-check-interval";
    public static final String DEPARTURE_INTERVAL = "proximity-visit-departure-interval";

    private static ProximityConfigurationManager instance;
    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> values = new HashMap<>();
    /**
     * Null until the first update, so ScanManagerImpl.configure's version comparison fails and the
     * first sync always fetches the configuration.
     */
    private String version;

    private ProximityConfigurationManager()
    {
        // seconds
        defaults.put(UPLOAD_INTERVAL, "300");
        defaults.put(CHECK_INTERVAL, "3600");
        defaults.put(DEPARTURE_INTERVAL, "60");
    }

    public static synchronized ProximityConfigurationManager getInstance()
    {
        if (instance == null)
        {
            instance = new ProximityConfigurationManager();
        }
        return instance;
    }

    public synchronized String getVersion()
    {
        return version;
    }

    /**
     * Takes over the server's configuration. Its string values also reach ProximityConfigManager,
     * where ServiceEndpoints reads them.
     */
    public synchronized void update(ProximityGetConfigurationResponse configuration)
    {
        version = configuration.getVersion();
        // Clearing first means a key that the new configuration leaves out falls back to its
        // default instead of keeping an older server value.
        values.clear();
        if (configuration.getConfiguration() != null)
        {
            values.putAll(configuration.getConfiguration());
            for (Map.Entry<String, String> entry : configuration.getConfiguration().entrySet())
            {
                // Null values are skipped here because Properties, a Hashtable, throws on null; in
                // values they stay, and getValue treats them as absent.
                if (entry.getValue() != null)
                {
                    ProximityConfigManager.getInstance().getConfig().setProperty(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    /**
     * The value for the key as the given type (String, Integer, Long or Boolean); the default when
     * the server gave none.
     */
    public synchronized <T> T getValue(String key, Class<T> type)
    {
        // Example: with no server value for CHECK_INTERVAL this yields the default "3600"; a
        // server value " 120 " wins and is trimmed below to 120.
        String value = values.get(key) != null ? values.get(key) : defaults.get(key);
        if (value == null)
        {
            return null;
        }
        Object typed;
        if (type == Integer.class)
        {
            // A value that is not a number makes this throw NumberFormatException; there is no
            // fallback to the default in that case.
            typed = Integer.valueOf(value.trim());
        }
        else if (type == Long.class)
        {
            typed = Long.valueOf(value.trim());
        }
        else if (type == Boolean.class)
        {
            typed = Boolean.valueOf(value.trim());
        }
        else
        {
            typed = value;
        }
        // For any type other than the three converted ones the raw String is cast, which throws
        // ClassCastException unless type is String or a supertype.
        return type.cast(typed);
    }

    /**
     * Arms the next configuration check, the configured interval from now.
     */
    public void scheduleCheck(Context context)
    {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent check = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_CONFIG_CHECK),
                PendingIntent.FLAG_UPDATE_CURRENT);
        // With the default of 3600 seconds this is 3,600,000 ms; CHECK_INTERVAL always has a
        // default, so the Integer unboxed here is not null.
        long interval = TimeUnit.SECONDS.toMillis(getValue(CHECK_INTERVAL, Integer.class));
        // Request code 0 and the same action give the same PendingIntent on each call, so a new
        // schedule replaces the pending alarm; RTC does not wake a sleeping device.
        alarms.set(AlarmManager.RTC, System.currentTimeMillis() + interval, check);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (ACTION_CONFIG_CHECK.equals(intent.getAction()))
        {
            ProximityEngine.sync();
        }
    }
}
