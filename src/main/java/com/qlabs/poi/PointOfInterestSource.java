package com.qlabs.poi;

import com.dorrizo.usercontext.protocol.PrivatePointOfInterest;

import java.util.List;

/**
 * The places the user goes to often, as learned on the device.
 */
public interface PointOfInterestSource {

    List<PrivatePointOfInterest> getPointsOfInterest();
}
