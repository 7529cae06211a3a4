/*
 * Process-wide singleton map from string keys to objects, backed by a ConcurrentHashMap, which
 * rejects null keys and values. Every method therefore treats a null key as absent, and putting
 * null removes the key.
 */
package com.galsavio.android.uvp.player.core.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide key/value store the SDK parts share state through (keys like "UVP.sessionData").
 */
public final class ObjectStore {

    private static final ObjectStore instance = new ObjectStore();

    private final Map<String, Object> store = new ConcurrentHashMap<>();

    private ObjectStore() {
    }

    public static ObjectStore getInstance() {
        return instance;
    }

    public Object get(String key) {
        return key == null ? null : store.get(key);
    }

    public void put(String key, Object value) {
        if (key == null) {
            return;
        }
        // For example, put(k, null) followed by contains(k) returns false.
        if (value == null) {
            store.remove(key);
        } else {
            store.put(key, value);
        }
    }

    public Object remove(String key) {
        return key == null ? null : store.remove(key);
    }

    public boolean contains(String key) {
        return key != null && store.containsKey(key);
    }
}
