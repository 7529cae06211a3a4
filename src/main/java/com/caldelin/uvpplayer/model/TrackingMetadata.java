/*
 * Collects three named sections of analytics key-value pairs from a tracking JSON object into
 * three string maps. fromJson copies each section that is present in the same way. It turns
 * integer values into their decimal text and skips values of other types. The getters hand out the
 * maps themselves.
 */
package com.caldelin.uvpplayer.model;

import com.caldelin.uvpplayer.util.CaldeLinLogs;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackingMetadata implements Serializable {

    private static final long serialVersionUID = -1712330489467703765L;
    private Map<String, String> comscore = null;
    private Map<String, String> omniture = null;
    private Map<String, String> custom = null;

    /**
     * All three maps start empty, so the getters never return null for objects built here or by
     * fromJson.
     */
    public TrackingMetadata() {
        this.comscore = new HashMap<String, String>();
        this.omniture = new HashMap<String, String>();
        this.custom = new HashMap<String, String>();
    }

    /**
     * joTracking must be non-null. The three sections are copied in turn. A JSONException while
     * reading one is logged and stops the copying: tm is still returned, never null, holding the
     * earlier sections and any pairs already copied.
     */
    public static TrackingMetadata fromJson(JSONObject joTracking) {
        TrackingMetadata tm = new TrackingMetadata();

        try {
            if (joTracking.has("comscore")) {
                JSONObject joComscore = joTracking.getJSONObject("comscore");
                if (joComscore != null) {
                    Iterator<String> comscoreKeys = joComscore.keys();
                    while (comscoreKeys.hasNext()) {
                        String key = comscoreKeys.next();
                        // Only String and Integer values are kept. For example,
                        // {"a":"x","b":5,"c":true,"d":1.5} yields a=x and b=5, and c and d are
                        // dropped.
                        Object value = joComscore.get(key);
                        if (value instanceof String)
                            tm.comscore.put(key, (String) value);
                        else if (value instanceof Integer)
                            tm.comscore.put(key, Integer.toString(((Integer) value).intValue()));
                    }
                }
            }

            if (joTracking.has("omniture")) {
                JSONObject joOmniture = joTracking.getJSONObject("omniture");
                if (joOmniture != null) {
                    Iterator<String> omnitureKeys = joOmniture.keys();
                    while (omnitureKeys.hasNext()) {
                        String key = omnitureKeys.next();
                        Object value = joOmniture.get(key);
                        if (value instanceof String)
                            tm.omniture.put(key, (String) value);
                        else if (value instanceof Integer)
                            tm.omniture.put(key, Integer.toString(((Integer) value).intValue()));
                    }
                }
            }

            // Same copying rules as the two sections above; a section whose key is absent leaves
            // its map empty.
            if (joTracking.has("custom")) {
                JSONObject joCustom = joTracking.getJSONObject("custom");
                if (joCustom != null) {
                    Iterator<String> customKeys = joCustom.keys();
                    while (customKeys.hasNext()) {
                        String key = customKeys.next();
                        Object value = joCustom.get(key);
                        if (value instanceof String)
                            tm.custom.put(key, (String) value);
                        else if (value instanceof Integer)
                            tm.custom.put(key, Integer.toString(((Integer) value).intValue()));
                    }
                }
            }

        } catch (JSONException je) {
            CaldeLinLogs.e("JSON parsing error on tracking metadata: " + je.getMessage(), je);
        }

        return tm;
    }

    /**
     * Returns the live map, not a copy, so changes a caller makes are seen by this object and by
     * other callers.
     */
    public Map<String, String> getComscore() {
        return comscore;
    }

    public Map<String, String> getOmniture() {
        return omniture;
    }

    public Map<String, String> getCustom() {
        return custom;
    }
}
