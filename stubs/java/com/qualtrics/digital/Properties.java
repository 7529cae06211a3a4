// Stand-in for the Qualtrics digital SDK (com.qualtrics.digital, not served by the registry).
package com.qualtrics.digital;

import java.util.HashMap;
import java.util.Map;

public class Properties {
    private final Map<String, Object> values = new HashMap<>();

    public void setString(String key, String value) {
        values.put(key, value);
    }

    public void setNumber(String key, double value) {
        values.put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }
}
