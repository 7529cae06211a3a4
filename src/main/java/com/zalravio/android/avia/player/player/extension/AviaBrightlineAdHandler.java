/*
 * BrightLine variant of the WebView overlay handler. The base class finds a companion whose API
 * framework contains "brightline" and loads it with the configId parameter, and play adds an
 * impression ping to the configured tracking URI.
 */
package com.zalravio.android.avia.player.player.extension;

import com.zalravio.android.avia.player.dao.ad.AviaAd;
import com.zalravio.android.avia.player.player.core.AviaPlayer;
import com.zalravio.android.avia.player.player.extension.dao.AviaBrightlineConfiguration;
import com.zalravio.android.avia.player.player.util.AviaUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * BrightLine interactive overlays, from companions with the "brightline" API framework. Showing
 * one pings the configured tracking endpoint.
 */
public class AviaBrightlineAdHandler extends AviaWebOverlayAdHandler {

    private final AviaBrightlineConfiguration configuration;

    public AviaBrightlineAdHandler(AviaPlayer player, AviaBrightlineConfiguration configuration) {
        super(player, configuration.getContainer());
        this.configuration = configuration;
    }

    @Override
    protected String getApiFramework() {
        return "brightline";
    }

    @Override
    protected Map<String, String> getParameters() {
        Map<String, String> parameters = new LinkedHashMap<>();
        parameters.put("configId", configuration.getConfigId());
        return parameters;
    }

    @Override
    public void play(AviaAd ad) {
        super.play(ad);
        // The ping is sent after the overlay is requested, and only when a tracking URI is set and
        // an ad is given; configId "42" and ad id "a1" give
        // "...?configId=42&event=impression&adId=a1".
        if (configuration.getTrackingUri() != null && ad != null) {
            AviaUtil.sendPing(configuration.getTrackingUri() + "?configId=" + configuration.getConfigId()
                    + "&event=impression&adId=" + ad.getAdId());
        }
    }
}
