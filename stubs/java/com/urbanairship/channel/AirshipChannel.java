// Stand-in for Airship's channel (urbanairship-core is not served by the registry): tags and
// attributes are kept in memory.
package com.urbanairship.channel;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class AirshipChannel {
    /**
     * A random UUID from construction, whereas Airship's channel id stays null until the channel
     * has registered with its servers.
     */
    private final String id = UUID.randomUUID().toString();
    private final Set<String> tags = new HashSet<>();
    private final Map<String, Object> attributes = new HashMap<>();

    public String getId() {
        return id;
    }

    public synchronized Set<String> getTags() {
        return Collections.unmodifiableSet(new HashSet<>(tags));
    }

    public synchronized Map<String, Object> getAttributes() {
        return Collections.unmodifiableMap(new HashMap<>(attributes));
    }

    public TagEditor editTags() {
        return new TagEditor(this);
    }

    public AttributeEditor editAttributes() {
        return new AttributeEditor(this);
    }

    synchronized void applyTags(Set<String> add, Set<String> remove) {
        tags.removeAll(remove);
        tags.addAll(add);
    }

    synchronized void applyAttributes(Map<String, Object> set, Set<String> remove) {
        for (String key : remove) attributes.remove(key);
        attributes.putAll(set);
    }
}
