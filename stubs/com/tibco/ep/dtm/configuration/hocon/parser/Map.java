// Stand-in for the runtime's configuration Map: String keys to values of T, in file order.
package com.tibco.ep.dtm.configuration.hocon.parser;

import java.util.LinkedHashMap;

public class Map<T> extends LinkedHashMap<String, Object> {
    private static final long serialVersionUID = 1L;
}
