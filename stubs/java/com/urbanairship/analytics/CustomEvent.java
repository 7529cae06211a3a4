// Stand-in for Airship's CustomEvent (urbanairship-core is not served by the registry).
package com.urbanairship.analytics;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class CustomEvent {
    private final String eventName;
    private final Map<String, Object> properties;

    private CustomEvent(Builder builder) {
        this.eventName = builder.eventName;
        // Copies the builder's map and makes it read-only, whereas Airship's own CustomEvent holds
        // its properties as JSON values.
        this.properties = Collections.unmodifiableMap(new LinkedHashMap<>(builder.properties));
    }

    public String getEventName() {
        return eventName;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    @Override
    public String toString() {
        return eventName + " " + properties;
    }

    public static class Builder {
        private final String eventName;
        private final Map<String, Object> properties = new LinkedHashMap<>();

        public Builder(String eventName) {
            this.eventName = eventName;
        }

        public Builder addProperty(String name, String value) {
            properties.put(name, value);
            return this;
        }

        public Builder addProperty(String name, long value) {
            properties.put(name, value);
            return this;
        }

        public Builder addProperty(String name, int value) {
            properties.put(name, value);
            return this;
        }

        public Builder addProperty(String name, double value) {
            properties.put(name, value);
            return this;
        }

        public Builder addProperty(String name, boolean value) {
            properties.put(name, value);
            return this;
        }

        public CustomEvent build() {
            return new CustomEvent(this);
        }
    }
}
