package com.drasano.gimbalproximity.core.advertisement;

import java.util.Locale;

/**
 * Formats a hex service id: 32 hex characters become the 8-4-4-4-12 UUID form, anything else is
 * only upper-cased. Never returns null.
 */
public final class ServiceIdFormatter
{
    private ServiceIdFormatter()
    {
    }

    public static String format(String hex)
    {
        if (hex == null)
        {
            return "";
        }
        String id = hex.toUpperCase(Locale.US);
        if (id.length() == 32)
        {
            id = id.substring(0, 8) + "-" + id.substring(8, 12) + "-" + id.substring(12, 16) + "-"
                    + id.substring(16, 20) + "-" + id.substring(20);
        }
        return id;
    }
}
