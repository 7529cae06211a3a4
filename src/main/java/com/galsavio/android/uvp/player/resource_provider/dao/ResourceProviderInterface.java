/*
 * Contract that the router and UVPAPI drive per player: loadContent resolves and starts a
 * resource, then playback and ad commands and queries go to the same object until stop.
 */
package com.galsavio.android.uvp.player.resource_provider.dao;

import android.view.View;

import com.galsavio.android.uvp.player.dao.ResourceConfiguration;

import java.util.Map;

/**
 * A resource provider: resolves a resource of the play list into video data (ads included) and
 * drives its playback.
 */
public interface ResourceProviderInterface {

    String getId();

    void loadContent(String playerId, ResourceConfiguration resourceConfiguration) throws Exception;

    void start();

    void stop();

    boolean isInAd();

    boolean isInAdPod();

    boolean isInAdSnap();

    boolean isPaused();

    void pause();

    void resume();

    /**
     * UVPAPI passes skipAdFlag as the inverse of userInitiated, and it seeks to the requested
     * position whenever the returned value is negative.
     */
    long seekTo(long milliSecs, boolean skipAdFlag);

    boolean skipAd();

    void skipNextAdPod();

    void disableAdPostroll();

    void adjustBitrate();

    long getAdCountDownTimer();

    long getContentCountDownTimer();

    void onAdClicked();

    boolean isSSAI();

    int getMinSdk();

    void replaceAdTagParameters(Map<String, String> adParameters);

    void replaceOverlays(View adView);
}
