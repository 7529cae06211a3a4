/*
 * Translates ExoPlayer callbacks into Avia events posted through the owning AviaPlayer, and keeps
 * that player's shared PlaybackStates, PlaybackTimes, PlaybackCounts and AviaPlayerInfo up to date
 * along the way. Many callbacks both write these shared objects and post events, and the order of
 * those two steps decides what other code sees when it reads them. The buffering start time
 * recorded on entering the buffering state is what onRenderedFirstFrame later turns into time to
 * first frame. Accumulated playing time is tracked from onIsPlayingChanged, manifest duration is
 * summed from timeline periods, and each PlaybackException code becomes either a reload through
 * preparePlayer(true) or an AviaError sent through _sendException.
 */
package com.zalravio.android.avia.player.player.core;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoTimeoutException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;
import com.google.android.exoplayer2.metadata.id3.PrivFrame;
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.video.VideoSize;
import com.zalravio.android.avia.common.dao.AviaID3;
import com.zalravio.android.avia.common.dao.AviaID3Type;
import com.zalravio.android.avia.common.logging.AviaLog;
import com.zalravio.android.avia.common.util.AviaTime;
import com.zalravio.android.avia.player.dao.AviaFormat;
import com.zalravio.android.avia.player.dao.AviaFrameSize;
import com.zalravio.android.avia.player.dao.AviaPlaybackParameters;
import com.zalravio.android.avia.player.dao.AviaPlaybackTimeline;
import com.zalravio.android.avia.player.dao.AviaPlayerInfo;
import com.zalravio.android.avia.player.dao.AviaPositionDiscontinuity;
import com.zalravio.android.avia.player.dao.AviaTrackSelection;
import com.zalravio.android.avia.player.dao.error.AviaError;
import com.zalravio.android.avia.player.player.core.dao.AviaMediaAsset;
import com.zalravio.android.avia.player.player.core.thumbnail.AviaThumbnailHandler;
import com.zalravio.android.avia.player.player.exception.AviaDrmException;
import com.zalravio.android.avia.player.player.exception.AviaInternalException;
import com.zalravio.android.avia.player.player.exception.AviaTimeoutException;
import com.zalravio.android.avia.player.player.util.AviaUtil;

import java.util.HashMap;

/**
 * The listener for the {@link com.google.android.exoplayer2.ExoPlayer} instance.  The listener
 * will be called on various player events.  Every call back must be in this class, so we
 * need to send it back to the proxy for the client application to receive the events.
 */
class PlayerEventListener implements Player.Listener {
    /**
     * Owning player, set once at construction; every callback reads or writes its state objects
     * and reports through its post methods.
     */
    private final AviaPlayer aviaPlayer;
    /**
     * Milliseconds of playing time from completed play spans, measured with AviaTime.now(); the
     * span still in progress is only added when playing stops.
     */
    private long playbackDuration = 0;
    /**
     * Start of the current playing span, or 0 when no span is open; both this method's readers
     * treat any value above 0 as an open span.
     */
    private long playbackStartTime = 0;

    PlayerEventListener(AviaPlayer aviaPlayer) {
        this.aviaPlayer = aviaPlayer;
    }

    /**
     * Adds the open span to the closed total so the value is current while playing, e.g. 5000
     * accumulated and a span started at 10000 read at 12500 gives 7500.
     */
    public long getPlaybackDuration() {
        if (playbackStartTime > 0) {
            return playbackDuration + (AviaTime.now() - playbackStartTime);
        } else {
            return playbackDuration;
        }
    }

    /**
     * Clears both fields, so calling this while playing also drops the open span; the next
     * onIsPlayingChanged(false) then adds nothing, because the start time is already 0.
     */
    public void resetPlaybackDuration() {
        playbackDuration = 0;
        playbackStartTime = 0;
    }

