package com.zalravio.android.avia.player.player.extension.dao;

import android.widget.FrameLayout;

import com.zalravio.android.avia.player.player.core.AviaPlayer;
import com.zalravio.android.avia.player.player.extension.AviaOverlayAdHandler;

/**
 * Settings of an overlay ad extension; {@link #createHandler(AviaPlayer)} builds the handler that
 * shows its overlays in {@link #getContainer()}.
 */
public abstract class AviaOverlayAdConfiguration {

    private final FrameLayout container;

    protected AviaOverlayAdConfiguration(FrameLayout container) {
        this.container = container;
    }

    public FrameLayout getContainer() {
        return container;
    }

    public abstract AviaOverlayAdHandler createHandler(AviaPlayer player);
}
