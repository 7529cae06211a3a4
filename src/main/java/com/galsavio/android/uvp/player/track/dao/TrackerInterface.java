package com.galsavio.android.uvp.player.track.dao;

import android.content.Context;

import com.galsavio.android.uvp.player.dao.ApplicationData;
import com.galsavio.android.uvp.player.dao.SessionData;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.dao.VideoData;

import java.util.List;
import java.util.Map;

/**
 * A tracker registered by class name (TrackingConfig.useTrackers / UVPAPI.initializeTrackers).
 * It receives the events of the types it subscribes to, in one of the two send forms.
 */
public interface TrackerInterface {

    void initialize(String playerId, Context context);

    default boolean send(Map<String, Object> params, UVPEvent event, ApplicationData applicationData,
                         SessionData sessionData, VideoData videoData) {
        return false;
    }

    default boolean send(UVPEvent event, Map<String, Object> trackProperties) {
        return false;
    }

    List<Integer> getEventSubscriptions();

    void start();

    void stop();

    void unload();

    /** Whether send must run on the main thread. */
    default boolean runInMainThread() {
        return false;
    }
}
