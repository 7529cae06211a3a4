/*
 * Drives one ExoPlayer per player id and turns its callbacks into UVP events, which go out through
 * Util.sendEventNotification. Calls follow this order: construct, then initialize with a surface,
 * which creates the player and registers the listener and the player count, then load a VideoData,
 * which builds the media item and starts the progress loop on the main-thread handler. After that
 * come play, pause, seek, track and caption calls, and finally disable or release. The flags
 * startSent and doneSent are reset by each load, so start and done are each reported once per
 * item. The disabled flag silences most listener events, but errors still reach PlayListManager.
 */
package com.galsavio.android.uvp.player.core;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.galsavio.android.uvp.player.core.util.ObjectStore;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.ClosedCaptionCue;
import com.galsavio.android.uvp.player.dao.StatisticData;
import com.galsavio.android.uvp.player.dao.TrackFormat;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.dao.VideoDimension;
import com.galsavio.android.uvp.player.exception.PlaybackException;
import com.galsavio.android.uvp.player.logger.LogManager;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionOverride;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.video.VideoSize;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The player of one player id, on ExoPlayer. It loads a VideoData, renders on the surface the
 * application gave, and reports what happens as UVP events: 1/2 ad slot and content start (sub 1)
 * and end (sub 2), 4 progress, 6 buffering start (1) and end (2), 8 closed caption cues, 9 errors,
 * 10 done, 11 resize, 12 state (3 play, 4 pause, 6 stop), 18 base player (1 created, 8 tracks).
 */
public class VideoPlayer {

    private static final String TAG = "UVP.VideoPlayer";
    /**
     * Each run of the progress task writes the position and duration and, while playing, sends
     * event 4, so playback yields about two progress events per second.
     */
    private static final long PROGRESS_INTERVAL_MS = 500;

    /** The video data a player plays (see dao.VideoData); kept under the name the SDK parts use. */
    public static class VideoData extends com.galsavio.android.uvp.player.dao.VideoData {
    }

