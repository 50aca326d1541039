/*
 * Builds a sighting for the simple service type, taking only the service id and RSSI from the
 * input; every other field gets a fixed value.
 */
package com.drasano.gimbalproximity.core.sighting.builder;

import com.qlabs.util.SdkFactory;
import com.drasano.gimbalproximity.core.advertisement.Advertisement;
import com.drasano.gimbalproximity.core.advertisement.ServiceIdFormatter;
import com.drasano.gimbalproximity.core.sighting.Sighting;
import com.drasano.gimbalproximity.core.sighting.SightingBuilder;

import java.util.Date;

public final class SimpleSightingBuilder implements SightingBuilder
{
	@Override
	public final Sighting buildSighting(Advertisement advertisement, int rssi)
	{
		String serviceId = ServiceIdFormatter.format(SdkFactory.bytesToHex(advertisement.getServiceId()));

		Sighting sighting = new Sighting();

		sighting.setSequenceNumber(0);
		sighting.setVersion((byte) 0);
		sighting.setServiceId(serviceId);
		sighting.setTemperature(0);
		sighting.setBatteryLevel(0);
		// The payload is a fixed literal rather than advertisement data, so all simple sightings
		// with the same service id carry the same payload.
		sighting.setPayload("identifier");
		sighting.setDate(new Date());
		sighting.setRssi(rssi);
		sighting.setPacketFormat((byte) 1);

		return sighting;
	}
}
