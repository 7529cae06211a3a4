// Stand-in for the Mux Data core SDK (com.mux.stats.sdk), which Maven Central doesn't serve: only the members avia's MuxTracker uses.
package com.mux.stats.sdk.muxstats;

/**
 * The player's state that MuxStats reads when it records an event.
 */
public interface IPlayerListener {
    long getCurrentPosition();

    Long getSourceDuration();

    Integer getSourceWidth();

    Integer getSourceHeight();

    Integer getSourceAdvertisedBitrate();

    Float getSourceAdvertisedFramerate();

    boolean isPaused();

    boolean isBuffering();
}
