/*
 * Passes hand-built advertisements with an RSSI to the shared router and checks the Sighting that
 * comes back, or the error raised. An Advertisement is either constructed from a service id and
 * data arrays or parsed from a raw scan record. The cases are telemetry, 128-bit service data, an
 * advertisement with no data, and a short-id payload of the wrong length.
 */
package com.drasano.gimbalproximity.core.sighting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.drasano.gimbalproximity.core.advertisement.Advertisement;
import com.drasano.gimbalproximity.core.error.ErrorType;
import com.drasano.gimbalproximity.core.error.ProximityException;

import org.junit.Test;

/** The BLE byte formats: scan record → advertisement → the builder its service id selects. */
public class SightingBuilderRouterTest {

    /**
     * All tests use the single router returned by getInstance.
     */
    private final SightingBuilderRouter router = SightingBuilderRouter.getInstance();

    @Test
    public void telemetryReadsIdTemperatureAndBattery() {
        // The service id is passed as FE FC while the raw bytes start FC FE; the payload is
        // expected to be the three bytes 01 02 03 that follow them.
        byte[] raw = {(byte) 0xFC, (byte) 0xFE, 0x01, 0x02, 0x03, 0x5C, (byte) 0xC5};
        Sighting sighting = router.buildSighting(new Advertisement(new byte[] {(byte) 0xFE, (byte) 0xFC}, raw, raw), -50);
        assertEquals("010203", sighting.getPayload());
        assertEquals(22, sighting.getTemperature());
        assertEquals(3, sighting.getBatteryLevel());
        assertEquals(2, sighting.getPacketFormat());
    }

    @Test
    public void serviceData128GivesUuidSighting() {
        // AD type 0x21: the 128-bit id little-endian, then 11 payload bytes
        byte[] record = new byte[2 + 16 + 11];
        // The length byte is 28: the type byte, the 16 id bytes and the 11 payload bytes.
        record[0] = (byte) (1 + 16 + 11);
        record[1] = 0x21;
        // The bytes are written 0x1F down to 0x10, so read in reverse they give 10..1F in the
        // expected UUID string.
        for (int i = 0; i < 16; i++) record[2 + i] = (byte) (0x10 + 15 - i);
        // Payload bytes are 0xA0..0xAA, eleven in all.
        for (int i = 0; i < 11; i++) record[18 + i] = (byte) (0xA0 + i);
        Sighting sighting = router.buildSighting(Advertisement.parse(record), -70);
        assertEquals("10111213-1415-1617-1819-1A1B1C1D1E1F", sighting.getServiceId());
        assertEquals("A0A1A2A3A4A5A6A7A8A9AA", sighting.getPayload());
        assertEquals(3, sighting.getPacketFormat());
    }

    @Test
    public void simpleAdvertisementGivesItsSighting() {
        // With null data the builder still returns a sighting, with the literal payload
        // "identifier" and the id as hex FEFB.
        Sighting sighting = router.buildSighting(new Advertisement(new byte[] {(byte) 0xFE, (byte) 0xFB}, null, null), -40);
        assertNotNull(sighting);
        assertEquals("identifier", sighting.getPayload());
        assertEquals("FEFB", sighting.getServiceId());
    }

    @Test
    public void shortIdOfWrongLengthIsRejected() {
        // 24 zero bytes, one more than the 23-byte short-id payloads used in the service test.
        byte[] data = new byte[24];
        try {
            router.buildSighting(new Advertisement(new byte[] {(byte) 0xFE, (byte) 0xFD}, data, data), -40);
            fail("accepted a 24-byte short-id payload");
        } catch (ProximityException e) {
            // The rejection must be a ProximityException with this error type; any other exception
            // escapes and fails the test.
            assertEquals(ErrorType.PROXIMITY_INTERNAL_BLE_ADV_INVALID, e.getErrorType());
        }
    }
}
