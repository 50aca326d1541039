/*
 * Gson deserializer that maps a JSON value to a POI.Type. It lowercases the text and compares it
 * with STORE and BUILDING. Anything else, or a ClassCastException while reading it, gives
 * UNSUPPORTED.
 */
package com.dratelin.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.dratelin.model.content.POI;

import java.lang.reflect.Type;
import java.util.Locale;

public class PoiTypeDeserializer implements JsonDeserializer<POI.Type>
{

    @Override
    public POI.Type deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException

    {
        // Only forwards to parsePoiType.
        return parsePoiType(jsonElement, type, jsonDeserializationContext);
    }

    public POI.Type parsePoiType(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException
    {
        POI.Type parsedPoiType;
        try
        {
            // Lowercased with Locale.US before the comparisons, so only constants whose toString
            // is all lowercase can match.
            String stringType = jsonElement.getAsString().toLowerCase(Locale.US);


            if (stringType == null)
                parsedPoiType = POI.Type.UNSUPPORTED;
            else if (stringType.equals(POI.Type.STORE.toString()))
                parsedPoiType = POI.Type.STORE;
            else if (stringType.equals(POI.Type.BUILDING.toString()))
                parsedPoiType = POI.Type.BUILDING;
            else
                parsedPoiType = POI.Type.UNSUPPORTED;

        }
        catch (ClassCastException cce)
        {
            // Catching ClassCastException keeps a malformed type field from aborting
            // deserialization of the whole POI.
            parsedPoiType = POI.Type.UNSUPPORTED;
        }


        return parsedPoiType;
    }
}
