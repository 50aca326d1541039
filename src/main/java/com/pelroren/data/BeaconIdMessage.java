/*
 * Wraps a beacon id string, read and written through one getter and setter pair.
 */
package com.pelroren.data;

public class BeaconIdMessage {
   
    String beaconId;
    String beaconMessage;

    public String getBeaconIdMessage() {
        return beaconId;
    }

    public void setBeaconIdMessage(String beaconIdMessage) {
        this.beaconId = beaconIdMessage;
    }

}
