/*
 * Response body that holds a list of beacon UUIDs, with value equality over that list.
 */
package com.drasano.gimbalproximity.core.service.protocol;

import com.drasano.gimbalproximity.core.service.protocol.internal.BeaconUUID;

import java.util.ArrayList;
import java.util.List;

public class GetBeaconUUIDResponse {

    private List<BeaconUUID> beaconUuids;

    public List<BeaconUUID> getBeaconUuids() {
    	// Lazily creates an empty list so callers can add to it without a null check. Because
    	// equals and hashCode read the field directly, this call can change equality: a null field
    	// and an empty list compare unequal.
    	if (beaconUuids == null) beaconUuids = new ArrayList<BeaconUUID>();
        return beaconUuids;
    }

    public void setBeaconUuids(List<BeaconUUID> beaconUuids) {
        this.beaconUuids = beaconUuids;
    }

    @Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
        result = prime * result
				+ ((beaconUuids == null) ? 0 : beaconUuids.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		GetBeaconUUIDResponse other = ((GetBeaconUUIDResponse) obj);
        if (beaconUuids == null) {
			if (other.beaconUuids != null)
				return false;
        } else if (!beaconUuids.equals(other.beaconUuids))
			return false;
		return true;
	}

}
