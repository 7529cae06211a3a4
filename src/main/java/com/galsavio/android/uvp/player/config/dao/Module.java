package com.galsavio.android.uvp.player.config.dao;

import java.util.HashMap;
import java.util.Map;

/**
 * A module of the tracking configuration (a tracker's block): its name, category, whether it is
 * enabled and its parameters.
 */
public class Module {

    private final String name;
    private final String category;
    private boolean enabled;
    private final Map<String, Value> parameters = new HashMap<>();

    public Module(String name, String category) {
        this.name = name;
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabledFlag(boolean enabled) {
        this.enabled = enabled;
    }

    public Map<String, Value> getParameters() {
        return parameters;
    }

    public void addParameter(String key, Value value) {
        parameters.put(key, value);
    }
}
