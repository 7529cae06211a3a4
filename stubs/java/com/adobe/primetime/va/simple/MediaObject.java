// Stand-in for Adobe's Media SDK 2.x (com.adobe.primetime.va.simple), which Maven Central doesn't serve:
// the values of a media, ad break, ad or QoS object.
package com.adobe.primetime.va.simple;

import java.util.HashMap;

public class MediaObject extends HashMap<String, Object> {

    public void setValue(String key, Object value) {
        put(key, value);
    }

    public Object getValue(String key) {
        return get(key);
    }
}