    private final String playerId;
    private final boolean inline;
    /**
     * Bound to the main looper, so the progress task always runs on the main thread, whichever
     * thread called load.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ExoPlayer exoPlayer;
    private DefaultTrackSelector trackSelector;
    private View videoView;
    private VideoData videoData;
    private boolean released;
    /**
     * Set only by disable and never cleared; while it is true the listener drops its events, but
     * errors, stop's state event and sendDone still go out.
     */
    private boolean disabled;
    /**
     * Cleared by load and set at the first STATE_READY, so later returns to READY after buffering
     * do not repeat the start event.
     */
    private boolean startSent;
    /**
     * Guards sendDone, so STATE_ENDED followed by stop(true), or the other way round, reports done
     * only once.
     */
    private boolean doneSent;
    /**
     * Holds the last percentage read, so getBufferPercentage returns the previous value after
     * release instead of 0.
     */
    private int bufferPercentage;
    /**
     * Null means captions are off: the text track type is disabled and onCues drops its cues.
     */
    private String selectedCaptionLanguage;
    private VideoDimension videoDimension;
    private final StatisticData statisticData = new StatisticData();

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // The loop ends by itself once the player is gone or released; otherwise it reposts
            // itself. load, stop, disable and release also cancel it.
            if (exoPlayer != null && !released) {
                if (videoData != null) {
                    // Writes position and duration in milliseconds under keys 602 and 605;
                    // getDuration reports an unknown duration as 0.
                    videoData.setMetadata(602, exoPlayer.getCurrentPosition());
                    videoData.setMetadata(605, getDuration());
                }
                // The loop keeps running while paused or buffering, but only actual playback sends
                // the progress event.
                if (exoPlayer.isPlaying()) {
                    Util.sendEventNotification(new UVPEvent(playerId, 4));
                }
                handler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    private final Player.Listener listener = new Player.Listener() {
        @Override
        public void onPlaybackStateChanged(int state) {
            if (disabled) {
                return;
            }
            switch (state) {
                case Player.STATE_BUFFERING:
                    // Every entry into buffering sends 6/1 and every READY sends 6/2, so a READY
                    // reached without any buffering still sends a buffering end.
                    Util.sendEventNotification(new UVPEvent(playerId, 6, 1));
                    break;
                case Player.STATE_READY:
                    Util.sendEventNotification(new UVPEvent(playerId, 6, 2));
                    // Sent once per load: sub type 1 under event 1 when the video data has the ad
                    // flag, else under event 2.
                    if (!startSent) {
                        startSent = true;
                        boolean ad = videoData != null && videoData.getAdFlag();
                        Util.sendEventNotification(new UVPEvent(playerId, ad ? 1 : 2, 1));
                    }
                    break;
                case Player.STATE_ENDED:
                    // Goes through sendDone so the end is reported once even if stop(true)
                    // follows.
                    sendDone();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            // State events wait for the start event, so none of them goes out before the start of
            // the item.
            if (!disabled && startSent) {
                Util.sendEventNotification(new UVPEvent(playerId, 12, isPlaying ? 3 : 4));
            }
        }

        @Override
        public void onPlayerError(com.google.android.exoplayer2.PlaybackException error) {
            // Not gated by disabled: the error is logged and passed to PlayListManager together
            // with ExoPlayer's errorCode.
            LogManager.getInstance().error(TAG, Util.concatenate("Player error: ", error.getMessage()));
            PlayListManager.getInstance().setException(playerId, "Playback Error", error.getMessage(),
                    new PlaybackException(error.getMessage(), error), error.errorCode);
        }

        @Override
        public void onCues(CueGroup cueGroup) {
            if (disabled || selectedCaptionLanguage == null) {
                return;
            }
            final ClosedCaptionCue cue = new ClosedCaptionCue(cueGroup.cues);
            // One cue object is sent twice, as sub types 7 and 8; each event gets a supplier of it
            // under the internal key.
            for (int subType : new int[]{7, 8}) {
                UVPEvent event = new UVPEvent(playerId, 8, subType);
                event.setData(Util.getInternalMethodKeyTag(), () -> cue);
                Util.sendEventNotification(event);
            }
        }

        @Override
        public void onVideoSizeChanged(VideoSize videoSize) {
            // Only positive sizes are kept. The dimension is stored even when disabled, so
            // getVideoDimension stays current and only the event is withheld.
            if (videoSize.width > 0 && videoSize.height > 0) {
                videoDimension = new VideoDimension(videoSize.width, videoSize.height);
                UVPEvent event = new UVPEvent(playerId, 11);
                event.setValue(Util.getInternalMethodKeyTag(), videoDimension);
                if (!disabled) {
                    Util.sendEventNotification(event);
                }
            }
        }

        @Override
        public void onTracksChanged(Tracks tracks) {
            if (disabled) {
                return;
            }
            // Carries no track data; receivers read the tracks through getTracks.
            Util.sendEventNotification(new UVPEvent(playerId, 18, 8));
        }
    };

    public VideoPlayer(String playerId, boolean inline) {
        this.playerId = playerId;
        this.inline = inline;
    }

    public String getPlayerId() {
        return playerId;
    }

    public boolean isInline() {
        return inline;
    }

    /** Creates the ExoPlayer on the surface (a SurfaceView, incl. spherical ones, or a TextureView). */
    public void initialize(Context context, View surface) {
        // A second initialize only rebinds the surface; it creates no new player and does not
        // raise the count again.
        if (exoPlayer != null) {
            setVideoView(surface);
            return;
        }
        // Kept so that bitrate caps, track overrides and caption choices can later be set on the
        // same selector.
        trackSelector = new DefaultTrackSelector(context);
        exoPlayer = new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).build();
        exoPlayer.addListener(listener);
        setVideoView(surface);
        // Cleared so that an instance released earlier can be initialized again.
        released = false;
        // Balanced by the decrement in release.
        PlayListManager.getInstance().incrementExoplayerCount(playerId);
        Util.sendEventNotification(new UVPEvent(playerId, 18, 1));
    }

    public void setVideoView(View surface) {
        videoView = surface;
        if (exoPlayer == null) {
            return;
        }
        // Clearing first detaches the previous surface; a view that is neither a SurfaceView nor a
        // TextureView leaves the player with no surface.
        exoPlayer.clearVideoSurface();
        if (surface instanceof SurfaceView) {
            exoPlayer.setVideoSurfaceView((SurfaceView) surface);
        } else if (surface instanceof TextureView) {
            exoPlayer.setVideoTextureView((TextureView) surface);
        }
    }

    public View getVideoView() {
        return videoView;
    }

    public ExoPlayer getInternalPlayer() {
        return exoPlayer;
    }

    /** Plays the content of the video data, from the position stored under "UVP.seekPosition_" if any. */
    public void load(VideoData data) {
        // Ignored without a player or a content uri; the previous video data then stays in place.
        if (exoPlayer == null || data == null || data.getContentUri() == null) {
            return;
        }
        videoData = data;
        startSent = false;
        doneSent = false;
        // Registered before any event of the new item, so sendEventNotification snapshots this
        // data rather than the old one.
        Util.setVideoData(playerId, data);
        MediaItem.Builder builder = new MediaItem.Builder().setUri(Uri.parse(data.getContentUri()));
        // Codes 1 and 2 match Util.getContentType (HLS and DASH); for any other code ExoPlayer
        // infers the format from the uri.
        if (data.getContentType() == 1) {
            builder.setMimeType(MimeTypes.APPLICATION_M3U8);
        } else if (data.getContentType() == 2) {
            builder.setMimeType(MimeTypes.APPLICATION_MPD);
        }
        List<MediaItem.SubtitleConfiguration> subtitles = new ArrayList<>();
        // Each entry maps a language to a WebVTT sidecar uri; an empty map adds no subtitles.
        for (Map.Entry<String, String> caption : data.getClosedCaptionUriMap().entrySet()) {
            subtitles.add(new MediaItem.SubtitleConfiguration.Builder(Uri.parse(caption.getValue()))
                    .setMimeType(MimeTypes.TEXT_VTT)
                    .setLanguage(caption.getKey())
                    .build());
        }
        builder.setSubtitleConfigurations(subtitles);
        exoPlayer.setMediaItem(builder.build());
        // A stored resume position applies only if it is a positive Long: 30000L starts the item
        // at 30 s, while an Integer or 0 starts it at the beginning.
        Object seek = ObjectStore.getInstance().get(Util.concatenate("UVP.seekPosition_", playerId));
        if (seek instanceof Long && (Long) seek > 0) {
            exoPlayer.seekTo((Long) seek);
        }
        exoPlayer.prepare();
        exoPlayer.setPlayWhenReady(data.getAutoPlay());
        // Reapplies the current caption choice, so captions that are on or off stay that way
        // across loads.
        applyCaptionSelection();
        // Removing before posting keeps repeated loads from running two progress loops at once.
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    public VideoData getVideoData() {
        return videoData;
    }

    private void sendDone() {
        if (doneSent) {
            return;
        }
        doneSent = true;
        boolean ad = videoData != null && videoData.getAdFlag();
        Util.sendEventNotification(new UVPEvent(playerId, ad ? 1 : 2, 2));
        // The done sub type comes from Util, which reads the registered video data; load
        // registered it, so it agrees with the ad flag used just above.
        Util.sendEventNotification(new UVPEvent(playerId, 10, Util.getEventDoneSubType(playerId)));
    }

    public void play() {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(true);
        }
    }

    public void pause() {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
        }
    }

