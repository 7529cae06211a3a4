// Stand-in for Airship's AttributeEditor (urbanairship-core is not served by the registry).
package com.urbanairship.channel;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AttributeEditor {
    private final AirshipChannel channel;
    private final Map<String, Object> toSet = new HashMap<>();
    private final Set<String> toRemove = new HashSet<>();

    AttributeEditor(AirshipChannel channel) {
        this.channel = channel;
    }

    public AttributeEditor setAttribute(String key, String value) {
        toRemove.remove(key);
        toSet.put(key, value);
        return this;
    }

    public AttributeEditor removeAttribute(String key) {
        toSet.remove(key);
        toRemove.add(key);
        return this;
    }

    public void apply() {
        // Writes straight into the channel's in-memory map, where Airship's editor queues the
        // changes for upload.
        channel.applyAttributes(toSet, toRemove);
    }
}
