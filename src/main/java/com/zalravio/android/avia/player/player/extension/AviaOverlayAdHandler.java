package com.zalravio.android.avia.player.player.extension;

import com.zalravio.android.avia.player.dao.ad.AviaAd;

/**
 * Shows an interactive overlay over a playing ad, from one of the ad's companions.
 */
public interface AviaOverlayAdHandler {

    /**
     * Whether the ad has a companion this handler can show.
     */
    boolean canPlay(AviaAd ad);

    void play(AviaAd ad);

    void stop();

    /**
     * Passes a remote-control key to the overlay; true when the overlay used it.
     */
    boolean handleKey(int keyCode);
}
