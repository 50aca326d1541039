/*
 * Copies the attribute map of an AnalyticEvent onto a ClientEvent. The map is read only when
 * checkValidity returns true, by calling the non-public getAttributes through reflection. If the
 * event is not valid, or reflection throws one of the caught exceptions, the destination gets a
 * new empty HashMap instead.
 */
package com.dorrizo.usercontext.converters;

import com.ralrelix.logging.LogLevelChecker;
import com.qlabs.sdk.SdkFactory;
import com.zalsavo.faar.analytics.support.AnalyticsSupport;
import com.zalsavo.faar.protocol.analytics.ClientEvent;
import com.dorrizo.usercontext.protocol.AnalyticEvent;
import com.dorrizo.usercontext.protocol.GimbalException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public final class AnalyticEventConverter {
    private static final LogLevelChecker logger = SdkFactory.createLogger(AnalyticsSupport.class.getName());

    public static void copyAttributes(AnalyticEvent src, ClientEvent dest) throws GimbalException {
        Map<String, String> attr = new HashMap<String, String>();
        if (src.checkValidity()) {
            // getAttributes is not public, so it is read via reflection; on failure the empty map is used
            try {
                Method method = AnalyticEvent.class.getDeclaredMethod("getAttributes");
                method.setAccessible(true);
                // This is an unchecked cast, so if getAttributes returns null, null is what
                // reaches dest.
                attr = (Map<String, String>) method.invoke(src);
            } catch (SecurityException e) {
                e.getMessage();
            } catch (NoSuchMethodException e) {
                e.getMessage();
            } catch (IllegalArgumentException e) {
                e.getMessage();
            } catch (IllegalAccessException e) {
                e.getMessage();
            } catch (InvocationTargetException e) {
                e.getMessage();
            }
        }
        // setAttributes is called on every path, so an invalid event still sets an empty map
        // rather than skipping the call.
        dest.setAttributes(attr);
    }

}