    public boolean isPlaying() {
        return exoPlayer != null && exoPlayer.isPlaying();
    }

    public boolean isPaused() {
        // Based on the play intent, not on actual playback, so a player that is buffering with
        // play requested is neither paused nor playing.
        return exoPlayer != null && !exoPlayer.getPlayWhenReady();
    }

    /** Stops playback; sendDone reports the content as done (event 10). */
    public void stop(boolean sendDone) {
        // The progress loop stops first. The 12/6 state event goes out even without a player and
        // even when disabled.
        handler.removeCallbacks(progressTask);
        if (exoPlayer != null) {
            exoPlayer.stop();
        }
        Util.sendEventNotification(new UVPEvent(playerId, 12, 6));
        if (sendDone) {
            sendDone();
        }
    }

    public void seekTo(long positionMs) {
        if (exoPlayer != null) {
            // Negative positions are clamped to 0.
            exoPlayer.seekTo(Math.max(0, positionMs));
        }
    }

    public long getPosition() {
        return exoPlayer == null ? 0 : exoPlayer.getCurrentPosition();
    }

    public long getDuration() {
        if (exoPlayer == null) {
            return 0;
        }
        long duration = exoPlayer.getDuration();
        // ExoPlayer reports C.TIME_UNSET while the duration is unknown, for example before
        // prepare; it is reported here as 0.
        return duration == C.TIME_UNSET ? 0 : duration;
    }

