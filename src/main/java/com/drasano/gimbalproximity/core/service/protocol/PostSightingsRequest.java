/*
 * Request body that pairs a receiver UUID with the sightings it reports, with value equality and a
 * readable toString over both fields.
 */
package com.drasano.gimbalproximity.core.service.protocol;

import com.drasano.gimbalproximity.core.sighting.Sighting;

import java.util.List;

public class PostSightingsRequest {

    private String receiverUuid;
    private List<Sighting> sightings;

    /**
     * @return the receiverUuid
     */
    public String getReceiverUuid() {
        return receiverUuid;
    }

    /**
     * @param receiverUuid the receiverUuid to set
     */
    public void setReceiverUuid(String receiverUuid) {
        this.receiverUuid = receiverUuid;
    }

    /**
     * @return the sightings
     */
    public List<Sighting> getSightings() {
        return sightings;
    }

    /**
     * @param sightings the sightings to set
     */
    public void setSightings(List<Sighting> sightings) {
        this.sightings = sightings;
    }

    @Override
    public String toString() {
        // Embeds the sightings list's own toString, so the output lengthens with every sighting in
        // the list.
        return String.format("PostSightingsRequest [receiver_uuid=%s, sightings=%s]",
                receiverUuid, sightings);
    }

    /**
     * Standard 31-multiplier hash over both fields, with null counting as 0; with both fields null
     * the result is 31 * (31 * 1 + 0) + 0 = 961.
     */
    @Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
        result = prime * result
				+ ((receiverUuid == null) ? 0 : receiverUuid.hashCode());
        result = prime * result
				+ ((sightings == null) ? 0 : sightings.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses getClass rather than instanceof, so an instance of a subclass never equals an
		// instance of this class.
		if (getClass() != obj.getClass())
			return false;
		PostSightingsRequest other = ((PostSightingsRequest) obj);
        if (receiverUuid == null) {
			if (other.receiverUuid != null)
				return false;
        } else if (!receiverUuid.equals(other.receiverUuid))
			return false;
        // Lists compare element by element in order, so the same sightings in a different order
        // are unequal.
        if (sightings == null) {
			if (other.sightings != null)
				return false;
        } else if (!sightings.equals(other.sightings))
			return false;
		return true;
	}

}
