/*
 * Builds a sighting from a short-id advertisement with a 2-byte service id and a 25-byte payload,
 * and rejects any other sizes with an invalid-advertisement exception.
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

import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

public final class ShortIdSightingBuilder implements SightingBuilder
{
	@Override
	public final Sighting buildSighting(Advertisement advertisement, int rssi)
	{
		byte[] rawServiceId = advertisement.getServiceId();
		byte[] rawBytes = advertisement.getData().getPayloadBytes();

		if (rawServiceId == null || rawServiceId.length != 2 || rawBytes == null || rawBytes.length != 25)
		{
			throw new ProximityException(ErrorType.PROXIMITY_INTERNAL_BLE_ADV_INVALID);
		}

		// Drops the first two payload bytes and keeps indices 2 to 24, which is 23 bytes or 46 hex
		// characters.
		byte[] payloadBytes = Arrays.copyOfRange(rawBytes, 2, 25);
		String serviceId = ServiceIdFormatter.format(SdkFactory.bytesToHex(rawServiceId));
		String payload = SdkFactory.bytesToHex(payloadBytes);

		Sighting sighting = new Sighting();
		sighting.setPayload(payload);
		sighting.setServiceId(serviceId);
		sighting.setDate(new Date());
		sighting.setRssi(rssi);
		sighting.setTimezone(TimeZone.getDefault().getID());
		// Battery and temperature come from SensorParser keyed by the formatted service id, not
		// from payload bytes.
		sighting.setBatteryLevel(SensorParser.getBatteryLevel(serviceId));
		sighting.setTemperature(SensorParser.getTemperature(serviceId));
		// Packet format 4 marks this builder's output; the simple, telemetry and UUID builders use
		// 1, 2 and 3.
		sighting.setPacketFormat((byte) 4);

		return sighting;
	}
}
