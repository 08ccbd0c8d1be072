// Stand-in for the runtime's ManagedObject: the store of managed objects, kept in memory.
package com.kabira.platform;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the managed types: each instance is recorded when created, until deleted.
 */
public class ManagedObject {
    private static final List<Object> objects = new ArrayList<Object>();

    protected ManagedObject() {
        synchronized (objects) {
            objects.add(this);
        }
    }

    /**
     * Every recorded object of the given class, as a copy, so callers may delete while iterating.
     */
    public static <T> Iterable<T> extent(Class<T> type) {
        List<T> found = new ArrayList<T>();
        synchronized (objects) {
            for (Object object : objects) {
                if (type.isInstance(object)) {
                    found.add(type.cast(object));
                }
            }
        }
        return found;
    }

    public static void delete(Object object) {
        synchronized (objects) {
            objects.remove(object);
        }
    }
}
