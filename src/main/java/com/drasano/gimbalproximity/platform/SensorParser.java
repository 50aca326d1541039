package com.drasano.gimbalproximity.platform;

/**
 * Battery level and temperature carried by a formatted service id. The ids the SDK handles carry
 * no sensor fields, so both read as 0 ("unknown").
 */
public final class SensorParser
{
    private SensorParser()
    {
    }

    public static int getBatteryLevel(String formattedServiceId)
    {
        return 0;
    }

    public static int getTemperature(String formattedServiceId)
    {
        return 0;
    }
}
