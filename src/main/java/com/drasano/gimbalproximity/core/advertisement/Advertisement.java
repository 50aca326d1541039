package com.drasano.gimbalproximity.core.advertisement;

import java.util.Arrays;

/**
 * A BLE advertisement reduced to its service id and service data.
 */
public class Advertisement
{
    private static final int AD_SERVICE_DATA_16 = 0x16;
    private static final int AD_SERVICE_DATA_128 = 0x21;

    private final byte[] serviceId;
    private final Data data;

    public Advertisement(byte[] serviceId, byte[] rawBytes, byte[] payloadBytes)
    {
        this.serviceId = serviceId;
        this.data = new Data(rawBytes, payloadBytes);
    }

    public byte[] getServiceId()
    {
        return serviceId;
    }

    public Data getData()
    {
        return data;
    }

    /**
     * Reads the first service-data structure of a scan record, or returns null when there is none.
     * A 16-bit id is kept big-endian and its data keeps the two id bytes in front; a 128-bit id is
     * kept big-endian and its data follows it.
     */
    public static Advertisement parse(byte[] scanRecord)
    {
        int i = 0;
        while (scanRecord != null && i < scanRecord.length)
        {
            int length = scanRecord[i] & 0xff;
            if (length == 0 || i + 1 + length > scanRecord.length)
            {
                break;
            }
            int type = scanRecord[i + 1] & 0xff;
            byte[] field = Arrays.copyOfRange(scanRecord, i + 2, i + 1 + length);
            if (type == AD_SERVICE_DATA_16 && field.length >= 2)
            {
                byte[] id = new byte[] { field[1], field[0] };
                return new Advertisement(id, field, field);
            }
            if (type == AD_SERVICE_DATA_128 && field.length >= 16)
            {
                byte[] id = new byte[16];
                for (int k = 0; k < 16; k++)
                {
                    id[k] = field[15 - k];
                }
                byte[] payload = Arrays.copyOfRange(field, 16, field.length);
                return new Advertisement(id, payload, payload);
            }
            i += 1 + length;
        }
        return null;
    }

    /**
     * The service data: the raw bytes as advertised and the payload the builders read.
     */
    public static final class Data
    {
        private final byte[] rawBytes;
        private final byte[] payloadBytes;

        Data(byte[] rawBytes, byte[] payloadBytes)
        {
            this.rawBytes = rawBytes;
            this.payloadBytes = payloadBytes;
        }

        public byte[] getRawBytes()
        {
            return rawBytes;
        }

        public byte[] getPayloadBytes()
        {
            return payloadBytes;
        }
    }
}
