// Stand-in for the Mux Data ExoPlayer integration (com.mux.stats.sdk.muxstats), which Maven Central doesn't serve:
// watches an ExoPlayer and records its playback events on a MuxStats view (the core stand-in beside it).
package com.mux.stats.sdk.muxstats;

import android.content.Context;
import android.view.View;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.mux.stats.sdk.core.events.IEvent;
import com.mux.stats.sdk.core.events.InternalErrorEvent;
import com.mux.stats.sdk.core.events.playback.EndedEvent;
import com.mux.stats.sdk.core.events.playback.ErrorEvent;
import com.mux.stats.sdk.core.events.playback.PauseEvent;
import com.mux.stats.sdk.core.events.playback.PlayEvent;
import com.mux.stats.sdk.core.events.playback.PlayerReadyEvent;
import com.mux.stats.sdk.core.events.playback.PlayingEvent;
import com.mux.stats.sdk.core.events.playback.RebufferEndEvent;
import com.mux.stats.sdk.core.events.playback.RebufferStartEvent;
import com.mux.stats.sdk.core.events.playback.ViewInitEvent;
import com.mux.stats.sdk.core.model.CustomerData;
import com.mux.stats.sdk.core.model.CustomerPlayerData;
import com.mux.stats.sdk.core.model.CustomerVideoData;

public class MuxStatsExoPlayer {
    private final ExoPlayer player;
    private final MuxStats muxStats;
    private View playerView;
    private int screenWidth;
    private int screenHeight;
    private boolean automaticErrorTracking = true;
    private boolean buffering;

    private final Player.Listener listener = new Player.Listener() {
        @Override
        public void onPlaybackStateChanged(int state) {
            if (state == Player.STATE_BUFFERING) {
                buffering = true;
                send(new RebufferStartEvent(null));
            } else if (state == Player.STATE_READY) {
                if (buffering) {
                    send(new RebufferEndEvent(null));
                }
                buffering = false;
            } else if (state == Player.STATE_ENDED) {
                send(new EndedEvent(null));
            }
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            send(isPlaying ? new PlayingEvent(null) : new PauseEvent(null));
        }

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
            if (playWhenReady) {
                send(new PlayEvent(null));
            }
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            if (automaticErrorTracking) {
                muxStats.handle(new InternalErrorEvent(error.errorCode, error.getMessage(), null));
                send(new ErrorEvent(null));
            }
        }
    };

    /**
     * playerName is not read here, and the environment key becomes the MuxStats player id. The Mux
     * integration instead passes playerName on to identify the player.
     */
    public MuxStatsExoPlayer(Context context, ExoPlayer player, String playerName,
                             CustomerPlayerData customerPlayerData, CustomerVideoData customerVideoData) {
        this(context, customerPlayerData == null ? null : customerPlayerData.getEnvironmentKey(), player, null,
                customerData(customerPlayerData, customerVideoData), null);
    }

    public MuxStatsExoPlayer(Context context, String envKey, ExoPlayer player, View playerView,
                             CustomerData customerData, INetworkRequest networkRequest) {
        this.player = player;
        this.playerView = playerView;
        if (networkRequest != null) {
            MuxStats.setHostNetworkApi(networkRequest);
        }
        muxStats = new MuxStats(new IPlayerListener() {
            @Override
            public long getCurrentPosition() {
                return MuxStatsExoPlayer.this.player.getCurrentPosition();
            }

            @Override
            public Long getSourceDuration() {
                long duration = MuxStatsExoPlayer.this.player.getDuration();
                return duration == C.TIME_UNSET ? null : duration;
            }

            @Override
            public Integer getSourceWidth() {
                Format format = MuxStatsExoPlayer.this.player.getVideoFormat();
                return format == null ? null : format.width;
            }

            @Override
            public Integer getSourceHeight() {
                Format format = MuxStatsExoPlayer.this.player.getVideoFormat();
                return format == null ? null : format.height;
            }

            @Override
            public Integer getSourceAdvertisedBitrate() {
                Format format = MuxStatsExoPlayer.this.player.getVideoFormat();
                return format == null ? null : format.bitrate;
            }

            @Override
            public Float getSourceAdvertisedFramerate() {
                Format format = MuxStatsExoPlayer.this.player.getVideoFormat();
                return format == null ? null : format.frameRate;
            }

            @Override
            public boolean isPaused() {
                return !MuxStatsExoPlayer.this.player.getPlayWhenReady();
            }

            @Override
            public boolean isBuffering() {
                return buffering;
            }
        }, envKey, customerData);
        send(new ViewInitEvent(null));
        player.addListener(listener);
        if (player.getPlaybackState() == Player.STATE_READY) {
            send(new PlayerReadyEvent(null));
        }
    }

    private static CustomerData customerData(CustomerPlayerData playerData, CustomerVideoData videoData) {
        CustomerData data = new CustomerData();
        data.setCustomerPlayerData(playerData);
        data.setCustomerVideoData(videoData);
        return data;
    }

    private void send(IEvent event) {
        muxStats.handle(event);
    }

    /**
     * The view is stored but never read here, whereas the Mux integration measures it to report
     * the player's size.
     */
    public void setPlayerView(View playerView) {
        this.playerView = playerView;
    }

    public void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    public void setAutomaticErrorTracking(boolean enabled) {
        automaticErrorTracking = enabled;
    }

    public void enableMuxCoreDebug(boolean enable, boolean verbose) {
        // the stand-in has no debug output
    }

    public void updateCustomerData(CustomerData customerData) {
        muxStats.setCustomerData(customerData);
    }

    public void error(MuxErrorException error) {
        muxStats.handle(new InternalErrorEvent(error.getCode(), error.getMessage(), null));
        send(new ErrorEvent(null));
    }

    public void release() {
        player.removeListener(listener);
        muxStats.release();
    }
}
