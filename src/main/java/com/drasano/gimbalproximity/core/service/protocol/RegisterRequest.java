/*
 * Holds the fields that ScanManagerImpl.register sends to enroll the device: the API key, the
 * platform "android", and the device model and OS release from android.os.Build. Platform and
 * device model have setters but no getters.
 */
package com.drasano.gimbalproximity.core.service.protocol;

/**
 * Registers this device as a receiver of the app named by the API key.
 */
public class RegisterRequest
{
    private String apiKey;
    private String platform;
    private String deviceModel;
    private String osVersion;

    public String getApiKey()
    {
        return apiKey;
    }

    public void setApiKey(String apiKey)
    {
        this.apiKey = apiKey;
    }

    public void setPlatform(String platform)
    {
        this.platform = platform;
    }

    public void setDeviceModel(String deviceModel)
    {
        this.deviceModel = deviceModel;
    }

    public String getOsVersion()
    {
        return osVersion;
    }

    public void setOsVersion(String osVersion)
    {
        this.osVersion = osVersion;
    }
}