    public int getBufferPercentage() {
        if (exoPlayer != null) {
            bufferPercentage = exoPlayer.getBufferedPercentage();
        }
        return bufferPercentage;
    }

    public boolean isLive() {
        // Live if ExoPlayer detects a live item or the video data carries the live flag.
        if (exoPlayer != null && exoPlayer.isCurrentMediaItemLive()) {
            return true;
        }
        return videoData != null && videoData.getLiveFlag();
    }

    /** Volume 0..100. */
    public void setVolume(int volume) {
        if (exoPlayer != null) {
            // Clamped, then scaled to 0..1: 150 gives 1.0, -5 gives 0.0, 50 gives 0.5.
            exoPlayer.setVolume(Math.max(0, Math.min(100, volume)) / 100f);
        }
    }

    public int getVolume() {
        // Reverses the scaling with rounding: 0.5 gives 50.
        return exoPlayer == null ? 0 : Math.round(exoPlayer.getVolume() * 100);
    }

    public void setPlaybackSpeed(float speed) {
        if (exoPlayer != null) {
            exoPlayer.setPlaybackParameters(new PlaybackParameters(speed));
        }
    }

    public void setMaximumBitrate(int bitrate) {
        if (trackSelector != null) {
            // Caps video track selection at this bitrate in bits per second; tracks above it are
            // then avoided.
            trackSelector.setParameters(trackSelector.buildUponParameters().setMaxVideoBitrate(bitrate));
        }
    }

    /** Tracks of a type: 1 audio, 2 video, 3 text. */
    public List<TrackFormat> getTracks(int type) {
        // One flat list over every group of the type, in group order and then track order;
        // getSelectedTrack and selectTrack count indexes the same way.
        List<TrackFormat> formats = new ArrayList<>();
        if (exoPlayer == null) {
            return formats;
        }
        for (Tracks.Group group : exoPlayer.getCurrentTracks().getGroups()) {
            // Any type code other than 1 or 2 maps to text, so type 0 lists the text tracks.
            if (group.getType() != toTrackType(type)) {
                continue;
            }
            for (int i = 0; i < group.length; i++) {
                Format f = group.getTrackFormat(i);
                formats.add(new TrackFormat(f.id, f.sampleMimeType, f.language, f.label, f.bitrate,
                        f.channelCount, f.sampleRate, f.width, f.height));
            }
        }
        return formats;
    }

    /** Index (in getTracks) of the selected track of the type, -1 when none. */
    public int getSelectedTrack(int type) {
        if (exoPlayer == null) {
            return -1;
        }
        // Counts across groups as getTracks does: with groups of 2 and 3 tracks, the second track
        // of the second group selected gives 3.
        int index = 0;
        for (Tracks.Group group : exoPlayer.getCurrentTracks().getGroups()) {
            if (group.getType() != toTrackType(type)) {
                continue;
            }
            for (int i = 0; i < group.length; i++) {
                if (group.isTrackSelected(i)) {
                    return index;
                }
                index++;
            }
        }
        return -1;
    }

