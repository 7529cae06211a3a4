package com.zalravio.android.avia.player.player.resource_provider.dao;

import android.content.Context;

import com.zalravio.android.avia.player.dao.AviaBaseResourceConfiguration;
import com.zalravio.android.avia.player.dao.ad.AviaAd;
import com.zalravio.android.avia.player.dao.ad.AviaAdPod;
import com.zalravio.android.avia.player.player.core.AviaPlayer;

import java.util.List;
import java.util.Map;

/**
 * A resource provider turns a resource configuration into playback on the player: it loads the
 * content (and its ads), drives play, pause and seek, and reports content and ad positions.
 * Positions and durations are in ms, -1 when unknown.
 */
public interface AviaResourceProviderInterface {

    AviaBaseResourceConfiguration getResourceConfiguration();

    String getName();

    void start(AviaPlayer player, Context context, AviaBaseResourceConfiguration resourceConfiguration);

    void play(boolean notify);

    void pause(boolean notify);

    void seek(long position, boolean notify);

    void progress();

    void stop();

    long getContentPosition();

    long getContentDuration();

    AviaAd getAd();

    long getAdDuration();

    AviaAdPod getAdPod();

    List<AviaAdPod> getAdPods();

    long getAdPosition();

    boolean isInAd();

    boolean isInAdPod();

    /**
     * True when the ads are stitched into the stream on the server.
     */
    boolean isSSAI();

    void replaceAdParameters(Map<String, String> params);
}
