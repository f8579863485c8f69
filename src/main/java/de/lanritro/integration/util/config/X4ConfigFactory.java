/*
 * A singleton that reads settings straight from JVM system properties on every call, so a change
 * made with System.setProperty shows at the next read. It also turns a class name into a class of
 * a required type, giving null instead of throwing.
 */
package de.lanritro.integration.util.config;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's settings, read from Java system properties (-Dname=value).
 */
public final class X4ConfigFactory {

    /**
     * Created eagerly when the class loads; it holds no state.
     */
    private static final X4ConfigFactory INSTANCE = new X4ConfigFactory();

    private X4ConfigFactory() {
    }

    public static X4ConfigFactory get() {
        return INSTANCE;
    }

    /**
     * The value, or null when it is not set.
     */
    public String getValue(String name) {
        return System.getProperty(name);
    }

    /**
     * The comma-separated parts of the value, trimmed; empty when it is not set.
     */
    public List<String> getValues(String name) {
        List<String> values = new ArrayList<>();
        String value = getValue(name);
        if (value != null) {
            // Example: "a, b" splits to "a" and " b" and trims to [a, b]; an empty value gives one
            // empty string, and split drops trailing empty parts, so "a," gives [a].
            for (String part : value.split(",")) {
                values.add(part.trim());
            }
        }
        return values;
    }

    /**
     * The class of that name as a subclass of type, or null when there is no such class or it is
     * not of that type.
     */
    public static <T> Class<? extends T> locateClass(String className, Class<T> type) {
        try {
            // Class.forName with one argument uses this class's loader and runs the found class's
            // static initialisation.
            Class<?> clazz = Class.forName(className);
            // isAssignableFrom also accepts type itself, so the result may be an interface or
            // abstract class that cannot be instantiated.
            if (type.isAssignableFrom(clazz)) {
                return clazz.asSubclass(type);
            }
        } catch (ClassNotFoundException e) {
            // no such class
        }
        return null;
    }
}
