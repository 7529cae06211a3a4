/*
 * Holds the BrightLine settings that AviaBrightlineAdHandler reads. These are the container passed
 * to the base configuration, the configId sent as a query parameter and in impression pings, and
 * the tracking URI those pings go to. The context and debug flag are kept alongside them.
 */
package com.zalravio.android.avia.player.player.extension.dao;

import android.content.Context;
import android.widget.FrameLayout;

import com.zalravio.android.avia.player.player.core.AviaPlayer;
import com.zalravio.android.avia.player.player.extension.AviaBrightlineAdHandler;
import com.zalravio.android.avia.player.player.extension.AviaOverlayAdHandler;

/**
 * Settings of BrightLine interactive overlays: the container, the account's configuration id,
 * the event tracking endpoint, the context and whether events are logged.
 */
public class AviaBrightlineConfiguration extends AviaOverlayAdConfiguration {

    private final String configId;
    private final String trackingUri;
    private final Context context;
    private final boolean debug;

    public AviaBrightlineConfiguration(FrameLayout container, String configId, String trackingUri, Context context, boolean debug) {
        super(container);
        this.configId = configId;
        this.trackingUri = trackingUri;
        this.context = context;
        this.debug = debug;
    }

    public String getConfigId() {
        return configId;
    }

    public String getTrackingUri() {
        return trackingUri;
    }

    public Context getContext() {
        return context;
    }

    public boolean isDebug() {
        return debug;
    }

    @Override
    public AviaOverlayAdHandler createHandler(AviaPlayer player) {
        return new AviaBrightlineAdHandler(player, this);
    }
}
