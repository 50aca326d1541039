/*
 * Builds a sighting from a UUID-style advertisement, requiring a 16-byte service id and an 11-byte
 * payload and throwing an invalid-advertisement exception otherwise.
 */
package com.drasano.gimbalproximity.core.sighting.builder;

import com.qlabs.util.SdkFactory;
import com.drasano.gimbalproximity.platform.SensorParser;
import com.drasano.gimbalproximity.core.advertisement.Advertisement;
import com.drasano.gimbalproximity.core.advertisement.ServiceIdFormatter;
import com.drasano.gimbalproximity.core.error.ErrorType;
import com.drasano.gimbalproximity.core.error.ProximityException;
import com.drasano.gimbalproximity.core.sighting.Sighting;
import com.drasano.gimbalproximity.core.sighting.SightingBuilder;

import java.util.Date;
import java.util.TimeZone;

public final class UuidSightingBuilder implements SightingBuilder
{
	@Override
	public final Sighting buildSighting(Advertisement advertisement, int rssi)
	{
		byte[] rawServiceId = advertisement.getServiceId();
		byte[] payloadBytes = advertisement.getData().getPayloadBytes();

		if (rawServiceId == null || rawServiceId.length != 16 || payloadBytes == null || payloadBytes.length != 11)
		{
			throw new ProximityException(ErrorType.PROXIMITY_INTERNAL_BLE_ADV_INVALID);
		}

		String serviceId = ServiceIdFormatter.format(SdkFactory.bytesToHex(rawServiceId));
		// The whole 11-byte payload becomes 22 hex characters; unlike the short-id builder, no
		// leading bytes are skipped.
		String payload = SdkFactory.bytesToHex(payloadBytes);

		Sighting sighting = new Sighting();
		sighting.setPayload(payload);
		sighting.setServiceId(serviceId);
		sighting.setDate(new Date());
		sighting.setRssi(rssi);
		// Records the device's default time zone id alongside the capture date.
		sighting.setTimezone(TimeZone.getDefault().getID());
		// Battery and temperature come from SensorParser keyed by the formatted service id.
		sighting.setBatteryLevel(SensorParser.getBatteryLevel(serviceId));
		sighting.setTemperature(SensorParser.getTemperature(serviceId));
		// Packet format 3 distinguishes these sightings from the other builders' output.
		sighting.setPacketFormat((byte) 3);		
		
		return sighting;
	}
}