    /**
     * If you're using DASH you should be listening to this call back for the manifest.  When
     * there's a live stream the timeline will change as it prepares and you'll have a window
     * to use.
     */
    @Override
    public void onTimelineChanged(@NonNull Timeline timeline, int reason) {
        AviaLog.d("Timeline Change: Periods=" + timeline.getPeriodCount() +
                ", Windows=" + timeline.getWindowCount());
        // Fetched up front because the manifest load time below is written into this shared
        // object.
        AviaPlayer.PlaybackTimes playbackTimes = aviaPlayer.getPlaybackTimes();

        // Only a source update (a refreshed manifest) posts a manifest update and stamps the load
        // time; this stamp uses wall-clock System.currentTimeMillis(), not AviaTime.now().
        if (reason == Player.TIMELINE_CHANGE_REASON_SOURCE_UPDATE) {
            aviaPlayer.postManifestUpdate();
            playbackTimes.manifestLoadTime = System.currentTimeMillis();
        }

        // Recomputed on every timeline change whatever the reason; stays -1 when no period has a
        // known duration.
        aviaPlayer.getPlayerInfo().setManifestDuration(getManifestDuration(timeline));
        aviaPlayer.postTimelineChanged(new AviaPlaybackTimeline(timeline, reason));
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
        // Transient audio focus loss posts a pause and a return to no suppression posts a play;
        // any other suppression reason posts nothing.
        if (playbackSuppressionReason == Player.PLAYBACK_SUPPRESSION_REASON_TRANSIENT_AUDIO_FOCUS_LOSS) {
            aviaPlayer.postPause();
        } else if (playbackSuppressionReason == Player.PLAYBACK_SUPPRESSION_REASON_NONE) {
            aviaPlayer.postPlay();
        }
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        AviaLog.d("onIsPlayingChanged(" + isPlaying + ") (" + aviaPlayer.hashCode() + ")");
        // Becoming playing opens a span. Stopping closes it only if one is open, which guards
        // against a stop with no matching start.
        if (isPlaying) {
            playbackStartTime = AviaTime.now();
        } else if (playbackStartTime > 0) {
            // E.g. a span opened at 10000 and closed at 13000 adds 3000 to the total.
            playbackDuration += AviaTime.now() - playbackStartTime;
            playbackStartTime = 0;
        }
        aviaPlayer.postIsPlaying(isPlaying);
    }

    @Override
    public void onRenderedFirstFrame() {
        // The thumbnail handler may be absent, hence the null check before marking the frame as
        // rendered.
        AviaThumbnailHandler aviaThumbnailHandler = aviaPlayer._getThumbnailHandler();
        AviaPlayer.PlaybackStates playbackStates = aviaPlayer._getPlaybackStates();
        AviaPlayer.PlaybackCounts playbackCounts = aviaPlayer.getPlaybackCounts();
        AviaPlayer.PlaybackTimes playbackTimes = aviaPlayer.getPlaybackTimes();
        AviaPlayerInfo playerInfo = aviaPlayer.getPlayerInfo();

        if (aviaThumbnailHandler != null) {
            aviaThumbnailHandler.setFirstFrameRendered(true);
        }
        playbackStates.firstFrameRendered = true;
        // A rendered frame counts as successful playback, so the retry budget goes back to 3.
        playbackCounts.retriesRemaining = 3;
        // -1 is posted when no buffering start was recorded; in that case time to first frame in
        // player info is left unchanged.
        long loadFirstTime = -1;
        if (playbackTimes.bufferingStartTime > -1) {
            // E.g. buffering began at 2000 and the frame rendered at 2750, so 750 ms is stored and
            // posted.
            loadFirstTime = AviaTime.now() - playbackTimes.bufferingStartTime;
            playerInfo.setTimeToFirstFrame(loadFirstTime);
        }
        aviaPlayer.postLoadFirstFrame(loadFirstTime);
    }

    @Override
    public void onVolumeChanged(float v) {
        AviaLog.d("AviaPlayer:: Volume changed: " + v);
        // The player reports volume as 0.0 to 1.0; it is scaled to a percentage and truncated,
        // e.g. 0.555 becomes 55.
        aviaPlayer.postVolume((long) (v * 100F));
    }

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        AviaPlayer.PlaybackStates playbackStates = aviaPlayer._getPlaybackStates();

