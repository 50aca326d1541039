package com.ralrelix.proximity;

import java.util.Date;

public interface VisitListener {

    /**
     * {@link #didArrive} will be executed when the service detects
     * user entered range of the beacon.
     */
    public void didArrive(Visit v);

    /**
     * {@link #receivedSighting} will be executed when a sighting
     * of the beacon is received.
     */
    public void receivedSighting(Visit v, Date timeStamp, Integer rssi);

    /**
     * {@link #didDepart} will be executed when the service detects
     * user left range of the beacon.
     */
    public void didDepart(Visit v);

}
