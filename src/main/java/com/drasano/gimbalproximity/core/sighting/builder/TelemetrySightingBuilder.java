/*
 * Builds a telemetry sighting by reading a 3-byte id, a temperature byte and a battery byte from
 * fixed offsets of the raw advertisement bytes.
 */
package com.drasano.gimbalproximity.core.sighting.builder;

import com.qlabs.util.SdkFactory;
import com.drasano.gimbalproximity.core.advertisement.Advertisement;
import com.drasano.gimbalproximity.core.advertisement.ServiceIdFormatter;
import com.drasano.gimbalproximity.core.error.ErrorType;
import com.drasano.gimbalproximity.core.error.ProximityException;
import com.drasano.gimbalproximity.core.sighting.Sighting;
import com.drasano.gimbalproximity.core.sighting.SightingBuilder;

import java.util.Arrays;
import java.util.Date;

public final class TelemetrySightingBuilder implements SightingBuilder
{
	@Override
	public final Sighting buildSighting(Advertisement advertisement, int rssi)
	{
		String serviceId = ServiceIdFormatter.format(SdkFactory.bytesToHex(advertisement.getServiceId()));

		Sighting sighting = new Sighting();

		sighting.setSequenceNumber(0);
		sighting.setVersion((byte) 0);
		sighting.setServiceId(serviceId);
		sighting.setRssi(rssi);
		
		// Parse payload.
		byte[] rawBytes = advertisement.getData().getRawBytes();
		// Seven bytes are the minimum because offsets 2 to 6 are read below.
		if (rawBytes == null || rawBytes.length < 7)
		{
			throw new ProximityException(ErrorType.PROXIMITY_INTERNAL_BLE_ADV_INVALID);
		}
		// Get the ID data field (3 bytes).
		byte[] payloadBytes = Arrays.copyOfRange(rawBytes, 2, 5);
		// Get the Temperature data field (1 byte).
		byte temperatureByte = rawBytes[5];
		temperatureByte &= 0xff;
		// Raw 90 gives 20, and raw 16 gives -54.
		temperatureByte -= 70;
		// Get battery data field (1 byte)
		byte batteryLevelByte = rawBytes[6];
		batteryLevelByte &= 0xff;
		// Keeps the top two bits as a level from 0 to 3; raw 0xC5 (197) shifted right by 6 gives
		// 3.
		batteryLevelByte = (byte) ((batteryLevelByte & 0xff) >> 6);

		sighting.setTemperature(temperatureByte);
		sighting.setBatteryLevel(batteryLevelByte);
		sighting.setPayload(SdkFactory.bytesToHex(payloadBytes));
		sighting.setDate(new Date());
		sighting.setPacketFormat((byte) 2);

		return sighting;
	}
}
