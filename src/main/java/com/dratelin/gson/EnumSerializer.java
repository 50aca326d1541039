/*
 * Gson serializer that writes any enum as a JSON string holding its toString value, the same text
 * the type deserializers compare against.
 */
package com.dratelin.gson;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class EnumSerializer<T extends Enum> implements JsonSerializer<T>
{
    @Override
    public JsonElement serialize(T value, Type typeOfValue, JsonSerializationContext jsonSerializationContext)
    {
        return enumToJson(value, typeOfValue, jsonSerializationContext);
    }

    public JsonElement enumToJson(T enumType, Type type, JsonSerializationContext jsonSerializationContext)
    {
        // Uses toString, not name(), so a constant that overrides toString is written in that
        // form. enumType must be non-null.
        return new JsonPrimitive(enumType.toString());
    }
}
