/*
 * Base for data objects that carry two maps, one keyed by integers and one by strings, each
 * exposed both per key and as the whole live map.
 */
package com.galsavio.android.uvp.player.dao;

import java.util.HashMap;
import java.util.Map;

/**
 * Numbered metadata (keys like 103 content uri, 106 title, 602 preroll, 903 ...) plus custom keys,
 * the common part of the UVP data objects.
 */
public abstract class MetadataHolder {

    protected final Map<Integer, Object> metadata = new HashMap<>();
    protected final Map<String, Object> customMetadata = new HashMap<>();

    public Object getMetadata(int key) {
        return metadata.get(key);
    }

    /**
     * A null value removes the key, unlike setCustomMetadata, which stores null as is, so the
     * custom map can hold a key whose value is null.
     */
    public void setMetadata(int key, Object value) {
        if (value == null) {
            metadata.remove(key);
        } else {
            metadata.put(key, value);
        }
    }

    public Map<Integer, Object> getMetadata() {
        return metadata;
    }

    public Object getCustomMetadata(String key) {
        return customMetadata.get(key);
    }

    public void setCustomMetadata(String key, Object value) {
        customMetadata.put(key, value);
    }

    public Map<String, Object> getCustomMetadata() {
        return customMetadata;
    }
}
