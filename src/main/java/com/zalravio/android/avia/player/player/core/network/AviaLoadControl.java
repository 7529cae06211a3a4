/*
 * Wraps the library's default load control, passing each overridden callback unchanged to one
 * inner instance built from the given minimum and maximum buffer durations. The two durations are
 * also kept as plain fields for the getters, and because the inner control is built once in the
 * constructor, changing them needs a new instance.
 */
package com.zalravio.android.avia.player.player.core.network;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.upstream.Allocator;

/**
 * The player's load control: the library's default buffering rules with the minimum and maximum
 * buffer durations (ms) exposed, so bitrate selection can weigh the buffer against them.
 */
public class AviaLoadControl implements LoadControl {

    /**
     * Mirrors the library default, so the no-argument constructor buffers exactly like a stock
     * DefaultLoadControl.
     */
    public static final int DEFAULT_MIN_BUFFER_MS = DefaultLoadControl.DEFAULT_MIN_BUFFER_MS;
    public static final int DEFAULT_MAX_BUFFER_MS = DefaultLoadControl.DEFAULT_MAX_BUFFER_MS;

    private final DefaultLoadControl loadControl;
    /**
     * Kept here because the inner control does not expose its configured durations.
     */
    private final long minBuffer;
    private final long maxBuffer;

    public AviaLoadControl() {
        this(DEFAULT_MIN_BUFFER_MS, DEFAULT_MAX_BUFFER_MS);
    }

    /**
     * The two playback-start thresholds stay at library defaults, so the builder rejects a minimum
     * below them or a maximum below the minimum.
     */
    public AviaLoadControl(int minBufferMs, int maxBufferMs) {
        this.minBuffer = minBufferMs;
        this.maxBuffer = maxBufferMs;
        this.loadControl = new DefaultLoadControl.Builder()
                .setBufferDurationsMs(minBufferMs, maxBufferMs,
                        DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_MS,
                        DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS)
                .build();
    }

    /**
     * Returned in milliseconds, while shouldContinueLoading receives microseconds: a minBufferMs
     * of 15000 matches a bufferedDurationUs of 15,000,000.
     */
    public long getMinBuffer() {
        return minBuffer;
    }

    public long getMaxBuffer() {
        return maxBuffer;
    }

    @Override
    public void onPrepared() {
        loadControl.onPrepared();
    }

    @Override
    public void onTracksSelected(Renderer[] renderers, TrackGroupArray trackGroups, ExoTrackSelection[] trackSelections) {
        loadControl.onTracksSelected(renderers, trackGroups, trackSelections);
    }

    @Override
    public void onStopped() {
        loadControl.onStopped();
    }

    @Override
    public void onReleased() {
        loadControl.onReleased();
    }

    @Override
    public Allocator getAllocator() {
        return loadControl.getAllocator();
    }

    @Override
    public long getBackBufferDurationUs() {
        return loadControl.getBackBufferDurationUs();
    }

    @Override
    public boolean retainBackBufferFromKeyframe() {
        return loadControl.retainBackBufferFromKeyframe();
    }

    /**
     * The inner control's decision is returned as is, so the stored min and max affect loading
     * only through the builder settings, not through this method.
     */
    @Override
    public boolean shouldContinueLoading(long playbackPositionUs, long bufferedDurationUs, float playbackSpeed) {
        return loadControl.shouldContinueLoading(playbackPositionUs, bufferedDurationUs, playbackSpeed);
    }

    @Override
    public boolean shouldStartPlayback(long bufferedDurationUs, float playbackSpeed, boolean rebuffering, long targetLiveOffsetUs) {
        return loadControl.shouldStartPlayback(bufferedDurationUs, playbackSpeed, rebuffering, targetLiveOffsetUs);
    }
}
