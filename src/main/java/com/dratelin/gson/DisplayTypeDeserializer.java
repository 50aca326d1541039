/*
 * Gson deserializer that turns a JSON value into a Notification.DisplayType. deserialize hands off
 * to parseDisplayType, which lowercases the text and compares it with the toString of FOREGROUND,
 * BACKGROUND and BOTH in turn. Any other text maps to UNSUPPORTED instead of throwing.
 */
package com.dratelin.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.dratelin.model.content.Notification;

import java.lang.reflect.Type;
import java.util.Locale;

public class DisplayTypeDeserializer implements JsonDeserializer<Notification.DisplayType>
{
    @Override
    public Notification.DisplayType deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext)
            throws JsonParseException
    {
        // Only forwards to parseDisplayType, which can also be called directly with the same
        // arguments.
        return parseDisplayType(jsonElement, type, jsonDeserializationContext);
    }

    public Notification.DisplayType parseDisplayType(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext)
            throws JsonParseException
    {
        Notification.DisplayType parsedDisplayType;
        try
        {
            // The input is lowercased with Locale.US so the result doesn't change with the device
            // locale. The constants' toString values are not lowercased, so a constant whose
            // toString has capitals can never match.
            String stringDisplayType = jsonElement.getAsString().toLowerCase(Locale.US);
            if (stringDisplayType.equals(Notification.DisplayType.FOREGROUND.toString()))
                parsedDisplayType = Notification.DisplayType.FOREGROUND;
            else if (stringDisplayType.equals(Notification.DisplayType.BACKGROUND.toString()))
                parsedDisplayType = Notification.DisplayType.BACKGROUND;
            else if (stringDisplayType.equals(Notification.DisplayType.BOTH.toString()))
                parsedDisplayType = Notification.DisplayType.BOTH;
            else
                parsedDisplayType = Notification.DisplayType.UNSUPPORTED;
        }
        catch (ClassCastException e)
        {
            // If getAsString throws ClassCastException, the value becomes UNSUPPORTED, so one bad
            // field doesn't fail the whole document.
            parsedDisplayType = Notification.DisplayType.UNSUPPORTED;
        }

        return parsedDisplayType;
    }
}
