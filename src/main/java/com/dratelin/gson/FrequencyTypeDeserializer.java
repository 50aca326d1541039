/*
 * Gson deserializer that maps a JSON value to a Notification.FrequencyType. deserialize forwards
 * to parseFrequencyType, which lowercases the text and checks it against five constants' toString
 * values. Unknown text and ClassCastException both yield UNSUPPORTED, never an exception.
 */
package com.dratelin.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.dratelin.model.content.Notification;

import java.lang.reflect.Type;
import java.util.Locale;

public class FrequencyTypeDeserializer implements JsonDeserializer<Notification.FrequencyType>
{
    @Override
    public Notification.FrequencyType deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext)
            throws JsonParseException
    {
        // Only forwards to parseFrequencyType.
        return parseFrequencyType(jsonElement, type, jsonDeserializationContext);
    }

    public Notification.FrequencyType parseFrequencyType(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext)
            throws JsonParseException
    {
        Notification.FrequencyType parsedFrequencyType;
        try
        {
            // Lowercasing with Locale.US makes the match case-insensitive on the input side only.
            // For example, "WEEK" becomes "week" and returns WEEK only if WEEK.toString() is
            // exactly "week".
            String stringFrequencyType = jsonElement.getAsString().toLowerCase(Locale.US);

            // The checks run in order TESTING, VISIT, CAMPAIGN, MONTH, WEEK, and the first equal
            // toString wins. A new FrequencyType constant needs its own branch here, or it parses
            // as UNSUPPORTED.
            if (stringFrequencyType.equals(Notification.FrequencyType.TESTING.toString()))
                parsedFrequencyType = Notification.FrequencyType.TESTING;
            else if (stringFrequencyType.equals(Notification.FrequencyType.VISIT.toString()))
                parsedFrequencyType = Notification.FrequencyType.VISIT;
            else if (stringFrequencyType.equals(Notification.FrequencyType.CAMPAIGN.toString()))
                parsedFrequencyType = Notification.FrequencyType.CAMPAIGN;
            else if (stringFrequencyType.equals(Notification.FrequencyType.MONTH.toString()))
                parsedFrequencyType = Notification.FrequencyType.MONTH;
            else if (stringFrequencyType.equals(Notification.FrequencyType.WEEK.toString()))
                parsedFrequencyType = Notification.FrequencyType.WEEK;
            else
                parsedFrequencyType = Notification.FrequencyType.UNSUPPORTED;
        }
        catch (ClassCastException e)
        {
            // A value that getAsString can't read as text through ClassCastException is treated
            // like an unknown value.
            parsedFrequencyType = Notification.FrequencyType.UNSUPPORTED;
        }

        return parsedFrequencyType;
    }
}
