// Stand-in for the runtime's BasicUtils: argument checks.
package com.tibco.ep.dtm.configuration.hocon.util;

public class BasicUtils {
    public static void assertNotNull(String name, Object value) {
        if (value == null) {
            throw new IllegalArgumentException(name + " must not be null");
        }
    }
}
