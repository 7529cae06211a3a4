/*
 * Turns a player's tracking variables and current ad into the context and data maps used for
 * tracking, and reads boolean flags back from the processed tracking configuration through the
 * UVPAPI singleton. Callers strip name prefixes with remapParameterNames, fill the maps with
 * initParamMaps, then add ad fields with setAdMetadata; the writers change maps the caller owns,
 * and those maps must not be null.
 */
package com.galsavio.android.uvp.tracking;

import com.galsavio.android.uvp.player.config.dao.Value;
import com.galsavio.android.uvp.player.dao.VideoAd;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;

import java.util.HashMap;
import java.util.Map;

/**
 * Fills the context, config and data maps a tracker hands to UVPAPI.processTrackingConfiguration,
 * from the tracking variables of the player and the current ad.
 */
public final class TrackingInitializer {

    private static final String SEPARATOR = ".";

    private TrackingInitializer() {
    }

    /** The tracking variables with their prefix ("tracking.", "data.") taken off the names. */
    public static Map<String, Object> remapParameterNames(Map<String, Object> trackProperties) {
        Map<String, Object> remapped = new HashMap<>();
        if (trackProperties == null) {
            return remapped;
        }
        for (Map.Entry<String, Object> entry : trackProperties.entrySet()) {
            String key = entry.getKey();
            if (key == null) {
                continue;
            }
            // Only the text up to the first dot is cut, so "tracking.page.name" becomes
            // "page.name"; keys without either prefix pass through unchanged. If "tracking.x" and
            // "data.x" both exist they collide on "x" and the one iterated last wins.
            if (key.startsWith("tracking" + SEPARATOR) || key.startsWith("data" + SEPARATOR)) {
                key = key.substring(key.indexOf(SEPARATOR) + 1);
            }
            remapped.put(key, entry.getValue());
        }
        return remapped;
    }

    /** Context gets every tracking variable, data the ones of the content; config stays as the caller filled it. */
    public static void initParamMaps(String playerId, Map<String, Object> trackingEvents, Map<String, Object> configMap,
                                     Map<String, Object> contextMap, Map<String, Object> dataMap) {
        // Context takes every event and overwrites keys already there, while data keeps any value
        // the caller put in first.
        if (trackingEvents != null) {
            contextMap.putAll(trackingEvents);
            for (Map.Entry<String, Object> entry : trackingEvents.entrySet()) {
                if (!dataMap.containsKey(entry.getKey())) {
                    dataMap.put(entry.getKey(), entry.getValue());
                }
            }
        }
        // Written after the events, so these three keys always override tracking variables of the
        // same name; isAd starts false.
        contextMap.put("playerId", playerId);
        dataMap.put("isLive", UVPAPI.getInstance().isLive(playerId));
        dataMap.put("isAd", false);
    }

    public static void setAdMetadata(String playerId, String adType, Object adPod, Map<String, Object> contextMap,
                                     Map<String, Object> configMap, Map<String, Object> dataMap, VideoAd ad) {
        // Null strings are stored as "" so every ad key is present; the caller's adPod goes under
        // adPodInfo, apart from the ad's own adPod.
        dataMap.put("adType", adType == null ? "" : adType);
        if (ad != null) {
            dataMap.put("adId", ad.getAdId() == null ? "" : ad.getAdId());
            dataMap.put("adTitle", ad.getTitle() == null ? "" : ad.getTitle());
            dataMap.put("adDuration", ad.getDuration());
            dataMap.put("adPod", ad.getPod());
            dataMap.put("adPodPosition", ad.getPodPos());
            dataMap.put("adClickThrough", ad.getClickThrough() == null ? "" : ad.getClickThrough());
        }
        if (adPod != null) {
            dataMap.put("adPodInfo", adPod);
        }
    }

    /** A boolean field of the processed tracking configuration; false when absent. */
    public static boolean getFieldFlag(String playerId, String moduleName, String fieldName) {
        try {
            Value value = UVPAPI.getInstance().getTrackingConfigurationValue(playerId, moduleName, fieldName, false);
            Object v = value == null ? null : value.getValue();
            if (v instanceof Boolean) {
                return (Boolean) v;
            }
            // A value that is not a Boolean counts as true only if its text is "true", ignoring
            // case; a missing value or any exception from the lookup gives false.
            return v != null && Boolean.parseBoolean(v.toString());
        } catch (Exception e) {
            return false;
        }
    }
}
