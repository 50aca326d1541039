/*
 * Gson deserializer that maps a JSON value to a Resource.Type. It lowercases the text and checks
 * it against IMAGE, VIDEO and WEB in that order. Unmatched text, or a ClassCastException from
 * reading it, gives UNSUPPORTED.
 */
package com.dratelin.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.dratelin.model.content.Resource;

import java.lang.reflect.Type;
import java.util.Locale;

public class ResourceTypeDeserializer implements JsonDeserializer<Resource.Type>
{

    @Override
    public Resource.Type deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
    {
        // Only forwards to parseResourceType.
        return parseResourceType(json, typeOfT, context);
    }

    public Resource.Type parseResourceType(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException
    {
        Resource.Type parsedResourceType;
        try
        {
            // The Locale.US lowercasing gives the same result on every device. The input "Video"
            // matches VIDEO only if VIDEO.toString() is "video".
            String stringType = jsonElement.getAsString().toLowerCase(Locale.US);


            // A new Resource.Type constant needs a branch here; otherwise it falls through to
            // UNSUPPORTED.
            if (stringType.equals(Resource.Type.IMAGE.toString()))
                parsedResourceType = Resource.Type.IMAGE;
            else if (stringType.equals(Resource.Type.VIDEO.toString()))
                parsedResourceType = Resource.Type.VIDEO;
            else if (stringType.equals(Resource.Type.WEB.toString()))
                parsedResourceType = Resource.Type.WEB;
            else
                parsedResourceType = Resource.Type.UNSUPPORTED;

        }
        catch (ClassCastException cce)
        {
            // Maps ClassCastException to UNSUPPORTED so an unexpected element type doesn't fail
            // the enclosing parse.
            parsedResourceType = Resource.Type.UNSUPPORTED;
        }


        return parsedResourceType;
    }
}
