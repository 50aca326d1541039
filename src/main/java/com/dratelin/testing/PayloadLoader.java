package com.dratelin.testing;

/**
 * Loads the scan payload types of the testing API by name.
 */
public class PayloadLoader {

    public static Class<?> findClass(String name) throws ClassNotFoundException {
        return Class.forName(name);
    }
}
