package com.drasano.gimbalproximity.common.json.mapper;

import com.zalsavo.faar.json.JsonMapper;

/**
 * Hands out the one JSON mapper shared by the API client.
 */
public final class JsonMapperFactory
{
    private static JsonMapper mapper;

    private JsonMapperFactory()
    {
    }

    public static synchronized JsonMapper getMapper()
    {
        if (mapper == null)
        {
            mapper = new JsonMapper();
        }
        return mapper;
    }
}
