/*
 * Checks com.qlabs.sdk.SdkFactory.fromJson on three inputs: an underscored key that must land in a
 * camelCase field, a blank string that must give null, and truncated JSON that must throw
 * ProximityException with the JSON parse error type.
 */
package com.qlabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.drasano.gimbalproximity.core.error.ErrorType;
import com.drasano.gimbalproximity.core.error.ProximityException;

import org.junit.Test;

/**
 * The library's JSON parsing, as its classes get it from com.qlabs.sdk.SdkFactory.
 */
public class SdkFactoryTest {

    /** The shape of an error body the parsers read. */
    static final class ErrorBody {
        /**
         * Filled only if the parser maps the key error_description onto this camelCase name.
         */
        String errorDescription;
    }

    @Test
    public void fromJsonReadsUnderscoredNamesAndRefusesBrokenJson() {
        assertEquals("token expired",
                com.qlabs.sdk.SdkFactory.fromJson("{\"error_description\":\"token expired\"}", ErrorBody.class).errorDescription);
        assertNull(com.qlabs.sdk.SdkFactory.fromJson("  ", ErrorBody.class));
        try {
            com.qlabs.sdk.SdkFactory.fromJson("{\"error_description\":", ErrorBody.class);
            // Reached only if the truncated JSON did not throw.
            fail();
        } catch (ProximityException e) {
            assertEquals(ErrorType.PROXIMITY_INTERNAL_JSON_PARSE_ERROR, e.getErrorType());
        }
    }
}
