package com.dratelin;

/**
 * Looks up a class of the SDK by its name.
 */
public final class SdkClassLookup {

    private SdkClassLookup() {
    }

    public static Class<?> classForName(String name) throws ClassNotFoundException {
        return Class.forName(name);
    }
}
