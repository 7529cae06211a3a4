// Stand-in for the Mux Data core SDK (com.mux.stats.sdk), which Maven Central doesn't serve: only the members avia's MuxTracker uses.
package com.mux.stats.sdk.core.events.playback;

import com.mux.stats.sdk.core.model.PlayerData;

public class ErrorEvent extends PlaybackEvent {
    public static final String TYPE = "error";

    public ErrorEvent(PlayerData playerData) {
        super(playerData);
    }

    @Override
    public String getType() {
        return TYPE;
    }
}
