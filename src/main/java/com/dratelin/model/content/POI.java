/*
 * Point of interest tagged with a kind whose toString is the lower-case name, so BUILDING prints
 * as "building".
 */
package com.dratelin.model.content;

import java.io.Serializable;
import java.util.Locale;

/**
 * A point of interest.
 */
public class POI implements Serializable {

    private static final long serialVersionUID = -1740214498813350702L;

    public enum Type {
        STORE, BUILDING, UNSUPPORTED;

        @Override
        public String toString() {
            return name().toLowerCase(Locale.US);
        }
    }

    private Type type;
}
