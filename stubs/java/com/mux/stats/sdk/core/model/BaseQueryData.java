// Stand-in for the Mux Data core SDK (com.mux.stats.sdk), which Maven Central doesn't serve: only the members avia's MuxTracker uses.
package com.mux.stats.sdk.core.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the values set on a beacon part; unset and null values are left out.
 */
public abstract class BaseQueryData {
    private final Map<String, Object> values = new LinkedHashMap<>();

    protected synchronized Object get(String key) {
        return values.get(key);
    }

    protected synchronized void put(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    /**
     * A copy of the values that are set
     */
    public synchronized Map<String, Object> getQuery() {
        return new LinkedHashMap<>(values);
    }

    /**
     * Removes every value that is set
     */
    public synchronized void clear() {
        values.clear();
    }
}