    /** Selects the track of the type at the index (in getTracks); -1 goes back to the automatic choice. */
    public void selectTrack(int type, int trackIndex) {
        if (exoPlayer == null || trackSelector == null) {
            return;
        }
        int trackType = toTrackType(type);
        if (trackIndex < 0) {
            // A negative index clears the overrides for the type. An index past the last track
            // matches nothing and leaves the selection unchanged.
            trackSelector.setParameters(trackSelector.buildUponParameters().clearOverridesOfType(trackType));
            return;
        }
        int index = 0;
        for (Tracks.Group group : exoPlayer.getCurrentTracks().getGroups()) {
            if (group.getType() != trackType) {
                continue;
            }
            TrackGroup trackGroup = group.getMediaTrackGroup();
            for (int i = 0; i < group.length; i++) {
                if (index == trackIndex) {
                    trackSelector.setParameters(trackSelector.buildUponParameters()
                            .setOverrideForType(new TrackSelectionOverride(trackGroup, i)));
                    return;
                }
                index++;
            }
        }
    }

    /** Captions in the language, or off with null. */
    public void setClosedCaptionLanguage(String language) {
        selectedCaptionLanguage = language;
        applyCaptionSelection();
    }

    public String getClosedCaptionLanguage() {
        return selectedCaptionLanguage;
    }

    private void applyCaptionSelection() {
        if (trackSelector == null) {
            return;
        }
        if (selectedCaptionLanguage == null) {
            // Null disables all text tracks; otherwise text is enabled and ExoPlayer prefers a
            // track in that language.
            trackSelector.setParameters(trackSelector.buildUponParameters().setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true));
        } else {
            trackSelector.setParameters(trackSelector.buildUponParameters()
                    .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false)
                    .setPreferredTextLanguage(selectedCaptionLanguage));
        }
    }

    public List<TrackFormat> getClosedCaptionLanguages() {
        return getTracks(3);
    }

    private static int toTrackType(int type) {
        switch (type) {
            case 1:
                return C.TRACK_TYPE_AUDIO;
            case 2:
                return C.TRACK_TYPE_VIDEO;
            default:
                return C.TRACK_TYPE_TEXT;
        }
    }

    public VideoDimension getVideoDimension() {
        return videoDimension;
    }

    /**
     * The same object is returned and refreshed on each call: keys 100 to 102 get the video
     * bitrate, width and height, and 103 gets the buffered duration in ms. After release the last
     * values remain.
     */
    public StatisticData getStatisticData() {
        if (exoPlayer != null) {
            Format format = exoPlayer.getVideoFormat();
            if (format != null) {
                statisticData.setMetadata(100, format.bitrate);
                statisticData.setMetadata(101, format.width);
                statisticData.setMetadata(102, format.height);
            }
            statisticData.setMetadata(103, exoPlayer.getTotalBufferedDuration());
        }
        return statisticData;
    }

    /** Stops sending events; the player stays until released. */
    public void disable() {
        // Only the progress loop is cancelled here; the ExoPlayer keeps running, and release is
        // what frees it.
        disabled = true;
        handler.removeCallbacks(progressTask);
    }

    public boolean isReleased() {
        return released;
    }

    public void release() {
        handler.removeCallbacks(progressTask);
        if (exoPlayer != null) {
            // The listener is removed before release, so no callbacks arrive afterwards. Nulling
            // the field makes later calls no-ops and lets initialize build a new player.
            exoPlayer.removeListener(listener);
            exoPlayer.release();
            exoPlayer = null;
            // Decremented only when a player existed, which matches the single increment made in
            // initialize.
            PlayListManager.getInstance().decrementExoplayerCount(playerId);
        }
        videoView = null;
        released = true;
    }
}
