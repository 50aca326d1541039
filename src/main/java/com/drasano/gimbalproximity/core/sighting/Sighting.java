/*
 * Mutable record of one reception: service id, payload, date, RSSI, and sensor and packet fields,
 * each set separately with no validation. Timezone and sequence number have setters but no getters
 * in this class, and toString prints only service id, payload, rssi and date.
 */
package com.drasano.gimbalproximity.core.sighting;

import java.util.Date;

/**
 * One reception of a transmitter's advertisement, as it is resolved and uploaded.
 */
public class Sighting
{
    private String serviceId;
    /**
     * SightingFacadeImpl uses the payload as the transmitter id for filtering, throttling and
     * resolving.
     */
    private String payload;
    /**
     * getDate and setDate pass the same Date instance through without copying it, so a caller that
     * changes it changes this sighting.
     */
    private Date date;
    /**
     * SightingFacadeImpl.onSighting overwrites this with the filtered value before throttling, so
     * from then on it is not the raw reading.
     */
    private int rssi;
    private String timezone;
    private int batteryLevel;
    private int temperature;
    private byte packetFormat;
    private int sequenceNumber;
    private byte version;

    public String getServiceId()
    {
        return serviceId;
    }

    public void setServiceId(String serviceId)
    {
        this.serviceId = serviceId;
    }

    public String getPayload()
    {
        return payload;
    }

    public void setPayload(String payload)
    {
        this.payload = payload;
    }

    public Date getDate()
    {
        return date;
    }

    public void setDate(Date date)
    {
        this.date = date;
    }

    public int getRssi()
    {
        return rssi;
    }

    public void setRssi(int rssi)
    {
        this.rssi = rssi;
    }

    public void setTimezone(String timezone)
    {
        this.timezone = timezone;
    }

    public int getBatteryLevel()
    {
        return batteryLevel;
    }

    public void setBatteryLevel(int batteryLevel)
    {
        this.batteryLevel = batteryLevel;
    }

    public int getTemperature()
    {
        return temperature;
    }

    public void setTemperature(int temperature)
    {
        this.temperature = temperature;
    }

    public byte getPacketFormat()
    {
        return packetFormat;
    }

    public void setPacketFormat(byte packetFormat)
    {
        this.packetFormat = packetFormat;
    }

    public void setSequenceNumber(int sequenceNumber)
    {
        this.sequenceNumber = sequenceNumber;
    }

    public byte getVersion()
    {
        return version;
    }

    public void setVersion(byte version)
    {
        this.version = version;
    }

    @Override
    public String toString()
    {
        // A null field prints as "null" here, and rssi goes through %d as an int.
        return String.format("Sighting [service_id=%s, payload=%s, rssi=%d, date=%s]", serviceId, payload, rssi, date);
    }
}
