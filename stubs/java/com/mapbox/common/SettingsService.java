// Stand-in for the Mapbox common library (not served): a key/value store of SDK settings (held in memory).
package com.mapbox.common;

import com.mapbox.bindgen.Expected;
import com.mapbox.bindgen.None;
import com.mapbox.bindgen.Value;
import java.util.concurrent.ConcurrentHashMap;

public final class SettingsService {
    /**
     * Memory only, so PERSISTENT settings are lost with the process, unlike Mapbox's on-disk
     * store.
     */
    private final ConcurrentHashMap<String, Value> values = new ConcurrentHashMap<>();

    SettingsService() {
    }

    public Expected<String, None> set(String key, Value value) {
        values.put(key, value);
        return Expected.success(None.getInstance());
    }

    public Expected<String, Value> get(String key) {
        Value value = values.get(key);
        return value == null ? Expected.failure("No value for " + key) : Expected.success(value);
    }

    public boolean has(String key) { return values.containsKey(key); }

    public Expected<String, None> erase(String key) {
        values.remove(key);
        return Expected.success(None.getInstance());
    }
}
