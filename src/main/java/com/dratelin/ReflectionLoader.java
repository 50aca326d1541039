package com.dratelin;

/**
 * Looks up a class of the SDK by its name.
 */
public final class ReflectionLoader {

    private ReflectionLoader() {
    }

    public static Class<?> findClass(String name) throws ClassNotFoundException {
        return Class.forName(name);
    }
}
