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

    public Visit(TransmitterInternal transmitter, Date arrivalTime) {
        this.transmitter = transmitter;
        this.arrivalTime = arrivalTime;
    }

    public TransmitterInternal getTransmitter() {
        return transmitter;
    }

    public Date getArrivalTime() {
        return arrivalTime;
    }

    public Date getDepartureTime() {
        return departureTime;
    }

    public void setDepartureTime(Date departureTime) {
        this.departureTime = departureTime;
    }
}
