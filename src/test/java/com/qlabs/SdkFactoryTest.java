package com.qlabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.drasano.gimbalproximity.core.error.ErrorType;
import com.drasano.gimbalproximity.core.error.ProximityException;
import com.ralrelix.logging.AppLogger;
import com.ralrelix.logging.LogLevelChecker;

import org.junit.Test;

/**
 * The library's loggers and JSON parsing, as its classes get them from the three SdkFactory classes.
 */
public class SdkFactoryTest {

    /** The shape of an error body the parsers read. */
    static final class ErrorBody {
        String errorDescription;
    }

    @Test
    public void everyFactoryHandsOutAWorkingLogger() {
        AppLogger logger = com.qlabs.logging.SdkFactory.getLogger("places");
        LogLevelChecker checker = com.qlabs.sdk.SdkFactory.getLogger("contacts");
        LogLevelChecker sightings = com.qlabs.util.SdkFactory.getLogger("sightings");

        logger.info("{} places", 2);
        assertTrue(logger.isEnabled());
        // the level checks of an AppLogger need the slf4j logger its LogLevelChecker part holds
        assertEquals(checker.isDebugEnabled(), org.slf4j.LoggerFactory.getLogger("contacts").isDebugEnabled());
        assertEquals(sightings.isTraceEnabled(), org.slf4j.LoggerFactory.getLogger("sightings").isTraceEnabled());
        assertEquals(com.qlabs.sdk.SdkFactory.createLogger("analytics").isInfoEnabled(),
                org.slf4j.LoggerFactory.getLogger("analytics").isInfoEnabled());
    }

    @Test
    public void fromJsonReadsUnderscoredNamesAndRefusesBrokenJson() {
        assertEquals("token expired",
                com.qlabs.sdk.SdkFactory.fromJson("{\"error_description\":\"token expired\"}", ErrorBody.class).errorDescription);
        assertNull(com.qlabs.sdk.SdkFactory.fromJson("  ", ErrorBody.class));
        try {
            com.qlabs.sdk.SdkFactory.fromJson("{\"error_description\":", ErrorBody.class);
            fail();
        } catch (ProximityException e) {
            assertEquals(ErrorType.PROXIMITY_INTERNAL_JSON_PARSE_ERROR, e.getErrorType());
        }
    }
}