        // Only seek discontinuities end a seek, and only when seekStarted was set beforehand, so
        // each seek start is matched by at most one seek end.
        if (reason == Player.DISCONTINUITY_REASON_SEEK) {
            if (playbackStates.seekStarted) {
                playbackStates.seekStarted = false;
                aviaPlayer.postSeekEnd(newPosition.positionMs);
            }
        }
        // Every discontinuity, whatever its reason, restarts the media asset start time and flags
        // tracks for reprocessing.
        aviaPlayer.getPlayerInfo().setMediaAssetStartTime(AviaTime.now());
        playbackStates.processTrackChange = true;
        aviaPlayer.postPositionDiscontinuity(new AviaPositionDiscontinuity(reason, oldPosition, newPosition));
    }

    @Override
    public void onVideoSizeChanged(@NonNull VideoSize videoSize) {
        AviaFrameSize frameSize = new AviaFrameSize(videoSize.width, videoSize.height);
        // The event is posted before player info holds the new frame size.
        aviaPlayer.postVideoSizeData(frameSize);
        aviaPlayer.getPlayerInfo().setFrameSize(frameSize);
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
        AviaFrameSize playerSize = new AviaFrameSize(width, height);
        // Unlike the video size callback, player info is updated before the event is posted.
        aviaPlayer.getPlayerInfo().setPlayerSize(playerSize);
        aviaPlayer.postSurfaceSizeChanged(playerSize);
    }

    @Override
    public void onMetadata(@NonNull Metadata metadata) {
        // The whole Metadata object is posted first, then each entry of a supported type is posted
        // on its own below.
        aviaPlayer.postId3Metadata(metadata);
        AviaPlayerInfo playerInfo = aviaPlayer.getPlayerInfo();

        // Null entries and entries of any other type are skipped and not counted.
        for (int i = 0; i < metadata.length(); i++) {
            Metadata.Entry metaEntry = metadata.get(i);
            if (metaEntry != null) {
                AviaID3<?> aviaID3 = null;

                if (metaEntry instanceof TextInformationFrame) {
                    TextInformationFrame metaDataTextInformationFrame = (TextInformationFrame) metaEntry;
                    // TXXX entries carry the frame's values, id and description, with no owner.
                    aviaID3 = new AviaID3<>(AviaID3Type.TXXX, metaDataTextInformationFrame.values, metaDataTextInformationFrame.id, null, metaDataTextInformationFrame.description);
                    aviaPlayer.postId3Data(aviaID3);
                    // The ID3 count rises once for each posted entry of the three handled types,
                    // including event messages.
                    playerInfo.getStatistics().setId3Count(playerInfo.getStatistics().getId3Count() + 1);
                } else if (metaEntry instanceof PrivFrame) {
                    PrivFrame metaDataPrivFrame = (PrivFrame) metaEntry;
                    // PRIV entries carry the raw private data, id and owner, with no description.
                    aviaID3 = new AviaID3<>(AviaID3Type.PRIV, metaDataPrivFrame.privateData, metaDataPrivFrame.id, metaDataPrivFrame.owner, null);
                    aviaPlayer.postId3Data(aviaID3);
                    playerInfo.getStatistics().setId3Count(playerInfo.getStatistics().getId3Count() + 1);
                } else if (metaEntry instanceof EventMessage) {
                    EventMessage metaDataEventMessage = (EventMessage) metaEntry;
                    // The numeric event id is turned into a string; the scheme URI fills the owner
                    // slot and the value fills the description slot.
                    aviaID3 = new AviaID3<>(AviaID3Type.EMSG, metaDataEventMessage.messageData, String.valueOf(metaDataEventMessage.id), metaDataEventMessage.schemeIdUri, metaDataEventMessage.value);
                    aviaPlayer.postId3Data(aviaID3);
                    playerInfo.getStatistics().setId3Count(playerInfo.getStatistics().getId3Count() + 1);
                }
            }
        }
    }

    @Override
    public void onCues(@NonNull CueGroup cues) {
        AviaPlayer.PlaybackStates playbackStates = aviaPlayer._getPlaybackStates();

        // Cleared before posting, so handlers see false during the post; it is set afterwards only
        // for an empty cue group. It therefore ends up true exactly when the last cue group was
        // empty.
        playbackStates.captionsCleared = false;
        aviaPlayer.postCaptionData(cues);
        if (cues.cues.isEmpty()) {
            playbackStates.captionsCleared = true;
        }
    }

    @Override
    public void onPlaybackParametersChanged(@NonNull PlaybackParameters playbackParameters) {
        // Parameter changes from an inactive player are dropped.
        if(!aviaPlayer.isActive()) return;
        aviaPlayer.postPlaybackParametersChangedEvent(new AviaPlaybackParameters(playbackParameters.speed, playbackParameters.pitch));
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        // Once the player is inactive, its state changes update nothing and post nothing.
        if (!aviaPlayer.isActive()) {
            return;
        }
        AviaPlayer.PlaybackStates playbackStates = aviaPlayer._getPlaybackStates();
        AviaPlayer.PlaybackTimes playbackTimes = aviaPlayer.getPlaybackTimes();
        AviaLog.d("(onPlaybackStateChanged) " + AviaUtil.getExoPlaybackStateToString(playbackState));

        // Compared against the stored previous state before it is overwritten: only a
        // buffering-to-idle step goes unposted, while every other step, including a repeat of the
        // same state, is posted.
        if (!(playbackStates.playbackState == Player.STATE_BUFFERING && playbackState == Player.STATE_IDLE)) {
            aviaPlayer.postPlaybackStateChangedEvent(playbackState);
        }
        // Stored before the switch because the switch reads the stored value.
        playbackStates.playbackState = playbackState;

        switch (playbackStates.playbackState) {
            case Player.STATE_IDLE:
                AviaLog.d("Player.STATE_IDLE (" + aviaPlayer.getBasePlayer().hashCode() + ")");
                aviaPlayer.getPlayerInfo().setPlayerState(AviaPlayer.PlayerStateEnum.IDLE);
                break;
            case Player.STATE_READY:
                AviaLog.d("Player.STATE_READY (" + aviaPlayer.getBasePlayer().hashCode() + ")");
                aviaPlayer.getPlayerInfo().setPlayerState(AviaPlayer.PlayerStateEnum.PLAYING);
                // TODO: stop the buffering timeout
                if (playbackStates.buffering) {
                    aviaPlayer.postLoadEnd();
                    playbackStates.buffering = false;
                }
                // -1 is the value onRenderedFirstFrame treats as no buffering start recorded.
                if (playbackTimes.bufferingStartTime > -1) {
                    playbackTimes.bufferingStartTime = -1;
                }
                playbackStates.buffering = false;
                break;

            case Player.STATE_BUFFERING:
                AviaLog.d("Player.STATE_BUFFERING (" + aviaPlayer.getBasePlayer().hashCode() + ")");
                aviaPlayer.getPlayerInfo().setPlayerState(AviaPlayer.PlayerStateEnum.BUFFERING);

                // TODO: start a buffer timeout to trigger recovery
                if (!playbackStates.buffering) {
                    aviaPlayer.postLoadStart();
                    playbackStates.buffering = true;
                }
                // Overwritten on every entry to buffering, even without a new load start, so it
                // always marks the latest entry.
                aviaPlayer.getPlaybackTimes().bufferingStartTime = AviaTime.now();
                break;

            case Player.STATE_ENDED:
                AviaLog.d("Player.STATE_ENDED (" + aviaPlayer.getBasePlayer().hashCode() + ")");
                aviaPlayer.getPlayerInfo().setPlayerState(AviaPlayer.PlayerStateEnum.ENDED);
                // Ending while buffering closes the open load before the end is reported.
                if (playbackStates.buffering) {
                    aviaPlayer.postLoadEnd();
                }

                playbackStates.buffering = false;
                playbackTimes.bufferingStartTime = -1;
                // The internal end event is posted before release() is called.
                aviaPlayer.postInternalPlayerEnd();
                aviaPlayer.release();
                break;
        }
    }

    /**
     * From the docs: Called when the available or selected tracks change. This may be called after
     * the tracks of the current media item changed or the player changed the selection itself.
     *
     * @param tracksInfo Received, updated TracksInfo.
     */
    @Override
    public void onTracksChanged(@NonNull Tracks tracksInfo) {
        AviaLog.d("OnTracksChanged " + tracksInfo);
        // The track group map is refreshed and tracks are processed before the selection map below
        // is read.
        aviaPlayer.updateTrackGroupMap(tracksInfo);
        aviaPlayer.processTracks();
        AviaPlayer.PlaybackStates playbackStates = aviaPlayer._getPlaybackStates();

        // we need check that if audio track selected but text track is not them select best matching stream.
        HashMap<AviaTrackSelection.TrackSelectionTypeEnum, AviaTrackSelection> trackSelectionMap = aviaPlayer.getTrackSelectionMap();
        AviaTrackSelection audioTrackSelection = trackSelectionMap.get(AviaTrackSelection.TrackSelectionTypeEnum.AUDIO);
        AviaTrackSelection textTrackSelection = trackSelectionMap.get(AviaTrackSelection.TrackSelectionTypeEnum.CAPTION);

        // Caption selection runs when an audio track is selected and there is no caption
        // selection, or its language is null or empty.
        if (audioTrackSelection != null && (textTrackSelection == null || textTrackSelection.getCaptionLanguage() == null || textTrackSelection.getCaptionLanguage().isEmpty())) {
            aviaPlayer.selectCaptionTrack(false);
        }

        // Locked on the map itself, so the iteration and the clear below happen under the same
        // monitor as any other code that locks it.
        synchronized (playbackStates.trackChanges) {
            if (!playbackStates.trackChanges.isEmpty()) {
                for (AviaTrackSelection.TrackSelectionTypeEnum trackType : playbackStates.trackChanges.keySet()) {
                    AviaFormat trackFormat = playbackStates.trackChanges.get(trackType);
                    // Forced selections are not reported, while entries with a null format are
                    // still posted.
                    if (trackFormat == null || !trackFormat.isSelectionForced()) {
                        aviaPlayer.postTracksChanged(trackType, trackFormat);
                    }
                }
                // Cleared after the loop, so each pending change is handled once; skipped forced
                // entries are dropped too.
                playbackStates.trackChanges.clear();
            }
        }
    }

    @Override
    public void onMediaItemTransition(MediaItem mediaItem, int reason) {
        // A repeat of the same item is reported as a content end followed by a content start;
        // every other transition reason posts nothing.
        if (reason == Player.MEDIA_ITEM_TRANSITION_REASON_REPEAT) {
            aviaPlayer.postContentEnd();
            aviaPlayer.postContentStart();
        }
    }

    @Override
    public void onPlayerError(@NonNull PlaybackException exception) {
        // Looked up once, since many cases below need the asset, config or player info.
        AviaMediaAsset mediaAsset = aviaPlayer._getMediaAsset();
        AviaPlayer.Config config = aviaPlayer.getConfig();
        AviaPlayerInfo playerInfo = aviaPlayer.getPlayerInfo();
        switch (exception.errorCode) {
            case PlaybackException.ERROR_CODE_UNSPECIFIED:
                if (playerInfo.getAd() != null) {
                    aviaPlayer.postAdError(playerInfo.getAd());
                }
                // Child assets report the error without a reload. Otherwise the decoder workaround
                // is applied and the player is prepared again; an auto reload is posted if that
                // succeeds, and the error is sent with true if it fails.
                if (mediaAsset.isChild()) {
                    aviaPlayer._sendException(false, new AviaError.DecoderError("UnSpecified Internal Error", new AviaInternalException(exception)));
                } else {
                    aviaPlayer.applyDecoderWorkaroundIfNeeded(exception);
                    if (aviaPlayer.preparePlayer(true)) {
                        aviaPlayer.postAutoReload();
                    } else {
                        aviaPlayer._sendException(true, new AviaError.DecoderError("UnSpecified Internal Error", new AviaInternalException(exception)));
                    }
                }
                break;
            case PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW:
                // With a null content type the error is sent with true. LIVE and DVR assets send
                // it with false and then either reload or post done. Any other content type leaves
                // the inner switch with nothing reported.
                if (mediaAsset.getContentType() != null) {
                    switch (mediaAsset.getContentType()) {
                        case LIVE:
                        case DVR:
                            aviaPlayer._sendException(false, new AviaError.BehindLiveWindowError("Behind Live Window Error", new AviaInternalException(exception)));
                            if (aviaPlayer.preparePlayer(true)) {
                                aviaPlayer.postAutoReload();
                            } else {
                                aviaPlayer.postDone();
                            }
                            break;
                    }
                } else {
                    aviaPlayer._sendException(true, new AviaError.BehindLiveWindowError("Behind Live Window Error", new AviaInternalException(exception)));
                }
                break;
            case PlaybackException.ERROR_CODE_TIMEOUT:
                // E.g. a cause of type ExoTimeoutException gives false, and any other cause, or
                // none, gives true.
                boolean recover = !(exception.getCause() instanceof ExoTimeoutException);
                aviaPlayer._sendException(recover, new AviaError.InternalPlayerTimeoutError("Player Timeout", new AviaTimeoutException(exception)));
                break;
            case PlaybackException.ERROR_CODE_FAILED_RUNTIME_CHECK:
                // True only when the base player exists and is idle, i.e. the check failed before
                // playback got going.
                boolean isStartup = false;
                ExoPlayer player = aviaPlayer.getBasePlayer();
                if (player != null) {
                    isStartup = player.getPlaybackState() == ExoPlayer.STATE_IDLE;
                }
                aviaPlayer._sendException(isStartup, new AviaError.InternalPlayerError("Runtime Check Failed", new AviaInternalException(exception)));
                break;
            // Every IO code shares processIOError and differs only in the message.
            case PlaybackException.ERROR_CODE_IO_UNSPECIFIED:
                processIOError("IO Unspecified");
                break;
            case PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED:
                processIOError("Network Failed");
                break;
            case PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT:
                processIOError("Network Timeout");
                break;
            case PlaybackException.ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE:
                processIOError("Invalid HTTP Content Type");
                break;
            case PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS:
                processIOError("Bad HTTP Status");
                break;
            case PlaybackException.ERROR_CODE_IO_FILE_NOT_FOUND:
                processIOError("File Not Found");
                break;
            case PlaybackException.ERROR_CODE_IO_NO_PERMISSION:
                processIOError("No Permission");
                break;
            case PlaybackException.ERROR_CODE_IO_CLEARTEXT_NOT_PERMITTED:
                processIOError("Clear Text Not Permitted");
                break;
            case PlaybackException.ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE:
                processIOError("Read Out of Range");
                break;
            case PlaybackException.ERROR_CODE_PARSING_CONTAINER_MALFORMED:
                // Parsing errors are sent straight away with true; no reload is tried.
                aviaPlayer._sendException(true, new AviaError.ManifestError("Malformed Parsing Container", new AviaInternalException(exception)));
                break;
            case PlaybackException.ERROR_CODE_PARSING_MANIFEST_MALFORMED:
                aviaPlayer._sendException(true, new AviaError.ManifestError("Malformed Manifest", new AviaInternalException(exception)));
                break;
            case PlaybackException.ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED:
                aviaPlayer._sendException(true, new AviaError.ManifestError("Parsing Container Unsupported", new AviaInternalException(exception)));
                break;
            case PlaybackException.ERROR_CODE_PARSING_MANIFEST_UNSUPPORTED:
                aviaPlayer._sendException(true, new AviaError.ManifestError("Malformed Unsupported", new AviaInternalException(exception)));
                break;
            // Handled like the unspecified case except that no decoder workaround is applied
            // before the reload.
            case PlaybackException.ERROR_CODE_DECODER_INIT_FAILED:
                if (playerInfo.getAd() != null) {
                    aviaPlayer.postAdError(playerInfo.getAd());
                }
                if (mediaAsset.isChild()) {
                    aviaPlayer._sendException(false, new AviaError.DecoderError("Decoder Initialization Failed", new AviaInternalException(exception)));
                } else {
                    if (aviaPlayer.preparePlayer(true)) {
                        aviaPlayer.postAutoReload();
                    } else {
                        aviaPlayer._sendException(true, new AviaError.DecoderError("Decoder Initialization Failed", new AviaInternalException(exception)));
                    }
                }
                break;
            case PlaybackException.ERROR_CODE_DECODER_QUERY_FAILED:
                aviaPlayer._sendException(true, new AviaError.DecoderError("Decoder Query Failed", new AviaInternalException(exception)));
                break;
            // Handled like the unspecified case, with a warning logged before the workaround and
            // reload.
            case PlaybackException.ERROR_CODE_DECODING_FAILED:
                if (playerInfo.getAd() != null) {
                    aviaPlayer.postAdError(playerInfo.getAd());
                }
                if (mediaAsset.isChild()) {
                    aviaPlayer._sendException(false, new AviaError.DecoderError("Decoding Failed", new AviaInternalException(exception)));
                } else {
                    AviaLog.w("Decoding Failed: " + exception.getMessage());
                    aviaPlayer.applyDecoderWorkaroundIfNeeded(exception);
                    if (aviaPlayer.preparePlayer(true)) {
                        aviaPlayer.postAutoReload();
                    } else {
                        aviaPlayer._sendException(true, new AviaError.DecoderError("Decoding Failed", new AviaInternalException(exception)));
                    }
                }
                break;
            case PlaybackException.ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES:
                aviaPlayer._sendException(true, new AviaError.DecoderError("Decoding Format Exceeds Capabilities", new AviaInternalException(exception)));
                break;
            case PlaybackException.ERROR_CODE_DECODING_FORMAT_UNSUPPORTED:
                aviaPlayer._sendException(true, new AviaError.DecoderError("Decoding Format Unsupported", new AviaInternalException(exception)));
                break;
            case PlaybackException.ERROR_CODE_DRM_UNSPECIFIED:
                // DRM errors never reload and are wrapped in AviaDrmException, not
                // AviaInternalException.
                aviaPlayer._sendException(true, new AviaError.DrmError("DRM Unspecified", new AviaDrmException(exception)));
                break;
            case PlaybackException.ERROR_CODE_DRM_SCHEME_UNSUPPORTED:
                aviaPlayer._sendException(true, new AviaError.DrmError("DRM Scheme Unsupported", new AviaDrmException(exception)));
                break;
            case PlaybackException.ERROR_CODE_DRM_PROVISIONING_FAILED:
                aviaPlayer._sendException(true, new AviaError.DrmError("DRM Provisioning Failed", new AviaDrmException(exception)));
                break;
            case PlaybackException.ERROR_CODE_DRM_CONTENT_ERROR:
                aviaPlayer._sendException(true, new AviaError.DrmError("DRM Content Error", new AviaDrmException(exception)));
                break;
            case PlaybackException.ERROR_CODE_DRM_LICENSE_ACQUISITION_FAILED:
                aviaPlayer._sendException(true, new AviaError.DrmError("DRM License Acquisition Failed", new AviaDrmException(exception)));
                break;
            case PlaybackException.ERROR_CODE_DRM_DISALLOWED_OPERATION:
                aviaPlayer._sendException(true, new AviaError.DrmError("DRM Disallowed Operation", new AviaDrmException(exception)));
                break;
            case PlaybackException.ERROR_CODE_DRM_SYSTEM_ERROR:
                aviaPlayer._sendException(true, new AviaError.DrmError("DRM System Error", new AviaDrmException(exception)));
                break;
            case PlaybackException.ERROR_CODE_DRM_DEVICE_REVOKED:
                aviaPlayer._sendException(true, new AviaError.DrmError("DRM Device Revoked", new AviaDrmException(exception)));
                break;
            case PlaybackException.ERROR_CODE_DRM_LICENSE_EXPIRED:
                aviaPlayer._sendException(true, new AviaError.DrmError("DRM License Expired", new AviaDrmException(exception)));
                break;
            case PlaybackException.ERROR_CODE_AUDIO_TRACK_INIT_FAILED:
                if (playerInfo.getAd() != null) {
                    aviaPlayer.postAdError(playerInfo.getAd());
                }
                if (mediaAsset.isChild()) {
                    aviaPlayer._sendException(false, new AviaError.DecoderError("Audio Track Initialization Failed", new AviaInternalException(exception)));
                } else {
                    // Premium audio is disabled on the config before preparePlayer runs, and it
                    // stays disabled whether or not the reload succeeds.
                    config.setDisablePremiumAudio(true);
                    if (aviaPlayer.preparePlayer(true)) {
                        aviaPlayer.postAutoReload();
                    } else {
                        aviaPlayer._sendException(true, new AviaError.DecoderError("Audio Track Initialization Failed", new AviaInternalException(exception)));
                    }
                }
                break;
            case PlaybackException.ERROR_CODE_AUDIO_TRACK_WRITE_FAILED:
                if (playerInfo.getAd() != null) {
                    aviaPlayer.postAdError(playerInfo.getAd());
                }
                if (mediaAsset.isChild()) {
                    aviaPlayer._sendException(false, new AviaError.DecoderError("Audio Track Write Failed", new AviaInternalException(exception)));
                } else {
                    // Same handling as the audio track init failure, including disabling premium
                    // audio before the reload.
                    config.setDisablePremiumAudio(true);
                    if (aviaPlayer.preparePlayer(true)) {
                        aviaPlayer.postAutoReload();
                    } else {
                        aviaPlayer._sendException(true, new AviaError.DecoderError("Audio Track Write Failed", new AviaInternalException(exception)));
                    }
                }
                break;
            default:
                // We weren't sure what happened, punt
                aviaPlayer._sendException(true, new AviaError.GeneralError("Generic Internal Error", new AviaInternalException(exception)));
                break;
        }
    }

    // A bit of code reuse
    private void processIOError(String msg) {
        // Tries a reload first and only sends an IoError if preparing fails; that error is built
        // from the message alone, so the PlaybackException is not attached.
        if (aviaPlayer.preparePlayer(true)) {
            aviaPlayer.postAutoReload();
        } else {
            aviaPlayer._sendException(true, new AviaError.IoError(msg, new AviaInternalException(msg)));
        }
    }

    /**
     * Return the manifest duration in milliseconds.
     * Periods whose duration is {@link C#TIME_UNSET} are skipped.
     */
    @SuppressWarnings("ConstantConditions")
    private long getManifestDuration(Timeline timeline) {
        // -1 means no period had a known duration.
        long duration = -1;

        try {
            if (!timeline.isEmpty()) {
                for (int i = 0; i < timeline.getPeriodCount(); i++) {
                    // Fills a new Period object for each index.
                    Timeline.Period period = timeline.getPeriod(i, new Timeline.Period());
                    if (period.getDurationMs() != C.TIME_UNSET) {
                        // Math.max turns the starting -1 into 0 at the first known period, e.g.
                        // periods of 30000, unset and 45000 give 75000; if every period is unset
                        // the result stays -1.
                        duration = Math.max(duration, 0) + period.getDurationMs();
                    }
                }
            }
        } catch (Exception e) {
            // On any exception the sum gathered so far, or -1, is returned rather than thrown.
            AviaLog.w("Error calculating manifest duration: " + e.getMessage());
        }

        return duration;
    }
}
