package com.dratelin.testing;

/**
 * Looks up the classes of the testing API by name.
 */
public class TestingClassLookup {

    public static Class<?> classForName(String name) throws ClassNotFoundException {
        return Class.forName(name);
    }
}
