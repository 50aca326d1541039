package com.ralrelix.proximity;

import com.ralrelix.proximity.impl.TransmitterInternal;

import java.util.Date;

/**
 * A stay in range of one transmitter: arrival, and departure once it has ended (null before).
 */
public class Visit {

    private TransmitterInternal transmitter;
    private Date arrivalTime;
    private Date departureTime;

    public Visit() {
    }

    public Visit(TransmitterInternal transmitter, Date arrivalTime) {
        this.transmitter = transmitter;
        this.arrivalTime = arrivalTime;
    }

    public TransmitterInternal getTransmitter() {
        return transmitter;
    }

    public void setTransmitter(TransmitterInternal transmitter) {
        this.transmitter = transmitter;
    }

    public Date getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(Date arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public Date getDepartureTime() {
        return departureTime;
    }

    public void setDepartureTime(Date departureTime) {
        this.departureTime = departureTime;
    }
}
