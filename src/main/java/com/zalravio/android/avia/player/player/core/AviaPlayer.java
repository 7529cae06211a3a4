/*
 * Runs one playback session at a time. start picks a resource provider for the configuration: a
 * custom one, DAI, IMA or plain URI. The provider then calls back into _start, _play, _pause,
 * _seek and the post methods. _start builds a media source (DASH, HLS or progressive, merged with
 * any side-loaded caption sources) and loads it into an ExoPlayer bound to the main looper, which
 * reports to a single PlayerEventListener. Every post method goes through postEvent, which queues
 * dispatch to listeners and tracking on the main handler. A one-second ticker drives duration,
 * live-edge and progress reporting. postDone ends the session and starts the next playlist entry,
 * and stop tears everything down.
 */
package com.zalravio.android.avia.player.player.core;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.TextureView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;
import com.zalravio.android.avia.common.ContentType;
import com.zalravio.android.avia.common.DrmType;
import com.zalravio.android.avia.common.VideoFormat;
import com.zalravio.android.avia.common.dao.AviaID3;
import com.zalravio.android.avia.common.event.EventListener;
import com.zalravio.android.avia.common.logging.AviaLog;
import com.zalravio.android.avia.common.util.AviaTime;
import com.zalravio.android.avia.common.util.AviaUserAgent;
import com.zalravio.android.avia.player.BuildConfig;
import com.zalravio.android.avia.player.dao.AviaBaseResourceConfiguration;
import com.zalravio.android.avia.player.dao.AviaDeviceCapabilities;
import com.zalravio.android.avia.player.dao.AviaFormat;
import com.zalravio.android.avia.player.dao.AviaFrameSize;
import com.zalravio.android.avia.player.dao.AviaManifestTime;
import com.zalravio.android.avia.player.dao.AviaPlaybackParameters;
import com.zalravio.android.avia.player.dao.AviaPlaybackTimeline;
import com.zalravio.android.avia.player.dao.AviaPlayerInfo;
import com.zalravio.android.avia.player.dao.AviaPositionDiscontinuity;
import com.zalravio.android.avia.player.dao.AviaThumbnail;
import com.zalravio.android.avia.player.dao.AviaTrackSelection;
import com.zalravio.android.avia.player.dao.DAIResourceConfiguration;
import com.zalravio.android.avia.player.dao.IMAResourceConfiguration;
import com.zalravio.android.avia.player.dao.ad.AviaAd;
import com.zalravio.android.avia.player.dao.ad.AviaAdPod;
import com.zalravio.android.avia.player.dao.error.AviaError;
import com.zalravio.android.avia.player.event.*;
import com.zalravio.android.avia.player.player.core.dao.AviaMediaAsset;
import com.zalravio.android.avia.player.player.core.network.AviaAdaptiveTrackSelection;
import com.zalravio.android.avia.player.player.core.network.AviaBandwidthMeter;
import com.zalravio.android.avia.player.player.core.network.AviaLoadControl;
import com.zalravio.android.avia.player.player.core.parser.AviaDashParser;
import com.zalravio.android.avia.player.player.core.thumbnail.AviaThumbnailHandler;
import com.zalravio.android.avia.player.player.core.thumbnail.AviaVttParser;
import com.zalravio.android.avia.player.player.exception.AviaResourceProviderException;
import com.zalravio.android.avia.player.player.extension.AviaOverlayAdHandler;
import com.zalravio.android.avia.player.player.extension.dao.AviaOverlayAdConfiguration;
import com.zalravio.android.avia.player.player.extension.dao.AviaVastParser;
import com.zalravio.android.avia.player.player.resource_provider.AviaDAIResourceProvider;
import com.zalravio.android.avia.player.player.resource_provider.AviaIMAResourceProvider;
import com.zalravio.android.avia.player.player.resource_provider.AviaUriResourceProvider;
import com.zalravio.android.avia.player.player.resource_provider.dao.AviaResourceProviderInterface;
import com.zalravio.android.avia.player.player.util.AviaUtil;
import com.zalravio.android.avia.player.tracking.PlayerTracking;
import com.zalravio.android.avia.tracking.AviaTracking;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The avia player. It plays a resource configuration through the resource provider that matches
 * it (plain URI, IMA client-side ads or DAI server-side ads) on an ExoPlayer, and reports what
 * happens as {@link AviaEvent}s to the listeners subscribed to their topics. Events are delivered
 * on the main thread, in the order they were posted, each with a snapshot of the player info.
 *
 * <p>Typical use: {@code new AviaPlayer(context, config, tracking)}, {@link #addEventListener},
 * {@link #start(Object, AviaBaseResourceConfiguration)}, then play, pause, seek and finally
 * {@link #stop()}.
 *
 * <p>Methods starting with an underscore and the post methods are for the resource providers
 * and the player's own listeners.
 */
public class AviaPlayer {

    /**
     * Returned by getPlayerName and shown on the HUD's Player line.
     */
    private static final String PLAYER_NAME = "AVIA";
    /**
     * Delay before the ticker's first run and between runs, so TickerEvent and provider progress
     * come about once a second.
     */
    private static final long TICKER_INTERVAL_MS = 1000;
    /**
     * Starting value of PlaybackCounts.retriesRemaining. Each preparePlayer(true) uses one, so at
     * most three error re-prepares happen between resets.
     */
    private static final int MAX_RETRIES = 3;
    /**
     * Passed as the second constructor argument of AviaBandwidthMeter in createBasePlayer.
     */
    private static final int SLIDING_WINDOW_MAX_WEIGHT = 2000;
    /**
     * Live positions within this distance of the live edge count as at the edge.
     */
    private static final long LIVE_EDGE_THRESHOLD_MS = 15000;

    /**
     * Audio formats counted as premium (Dolby) audio.
     */
    public static final List<String> PREMIUM_AUDIO_MIMETYPES = Collections.unmodifiableList(java.util.Arrays.asList(
            MimeTypes.AUDIO_AC3,
            MimeTypes.AUDIO_E_AC3,
            MimeTypes.AUDIO_E_AC3_JOC,
            MimeTypes.AUDIO_AC4));

    /**
     * Time zone in which live manifest start times are counted from midnight.
     */
    public static final TimeZone LIVE_MANIFEST_TIMEZONE = TimeZone.getTimeZone("America/New_York");

    // region nested types

    public enum PlayerStateEnum {
        /**
         * The state release writes when the base player is dropped.
         */
        IDLE,
        BUFFERING,
        /**
         * Written by postIsPlaying(true). Off the main thread, isPlaying answers from this value
         * together with STATE_READY.
         */
        PLAYING,
        /**
         * Written by _pause, and by postIsPlaying(false) only while the base player is
         * STATE_READY, so a stop caused by buffering or by the end does not become PAUSED.
         */
        PAUSED,
        ENDED
    }

    /**
     * Keys of manifestUris, filled by _addManifestUri. The MANIFEST entry alone sets the CDN host
     * and appears in the HUD.
     */
    public enum UriTypeEnum {
        URI_TYPE_MANIFEST,
        URI_TYPE_MEDIA,
        /**
         * buildMediaSource puts each side-loaded caption URI under this key, replacing the one
         * stored before.
         */
        URI_TYPE_CAPTION,
        URI_TYPE_THUMBNAIL,
        URI_TYPE_AD,
        URI_TYPE_OTHER
    }

    /**
     * Video bitrate selection: the library's default, buffer health, or measured bitrate factors.
     */
    public enum ABR_TYPE {
        /**
         * Any value other than DEFAULT sets the player info's custom-ABR flag, both in the
         * constructor and in start. The value itself is handed to
         * AviaAdaptiveTrackSelection.Factory.
         */
        DEFAULT,
        CAE_BUFFER_DRIVEN,
        CAE_BITRATE_ESTIMATE_DRIVEN
    }

    /**
     * Receives the start time of a live manifest for tracking.
     */
    public interface TrackingPlayerInfoProvider {
        /**
         * Implemented by a tracking client and set through the public trackingPlayerInfoProvider
         * field.
         */
        void setManifestStartTimeForLive(long manifestStartTime);
    }

    /**
     * Flags of the current playback, read and written by the player's listener.
     */
    public static class PlaybackStates {
        /**
         * The initial and reset value equals Player.STATE_IDLE. isPlaying and postIsPlaying
         * compare it with STATE_READY.
         */
        public volatile int playbackState = Player.STATE_IDLE;
        /**
         * Returned by InfoSource.isBuffering to the player info.
         */
        public volatile boolean buffering;
        /**
         * Set by _seek and postSeekStart before the seek happens, and cleared with the other flags
         * at each asset start.
         */
        public volatile boolean seekStarted;
        public volatile boolean firstFrameRendered;
        public volatile boolean captionsCleared;
        public volatile boolean processTrackChange;
        /**
         * Pending selection changes by track type, filled by recordTrackChange. A null value means
         * that type lost its selected track. LinkedHashMap keeps types in the order they were
         * first recorded.
         */
        public final Map<AviaTrackSelection.TrackSelectionTypeEnum, AviaFormat> trackChanges = new LinkedHashMap<>();

        /**
         * startAsset calls this, so every asset passed to _start begins with idle flags and no
         * pending track changes.
         */
        void reset() {
            playbackState = Player.STATE_IDLE;
            buffering = false;
            seekStarted = false;
            firstFrameRendered = false;
            captionsCleared = false;
            processTrackChange = false;
            // Cleared under the same lock recordTrackChange writes with, because LinkedHashMap
            // itself is not thread-safe.
            synchronized (trackChanges) {
                trackChanges.clear();
            }
        }
    }

    /**
     * Times of the current playback in ms; -1 when not set.
     */
    public static class PlaybackTimes {
        public volatile long bufferingStartTime = -1;
        public volatile long manifestLoadTime = -1;
        /**
         * start sets this to AviaTime.now() right after the reset, so it marks the session start,
         * not an asset start.
         */
        public volatile long startTime = -1;

        /**
         * start calls this and startAsset does not, so these times span every asset of a session.
         */
        void reset() {
            bufferingStartTime = -1;
            manifestLoadTime = -1;
            startTime = -1;
        }
    }

    /**
     * Counters of the current playback.
     */
    public static class PlaybackCounts {
        public volatile int retriesRemaining = MAX_RETRIES;
        /**
         * Raised by _incrementAutoReloadCount, which copies it into the statistics. postAutoReload
         * posts the raised value.
         */
        public volatile int autoReloadCount;

        /**
         * Called from start, not from startAsset, so retries and reload counts build up across all
         * assets of one session.
         */
        void reset() {
            retriesRemaining = MAX_RETRIES;
            autoReloadCount = 0;
        }
    }

    /**
     * Player settings. Set them before {@link AviaPlayer#start}; the thumbnail display settings
     * may change at any time.
     */
    public static class Config {

        public enum BitrateSwitchingStrategy {
            DEFAULT,
            NETWORK
        }

        /**
         * Filled from AviaDeviceCapabilities.getInstance by the AviaPlayer constructor when left
         * null.
         */
        private AviaDeviceCapabilities deviceCapabilities;
        /**
         * Passed to setAudioAttributes when a base player is built, so a change reaches only base
         * players created afterwards.
         */
        private boolean handleAudioFocus = true;
        private String fetchAdUri;
        private long fetchAdDelay = -1;
        /**
         * Read in start. False leaves thumbnailHandler null for the session, which makes
         * getThumbnail, reloadThumbnails and loadThumbnailTrack do nothing.
         */
        private boolean enableThumbnails = true;
        private boolean selectLargeThumbnail;
        private boolean showThumbnailTime = true;
        private boolean inMemoryThumbnailCache;
        private BitrateSwitchingStrategy bitrateSwitchingStrategy = BitrateSwitchingStrategy.DEFAULT;
        private ABR_TYPE abrType = ABR_TYPE.DEFAULT;
        private long defaultBitrate = -1;
        private long maxBitrate = -1;
        private boolean maxVideoSizeSd;
        private int maxVideoSize = -1;
        private float maxFrameRate = -1;
        private boolean disableHEVC;
        private boolean disablePremiumAudio;
        private boolean disablePremiumAudioForAds;
        private long dvrOffset = -1;
        /**
         * Never null: it starts as an empty list and the setter swaps null for a new empty list.
         */
        private List<String> daiPreCheckDomains = new ArrayList<>();
        private long daiPreCheckTimeout = 5000;
        private boolean switchContentTypeWithoutErrorBasedOnManifest;
        /**
         * Read with maxBufferMs only when _getLoadControl first creates the load control. That
         * instance is kept across base players, so later changes are not applied to it.
         */
        private int minBufferMs = AviaLoadControl.DEFAULT_MIN_BUFFER_MS;
        private int maxBufferMs = AviaLoadControl.DEFAULT_MAX_BUFFER_MS;

        public AviaDeviceCapabilities getDeviceCapabilities() {
            return deviceCapabilities;
        }

        public void setDeviceCapabilities(AviaDeviceCapabilities deviceCapabilities) {
            this.deviceCapabilities = deviceCapabilities;
        }

        /**
         * Whether the player requests and follows audio focus itself.
         */
        public boolean isHandleAudioFocus() {
            return handleAudioFocus;
        }

        public void setHandleAudioFocus(boolean handleAudioFocus) {
            this.handleAudioFocus = handleAudioFocus;
        }

        public String getFetchAdUri() {
            return fetchAdUri;
        }

        public void setFetchAdUri(String fetchAdUri) {
            this.fetchAdUri = fetchAdUri;
        }

        public long getFetchAdDelay() {
            return fetchAdDelay;
        }

        public void setFetchAdDelay(long fetchAdDelay) {
            this.fetchAdDelay = fetchAdDelay;
        }

        public boolean isEnableThumbnails() {
            return enableThumbnails;
        }

        public void setEnableThumbnails(boolean enableThumbnails) {
            this.enableThumbnails = enableThumbnails;
        }

        public boolean isSelectLargeThumbnail() {
            return selectLargeThumbnail;
        }

        public void setSelectLargeThumbnail(boolean selectLargeThumbnail) {
            this.selectLargeThumbnail = selectLargeThumbnail;
        }

        public boolean isShowThumbnailTime() {
            return showThumbnailTime;
        }

        public void setShowThumbnailTime(boolean showThumbnailTime) {
            this.showThumbnailTime = showThumbnailTime;
        }

        public boolean isInMemoryThumbnailCache() {
            return inMemoryThumbnailCache;
        }

        public void setInMemoryThumbnailCache(boolean inMemoryThumbnailCache) {
            this.inMemoryThumbnailCache = inMemoryThumbnailCache;
        }

        public BitrateSwitchingStrategy getBitrateSwitchingStrategy() {
            return bitrateSwitchingStrategy;
        }

        public void setBitrateSwitchingStrategy(BitrateSwitchingStrategy bitrateSwitchingStrategy) {
            // Null falls back to DEFAULT, so the getter never returns null.
            this.bitrateSwitchingStrategy = bitrateSwitchingStrategy == null ? BitrateSwitchingStrategy.DEFAULT : bitrateSwitchingStrategy;
        }

        public ABR_TYPE getAbrType() {
            return abrType;
        }

        public void setAbrType(ABR_TYPE abrType) {
            // Null falls back to DEFAULT. The AviaPlayer constructor and start read this for the
            // custom-ABR flag, and createBasePlayer hands it to the track selection factory.
            this.abrType = abrType == null ? ABR_TYPE.DEFAULT : abrType;
        }

        /**
         * Initial bandwidth estimate in bps, or -1 for the library's default.
         */
        public long getDefaultBitrate() {
            return defaultBitrate;
        }

        public void setDefaultBitrate(long defaultBitrate) {
            this.defaultBitrate = defaultBitrate;
        }

        public long getMaxBitrate() {
            return maxBitrate;
        }

        public void setMaxBitrate(long maxBitrate) {
            this.maxBitrate = maxBitrate;
        }

        /**
         * Limits video to standard definition (below 720 lines).
         */
        public boolean getMaxVideoSizeSd() {
            return maxVideoSizeSd;
        }

        public void setMaxVideoSizeSd(boolean maxVideoSizeSd) {
            this.maxVideoSizeSd = maxVideoSizeSd;
        }

        /**
         * Highest video height in lines, or -1 for no limit.
         */
        public int getMaxVideoSize() {
            return maxVideoSize;
        }

        public void setMaxVideoSize(int maxVideoSize) {
            this.maxVideoSize = maxVideoSize;
        }

        public float getMaxFrameRate() {
            return maxFrameRate;
        }

        public void setMaxFrameRate(float maxFrameRate) {
            this.maxFrameRate = maxFrameRate;
        }

        public boolean isDisableHEVC() {
            return disableHEVC;
        }

        /**
         * Also turned on by applyDecoderWorkaroundIfNeeded after an H.265 decoder fails to
         * initialise.
         */
        public void setDisableHEVC(boolean disableHEVC) {
            this.disableHEVC = disableHEVC;
        }

        public boolean isDisablePremiumAudio() {
            return disablePremiumAudio;
        }

        public void setDisablePremiumAudio(boolean disablePremiumAudio) {
            this.disablePremiumAudio = disablePremiumAudio;
        }

        public boolean isDisablePremiumAudioForAds() {
            return disablePremiumAudioForAds;
        }

        public void setDisablePremiumAudioForAds(boolean disablePremiumAudioForAds) {
            this.disablePremiumAudioForAds = disablePremiumAudioForAds;
        }

        /**
         * Distance from the live edge in ms at which DVR playback starts; -1 until known.
         */
        public long getDvrOffset() {
            return dvrOffset;
        }

        public void setDvrOffset(long dvrOffset) {
            this.dvrOffset = dvrOffset;
        }

        /**
         * Domains that must answer before a DAI stream is requested.
         */
        public List<String> getDaiPreCheckDomains() {
            return daiPreCheckDomains;
        }

        public void setDaiPreCheckDomains(List<String> daiPreCheckDomains) {
            this.daiPreCheckDomains = daiPreCheckDomains == null ? new ArrayList<>() : daiPreCheckDomains;
        }

        public long getDaiPreCheckTimeout() {
            return daiPreCheckTimeout;
        }

        public void setDaiPreCheckTimeout(long daiPreCheckTimeout) {
            this.daiPreCheckTimeout = daiPreCheckTimeout;
        }

        /**
         * When the manifest contradicts the configured content type, switch to the manifest's type
         * instead of reporting an error.
         */
        public boolean isSwitchContentTypeWithoutErrorBasedOnManifest() {
            return switchContentTypeWithoutErrorBasedOnManifest;
        }

        public void setSwitchContentTypeWithoutErrorBasedOnManifest(boolean value) {
            this.switchContentTypeWithoutErrorBasedOnManifest = value;
        }

        public int getMinBufferMs() {
            return minBufferMs;
        }

        public void setMinBufferMs(int minBufferMs) {
            this.minBufferMs = minBufferMs;
        }

        public int getMaxBufferMs() {
            return maxBufferMs;
        }

        public void setMaxBufferMs(int maxBufferMs) {
            this.maxBufferMs = maxBufferMs;
        }
    }

    // endregion

    private final Context context;
    /**
     * Never null: the constructor substitutes a new Config for a null one.
     */
    private final Config config;
    /**
     * May be null. track then returns at once and no tracking happens.
     */
    private final AviaTracking aviaTracking;
    /**
     * Created lazily by track on the first dispatched event, then reused.
     */
    private PlayerTracking playerTracking;
    /**
     * Bound to the main looper. postEvent, the ticker, runInMainThread and the playlist hand-over
     * all queue on it, so their tasks run in posting order.
     */
    private final Handler mainHandler;
    /**
     * Created on demand by _getHandler(false) and quit by stop, both while holding this instance's
     * lock.
     */
    private HandlerThread workerThread;
    private Handler workerHandler;

    /**
     * Copy-on-write, so dispatch can iterate while listeners add or remove themselves from inside
     * onEvent.
     */
    private final List<EventListener<AviaEvent<?>>> eventListeners = new CopyOnWriteArrayList<>();
    /**
     * Reads live values through InfoSource. postEvent attaches a snapshot of it to each event.
     */
    private final AviaPlayerInfo playerInfo;
    private final PlaybackStates playbackStates = new PlaybackStates();
    private final PlaybackTimes playbackTimes = new PlaybackTimes();
    private final PlaybackCounts playbackCounts = new PlaybackCounts();
    /**
     * Requested selections, merged by setTrackSelections and applied by processTracks. start does
     * not clear them, so they carry over into later sessions.
     */
    private final HashMap<AviaTrackSelection.TrackSelectionTypeEnum, AviaTrackSelection> trackSelections = new HashMap<>();
    /**
     * The actual selections, rebuilt from scratch on each updateTrackGroupMap call.
     */
    private final HashMap<AviaTrackSelection.TrackSelectionTypeEnum, AviaTrackSelection> trackSelectionMap = new HashMap<>();
    private final Map<UriTypeEnum, String> manifestUris = new HashMap<>();
    /**
     * Source of _getNextId. Because it pre-increments, the first id handed out is 1.
     */
    private final AtomicInteger nextId = new AtomicInteger(0);
    /**
     * This and handlerCount change only through the _increment and _decrement methods, and they
     * appear in the HUD as threads/handlers.
     */
    private final AtomicInteger threadCount = new AtomicInteger(0);
    private final AtomicInteger handlerCount = new AtomicInteger(0);
    /**
     * One listener for the player's whole life. createBasePlayer attaches it to each new base
     * player and release detaches it.
     */
    private final PlayerEventListener playerEventListener;
    /**
     * The same instance goes to the adaptive track selection factory and to every DASH chunk
     * source factory.
     */
    private final AviaBitrateFactorEstimator bitrateFactorEstimator = new AviaBitrateFactorEstimator();

    public TrackingPlayerInfoProvider trackingPlayerInfoProvider;

    /**
     * Null from release until the next startAsset. Methods copy it to a local first, because
     * release may clear the field in between.
     */
    private ExoPlayer basePlayer;
    private DefaultTrackSelector trackSelector;
    private AviaLoadControl loadControl;
    private AviaBandwidthMeter bandwidthMeter;
    /**
     * Kept so _play and preparePlayer can prepare the player again. Both do nothing without it.
     */
    private MediaSource mediaSource;
    /**
     * The last asset passed to _start. release does not clear it, so updatePlaybackUri and
     * updatePlaybackDrm still find it afterwards.
     */
    private AviaMediaAsset mediaAsset;
    /**
     * When null, play, pause and seek drive the base player directly through _play, _pause and
     * _seek.
     */
    private AviaResourceProviderInterface resourceProvider;
    /**
     * Non-null only when start found thumbnails both enabled and supported by the configuration.
     */
    private AviaThumbnailHandler thumbnailHandler;
    /**
     * initOverlayAd keeps at most one handler per class. Handlers are tried in the order they were
     * added.
     */
    private final List<AviaOverlayAdHandler> overlayAdHandlers = new CopyOnWriteArrayList<>();
    private Object videoView;
    /**
     * Replaced on each start and used as the player session id when the configuration has none.
     */
    private UUID uuid = UUID.randomUUID();

    /**
     * True from startAsset until release. updatePlaybackUri restarts playback only while it is
     * set.
     */
    private volatile boolean active;
    /**
     * start and stop treat a session as running while started is set and done is not.
     */
    private volatile boolean started;
    /**
     * postDone sets this once per session, which turns later postDone calls into no-ops. start
     * clears it.
     */
    private volatile boolean done;
    /**
     * Set for the length of stop, so a postDone raised while the provider stops cannot start
     * another playlist entry.
     */
    private volatile boolean stopping;
    /**
     * Resources still to play after the current one. start(List) fills it and startNextInPlaylist
     * takes entries from the front.
     */
    private final List<AviaBaseResourceConfiguration> playlist = new CopyOnWriteArrayList<>();
    private boolean debug;
    private boolean backgrounded;
    /**
     * Set only when setBackground actually paused playing content, so setForeground resumes only
     * what it paused itself.
     */
    private boolean pausedByBackground;
    /**
     * Kept apart from volume so unmuting restores the last level. applyVolume sends 0 while muted
     * and volume/100 otherwise.
     */
    private boolean muted;
    private int volume = 100;
    /**
     * Pairs BasePlayerStartEvent with BasePlayerEndEvent: each is posted only when this flag
     * flips.
     */
    private boolean basePlayerStarted;
    /**
     * Cleared by both start and startAsset, so DurationReadyEvent comes at most once per asset.
     */
    private boolean durationReadySent;
    /**
     * Cleared only by start, so TracksReadyEvent comes at most once per session.
     */
    private boolean tracksReadySent;
    /**
     * Limits loadThumbnailTrack to one load per session. start clears it.
     */
    private boolean thumbnailsRequested;
    /**
     * Checked by the ticker before each run.
     */
    private boolean tickerRunning;
    private boolean autoDolbyAdaptation = true;
    /**
     * The last values read from the base player on the main thread, in ms, or -1. InfoSource
     * returns them off the main thread and after release.
     */
    private long lastPosition = -1;
    private long lastDuration = -1;
    private long lastBufferedPosition = -1;

    /**
     * Re-posts itself every TICKER_INTERVAL_MS while tickerRunning holds. The first run comes one
     * interval after startTicker.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // stopTicker, if called during onTick, cannot remove the re-post that follows. This
            // check ends the chain on the next run.
            if (!tickerRunning) {
                return;
            }
            onTick();
            mainHandler.postDelayed(this, TICKER_INTERVAL_MS);
        }
    };

    public AviaPlayer(Context context, Config config) {
        this(context, config, null);
    }

    public AviaPlayer(Context context, Config config, AviaTracking aviaTracking) {
        // Keeps the application context when there is one, so the player does not hold on to the
        // caller's activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.config = config != null ? config : new Config();
        this.aviaTracking = aviaTracking;
        this.mainHandler = new Handler(Looper.getMainLooper());
        // InfoSource reads this player's base player and state, which gives the player info live
        // values.
        this.playerInfo = new AviaPlayerInfo(new InfoSource());
        this.playerEventListener = new PlayerEventListener(this);
        // Device capabilities are written into the Config passed in, so the caller's Config object
        // holds them too.
        if (this.config.getDeviceCapabilities() == null) {
            this.config.setDeviceCapabilities(AviaDeviceCapabilities.getInstance(this.context));
        }
        playerInfo.setCustomABR(this.config.getAbrType() != ABR_TYPE.DEFAULT);
    }

    // region static info

    public static String getPlayerName() {
        return PLAYER_NAME;
    }

    public static String getPlayerVersion() {
        return BuildConfig.BUILD_VERSION_NAME;
    }

    // endregion

    // region public API

    /**
     * Starts playing a resource on the given view (a SurfaceView or TextureView). A session that
     * is still running is stopped first.
     */
    public void start(Object videoView, AviaBaseResourceConfiguration resourceConfiguration) {
        // A null configuration is reported as a critical error event rather than thrown, and
        // nothing starts.
        if (resourceConfiguration == null) {
            _sendException(true, new AviaError.InvalidResourceConfigurationError("No Resource Configuration", null));
            return;
        }
        // Starting over a running session stops it first: its provider is stopped and its base
        // player released before new state is set.
        if (started && !done) {
            stop();
        }

        this.videoView = videoView;
        // A new id for each session. It becomes the configuration's session id only where none was
        // set.
        this.uuid = UUID.randomUUID();
        this.done = false;
        this.started = true;
        this.durationReadySent = false;
        this.tracksReadySent = false;
        this.thumbnailsRequested = false;
        this.basePlayerStarted = false;
        // Per-session state is cleared before the provider starts. startTime is set after the
        // times reset so the reset does not wipe it.
        playerInfo.reset();
        playerInfo.setResourceConfiguration(resourceConfiguration);
        playerInfo.setCustomABR(config.getAbrType() != ABR_TYPE.DEFAULT);
        playbackCounts.reset();
        playbackTimes.reset();
        playbackTimes.startTime = AviaTime.now();
        if (resourceConfiguration.getPlayerSessionId() == null) {
            resourceConfiguration.setPlayerSessionId(uuid.toString());
        }

        // A custom provider on the configuration wins. Otherwise the configuration's class
        // decides, checking DAI, then IMA, with the URI provider as the fallback.
        AviaResourceProviderInterface provider = resourceConfiguration.getCustomResourceProvider();
        if (provider == null) {
            if (resourceConfiguration instanceof DAIResourceConfiguration) {
                provider = new AviaDAIResourceProvider();
            } else if (resourceConfiguration instanceof IMAResourceConfiguration) {
                provider = new AviaIMAResourceProvider();
            } else {
                provider = new AviaUriResourceProvider();
            }
        }
        resourceProvider = provider;
        // Thumbnails need both the config switch and the configuration's support. Otherwise the
        // handler left from an earlier session is dropped.
        if (config.isEnableThumbnails() && AviaUtil.supportsThumbnails(resourceConfiguration)) {
            thumbnailHandler = new AviaThumbnailHandler(this);
        } else {
            thumbnailHandler = null;
        }
        // The ticker starts before the provider, so TickerEvent already flows while the provider
        // is still setting up.
        startTicker();

        // Any exception from the provider's start becomes a critical ResourceProviderError event.
        try {
            provider.start(this, context, resourceConfiguration);
        } catch (Exception e) {
            _sendException(true, new AviaError.ResourceProviderError("Resource Provider Start Exception", new AviaResourceProviderException(e)));
        }
    }

    /**
     * Plays the resources one after the other; each starts when the one before has ended.
     */
    public void start(Object videoView, List<AviaBaseResourceConfiguration> resources) {
        if (started && !done) {
            stop();
        }
        playlist.clear();
        // With a null or empty list, a running session is still stopped but nothing new starts.
        if (resources == null || resources.isEmpty()) {
            return;
        }
        // Example: for [A, B, C], A starts now and the playlist holds [B, C]. Each later postDone
        // takes the next entry.
        playlist.addAll(resources.subList(1, resources.size()));
        start(videoView, resources.get(0));
    }

    /**
     * Starts the next resource of the playlist, if any; called when a resource has ended.
     */
    private void startNextInPlaylist() {
        // Nothing happens when the list is empty or stop is under way.
        if (playlist.isEmpty() || stopping) {
            return;
        }
        // The entry is taken at once, but release and start run later on the main handler, after
        // the DoneEvent dispatch that postDone queued just before. Listeners therefore see
        // DoneEvent before the next resource starts.
        AviaBaseResourceConfiguration next = playlist.remove(0);
        // The current view is captured so the next resource plays on the same surface.
        Object view = videoView;
        mainHandler.post(() -> {
            release();
            start(view, next);
        });
    }

    /**
     * Routed to the provider when there is one, and only the provider receives notify. Otherwise
     * the call goes straight to _play.
     */
    public void play(boolean notify) {
        if (resourceProvider != null) {
            resourceProvider.play(notify);
        } else {
            _play();
        }
    }

    public void pause(boolean notify) {
        if (resourceProvider != null) {
            resourceProvider.pause(notify);
        } else {
            _pause();
        }
    }

    /**
     * Seeks in content time (ms); -1 goes to the live edge.
     */
    public void seek(long position, boolean notify) {
        // Routed the same way as play. Without a provider, -1 reaches _seek and becomes
        // seekToDefaultPosition.
        if (resourceProvider != null) {
            resourceProvider.seek(position, notify);
        } else {
            _seek(position);
        }
    }

    public void seekToLive() {
        seek(-1, true);
    }

    /**
     * Ends the session: the provider posts its end events, then the base player is released.
     */
    public void stop() {
        // Raised first, so a postDone posted while the provider stops does not start the next
        // playlist entry.
        stopping = true;
        playlist.clear();
        AviaResourceProviderInterface provider = resourceProvider;
        // The provider is stopped only for a running session. Its exceptions are logged and the
        // teardown goes on.
        if (provider != null && started && !done) {
            try {
                provider.stop();
            } catch (Exception e) {
                AviaLog.e(e);
            }
        }
        stopOverlayAd();
        // On the main thread release runs at once. Elsewhere it is queued on the main handler and
        // may run after stop returns.
        release();
        stopTicker();
        // Uses the same lock as _getHandler, so a worker handler is not handed out while it is
        // being dropped. quitSafely lets messages already due run before the looper ends.
        synchronized (this) {
            if (workerThread != null) {
                workerThread.quitSafely();
                workerThread = null;
                workerHandler = null;
            }
        }
        // Cleared after the teardown, so the next start sees no running session.
        started = false;
        stopping = false;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * On the main thread the answer comes from the base player. Elsewhere it comes from cached
     * state, which needs both PLAYING and STATE_READY.
     */
    public boolean isPlaying() {
        ExoPlayer player = basePlayer;
        if (player != null && isAppThread()) {
            return player.isPlaying();
        }
        return playerInfo.getPlayerState() == PlayerStateEnum.PLAYING && playbackStates.playbackState == Player.STATE_READY;
    }

    /**
     * MuteEvent is posted on every call, even when the state does not change.
     */
    public void mute(boolean mute) {
        muted = mute;
        playerInfo.setMuted(mute);
        applyVolume();
        postEvent(new MuteEvent(mute));
    }

    public boolean isMuted() {
        return muted;
    }

    /**
     * Volume in percent, from 0 to 100.
     */
    public void setVolume(long level) {
        // Clamped before the narrowing cast, so no input overflows. For example, 150 becomes 100,
        // -5 becomes 0 and 5000000000 becomes 100. No VolumeEvent is posted here.
        volume = (int) Math.max(0, Math.min(100, level));
        playerInfo.setVolume(volume);
        applyVolume();
    }

    public int getVolume() {
        return volume;
    }

    private void applyVolume() {
        ExoPlayer player = basePlayer;
        if (player != null) {
            // Example: volume 40, not muted, gives 0.4. Muted gives 0 whatever the volume.
            player.setVolume(muted ? 0f : volume / 100f);
        }
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
        AviaLog.setEnabled(debug);
    }

    public Context getContext() {
        return context;
    }

    public Config getConfig() {
        return config;
    }

    public UUID getUUID() {
        return uuid;
    }

    /**
     * The live player info; see {@link AviaPlayerInfo}.
     */
    public AviaPlayerInfo getPlayerInfo() {
        return playerInfo;
    }

    public AviaAd getAd() {
        return playerInfo.getAd();
    }

    public AviaDeviceCapabilities getDeviceCapabilities() {
        return config.getDeviceCapabilities();
    }

    public String getDeviceCapabilitiesBitmap() {
        AviaDeviceCapabilities capabilities = getDeviceCapabilities();
        // Returns an empty string when no capabilities are set.
        return capabilities != null ? capabilities.toBitmap() : "";
    }

    public String getDefaultLanguage() {
        // selectCaptionTrack falls back to this language when no audio language is known.
        return Locale.getDefault().getLanguage();
    }

    /**
     * Number of resources still waiting in the playlist.
     */
    public int getAviaPlaylistSize() {
        return playlist.size();
    }

    public Object getVideoView() {
        return videoView;
    }

    /**
     * Attaches the view to the current base player at once, and a null view clears the surface.
     * Views that are neither SurfaceView nor TextureView are stored but not attached.
     */
    public void setVideoView(Object videoView) {
        this.videoView = videoView;
        attachVideoView();
    }

    public ExoPlayer getBasePlayer() {
        return basePlayer;
    }

    public void addEventListener(EventListener<AviaEvent<?>> listener) {
        // Null and duplicate listeners are ignored, so each listener gets an event at most once.
        if (listener != null && !eventListeners.contains(listener)) {
            eventListeners.add(listener);
        }
    }

    public void removeEventListener(EventListener<AviaEvent<?>> listener) {
        eventListeners.remove(listener);
    }

    /**
     * Requested track selections by type; they are applied when tracks are known.
     */
    public void setTrackSelections(Map<AviaTrackSelection.TrackSelectionTypeEnum, AviaTrackSelection> selections) {
        // A null map changes nothing. Otherwise entries replace earlier requests of the same type
        // and are applied at once when a base player exists.
        if (selections == null) {
            return;
        }
        trackSelections.putAll(selections);
        if (basePlayer != null) {
            processTracks();
        }
    }

    public Map<AviaTrackSelection.TrackSelectionTypeEnum, AviaTrackSelection> getTrackSelections() {
        // Returns the live map, so changes made through it are seen by processTracks.
        return trackSelections;
    }

    /**
     * The tracks selected now, by type.
     */
    public HashMap<AviaTrackSelection.TrackSelectionTypeEnum, AviaTrackSelection> getTrackSelectionMap() {
        // The live map rebuilt by updateTrackGroupMap. It holds only types that currently have a
        // selected track.
        return trackSelectionMap;
    }

    /**
     * The app went to the background; with pause set, playback pauses until
     * {@link #setForeground(boolean)}.
     */
    public void setBackground(boolean pause) {
        backgrounded = true;
        postEvent(new BackgroundEvent(pause));
        // BackgroundEvent is posted before any pause. The pause happens only when something is
        // actually playing.
        if (pause && isPlaying()) {
            pausedByBackground = true;
            pause(false);
        }
    }

    public void setForeground(boolean resume) {
        backgrounded = false;
        postEvent(new ForegroundEvent(resume));
        // The flag is cleared whether or not playback resumes, so a later foreground call without
        // a paused background does nothing.
        if (resume && pausedByBackground) {
            play(false);
        }
        pausedByBackground = false;
    }

    public boolean isBackgrounded() {
        return backgrounded;
    }

    /**
     * Reports an application state, such as "fullscreen" or "closedCaptioning", being turned on
     * or off.
     */
    public void postStateChange(String state, boolean on) {
        // StateChangeEvent is declared with a Kotlin Pair, so one is built here from Java.
        postEvent(new StateChangeEvent(new kotlin.Pair<>(state, on)));
    }

    /**
     * Requests thumbnails for the given content positions; each one arrives as a
     * ThumbnailDataEvent.
     */
    public void getThumbnail(long... positions) {
        // Without a handler the request is dropped and no ThumbnailDataEvent follows.
        AviaThumbnailHandler handler = thumbnailHandler;
        if (handler != null) {
            handler.getThumbnail(positions);
        }
    }

    public void reloadThumbnails() {
        AviaBaseResourceConfiguration configuration = playerInfo.getResourceConfiguration();
        if (configuration == null || thumbnailHandler == null) {
            return;
        }
        // The handler is reset in every case. A new VTT load starts only when the configuration
        // names a thumbnail URI.
        thumbnailHandler.reset();
        if (configuration.getThumbnailUri() != null) {
            new AviaVttParser(this).loadThumbnails();
        }
    }

    /**
     * 360 video is not rendered by this player, so there is no view to move.
     */
    public void vr360Move(float x, float y) {
        AviaLog.d("vr360Move(" + x + ", " + y + ") ignored: no spherical view");
    }

    /**
     * Lines for the debug heads-up display.
     */
    public Map<String, String> getHudInfo() {
        // LinkedHashMap keeps the insertion order, so the HUD lines appear in the order they are
        // put here.
        Map<String, String> hud = new LinkedHashMap<>();
        hud.put("Player", getPlayerName() + " " + getPlayerVersion());
        hud.put("Provider", resourceProvider != null ? resourceProvider.getName() : "-");
        hud.put("State", String.valueOf(playerInfo.getPlayerState()));
        hud.put("Type", String.valueOf(playerInfo.getContentType()));
        hud.put("Position", AviaUtil.formatTime(playerInfo.getContentPosition()) + " / " + AviaUtil.formatTime(playerInfo.getContentDuration()));
        hud.put("Buffer", playerInfo.getBufferDuration() + " ms");
        AviaFormat video = playerInfo.getVideoFormat();
        if (video != null) {
            hud.put("Video", video.getWidth() + "x" + video.getHeight() + " " + video.getBitrate() + " bps " + video.getMimeType());
        }
        AviaFormat audio = playerInfo.getAudioFormat();
        if (audio != null) {
            hud.put("Audio", audio.getMimeType() + " " + audio.getLanguage());
        }
        hud.put("Estimate", playerInfo.getBitrateEstimate() + " bps");
        // Both counts change only through the _increment and _decrement methods called by other
        // classes.
        hud.put("Threads", threadCount.get() + "/" + handlerCount.get());
        String manifest = manifestUris.get(UriTypeEnum.URI_TYPE_MANIFEST);
        if (manifest != null) {
            hud.put("Manifest", manifest);
        }
        return hud;
    }

    /**
     * Replaces the media URI (and adds content headers) of the current resource and restarts it
     * at the current position.
     */
    public void updatePlaybackUri(String uri, Map<String, String> headers) {
        // Works on the last asset even after release. Nothing happens without an asset or a URI.
        AviaMediaAsset asset = mediaAsset;
        if (asset == null || uri == null) {
            return;
        }
        // Live restarts at the live edge (-1). Other content resumes at the current absolute
        // position; for example, 95000 ms means the new source starts 95 s in.
        long position = asset.getContentType() == ContentType.LIVE ? -1 : playerInfo.getAbsolutePosition();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                asset.addContentHeader(header.getKey(), header.getValue());
            }
        }
        asset.setUri(uri);
        // The format is inferred from the new URI, so a switch such as HLS to DASH builds the
        // matching media source.
        asset.setVideoFormat(_getContentMediaAssetType(uri));
        asset.setStartPosition(position);
        // Restarts only if the player is still active when the task runs. The old base player is
        // released, and startAsset creates a new one with the updated asset.
        runInMainThread(() -> {
            if (active) {
                release();
                _start(asset);
            }
        }, 0);
    }

    /**
     * Sets the DRM license URI and headers found for the current resource.
     */
    public void updatePlaybackDrm(String licenseUri, Map<String, String> headers) {
        // Only stores the license data on the asset. buildMediaSource reads it the next time the
        // asset is loaded.
        AviaMediaAsset asset = mediaAsset;
        if (asset == null) {
            return;
        }
        asset.setDrmUri(licenseUri);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                asset.addDrmHeader(header.getKey(), header.getValue());
            }
        }
    }

    // endregion

    // region overlay ads

    /**
     * Loads a VAST ad from the URI and posts it as an AdFetchDataEvent (AdFetchErrorEvent on
     * failure).
     */
    public void fetchAd(String adUri) {
        // Null or empty URIs are ignored without posting an event.
        if (adUri == null || adUri.isEmpty()) {
            return;
        }
        // Runs on the worker thread, created on first use, so the network load stays off the main
        // thread. Both outcomes come back as events.
        _getHandler(false).post(() -> {
            try {
                String content = AviaUtil.loadContentFromUri(this, AviaUtil.replaceAdTokens(this, adUri, 12), null, 15000L);
                // Null content counts as a failure and posts AdFetchErrorEvent with the original
                // URI.
                if (content == null) {
                    postEvent(new AdFetchErrorEvent(adUri));
                    return;
                }
                postEvent(new AdFetchDataEvent(AviaVastParser.parse(content)));
            } catch (Exception e) {
                AviaLog.e(e);
                postEvent(new AdFetchErrorEvent(adUri));
            }
        });
    }

    /**
     * Adds an overlay (interactive) ad extension such as Innovid or BrightLine; one of the same
     * kind added before is replaced.
     */
    public void initOverlayAd(AviaOverlayAdConfiguration configuration) {
        if (configuration == null) {
            return;
        }
        // The new handler is created before any old one is stopped.
        AviaOverlayAdHandler handler = configuration.createHandler(this);
        // Removing inside the loop works because the list is copy-on-write: the loop walks the
        // snapshot taken when it began.
        for (AviaOverlayAdHandler existing : overlayAdHandlers) {
            if (existing.getClass() == handler.getClass()) {
                existing.stop();
                overlayAdHandlers.remove(existing);
            }
        }
        overlayAdHandlers.add(handler);
    }

    /**
     * Shows the overlay of the first extension that can play one of the ad's companions.
     */
    public void playOverlayAd(AviaAd ad) {
        // Tried in the order handlers were added. AdOverlayStartEvent is posted only when a
        // handler accepted the ad.
        for (AviaOverlayAdHandler handler : overlayAdHandlers) {
            if (handler.canPlay(ad)) {
                handler.play(ad);
                postEvent(new AdOverlayStartEvent(ad));
                return;
            }
        }
    }

    public void stopOverlayAd() {
        // Stops every handler but keeps them registered for later ads.
        for (AviaOverlayAdHandler handler : overlayAdHandlers) {
            handler.stop();
        }
    }

    /**
     * Passes a remote-control key to the overlay on screen; true when it was used.
     */
    public boolean handleOverlayAdKey(int keyCode) {
        // Stops at the first handler that consumes the key, so later handlers never see it.
        for (AviaOverlayAdHandler handler : overlayAdHandlers) {
            if (handler.handleKey(keyCode)) {
                return true;
            }
        }
        return false;
    }

    public void postOverlayAdData(String data) {
        postEvent(new AdOverlayDataEvent(data));
    }

    public void postOverlayAdEnd() {
        postEvent(new AdOverlayEndEvent());
    }

    public void postOverlayAdExpand() {
        postEvent(new AdOverlayExpandEvent());
    }

    public void postOverlayAdCollapse() {
        postEvent(new AdOverlayCollapseEvent());
    }

    public void postOverlayAdVideoEnd() {
        postEvent(new AdOverlayVideoEndEvent());
    }

    // endregion

    // region threads

    /**
     * Runs the task on the main thread after delayMs; with no delay it runs at once when already
     * on the main thread.
     */
    public void runInMainThread(Runnable task, long delayMs) {
        // Only a zero or negative delay on the main thread runs inline, so the caller sees the
        // effect before this returns.
        if (delayMs <= 0 && Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else if (delayMs <= 0) {
            // Off the main thread with no delay, the task is queued and runs after everything
            // already posted to the main handler.
            mainHandler.post(task);
        } else {
            mainHandler.postDelayed(task, delayMs);
        }
    }

    /**
     * The main-thread handler, or a handler on the player's worker thread.
     */
    public synchronized Handler _getHandler(boolean mainThread) {
        if (mainThread) {
            return mainHandler;
        }
        // The worker thread is created on first use and lives until stop quits it. The next call
        // after that makes a new one.
        if (workerHandler == null) {
            workerThread = new HandlerThread("AviaPlayerWorker");
            workerThread.start();
            workerHandler = new Handler(workerThread.getLooper());
        }
        return workerHandler;
    }

    public void _incrementThreadCount() {
        threadCount.incrementAndGet();
    }

    public void _decrementThreadCount() {
        threadCount.decrementAndGet();
    }

    public void _incrementHandlerCount() {
        handlerCount.incrementAndGet();
    }

    public void _decrementHandlerCount() {
        handlerCount.decrementAndGet();
    }

    /**
     * ExoPlayer must be used on its application looper, which createBasePlayer sets to the main
     * looper. This check guards every direct read of the base player.
     */
    private boolean isAppThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    // endregion

    // region internal API for providers and listeners

    public int _getNextId() {
        // Pre-increments, so ids start at 1 and do not repeat within one player instance.
        return nextId.incrementAndGet();
    }

    public AviaResourceProviderInterface _getResourceProvider() {
        return resourceProvider;
    }

    public AviaThumbnailHandler _getThumbnailHandler() {
        return thumbnailHandler;
    }

    public AviaMediaAsset _getMediaAsset() {
        return mediaAsset;
    }

    public PlaybackStates _getPlaybackStates() {
        return playbackStates;
    }

    public PlaybackTimes getPlaybackTimes() {
        return playbackTimes;
    }

    /**
     * Time in ms the base player has spent playing in this session.
     */
    public long getPlaybackDuration() {
        return playerEventListener.getPlaybackDuration();
    }

    public PlaybackCounts getPlaybackCounts() {
        return playbackCounts;
    }

    public AviaLoadControl _getLoadControl() {
        // Created once and kept across base players, so buffer sizes are read from Config only at
        // first creation.
        if (loadControl == null) {
            loadControl = new AviaLoadControl(config.getMinBufferMs(), config.getMaxBufferMs());
        }
        return loadControl;
    }

    /**
     * The format of a media URI, from its extension or path.
     */
    public VideoFormat _getContentMediaAssetType(String uri) {
        if (uri == null) {
            return null;
        }
        // ExoPlayer infers the type from the URI's extension or path. For example, master.m3u8
        // gives HLS, and video.mp4 or anything unrecognised gives PROGRESSIVE.
        switch (Util.inferContentType(Uri.parse(uri))) {
            case C.CONTENT_TYPE_DASH:
                return VideoFormat.DASH;
            case C.CONTENT_TYPE_HLS:
                return VideoFormat.HLS;
            case C.CONTENT_TYPE_SS:
                return VideoFormat.SMOOTH_STREAMING;
            default:
                return VideoFormat.PROGRESSIVE;
        }
    }

    /**
     * Keeps the player info and the current asset in step. postLiveToVod uses this to switch to
     * VOD.
     */
    public void _setContentType(ContentType contentType) {
        playerInfo.setContentType(contentType);
        AviaMediaAsset asset = mediaAsset;
        if (asset != null) {
            asset.setContentType(contentType);
        }
    }

    public void _setManifestStartTime(AviaManifestTime manifestTime) {
        playerInfo.setManifestStartTime(manifestTime);
    }

    /**
     * A later URI of the same type replaces the stored one.
     */
    public void _addManifestUri(UriTypeEnum type, String uri) {
        manifestUris.put(type, uri);
        // Only the main manifest sets the CDN shown in player info, to the host part of its URI. A
        // URI without a host leaves the previous CDN.
        if (type == UriTypeEnum.URI_TYPE_MANIFEST && uri != null) {
            String host = Uri.parse(uri).getHost();
            if (host != null) {
                playerInfo.setCdn(host);
            }
        }
    }

    /**
     * Main 10 HEVC profiles carry HDR.
     */
    public boolean _isHevcHdr(String codecs) {
        if (codecs == null) {
            return false;
        }
        String lower = codecs.toLowerCase(Locale.ROOT);
        // Examples: hvc1.2.4.L153.B0 and HEV1.2.4 give true after lower-casing, and hvc1.1.6.L93
        // gives false.
        return lower.startsWith("hvc1.2") || lower.startsWith("hev1.2");
    }

    /**
     * Lets premium audio be selected again after bandwidth changes.
     */
    public void _enableAutoDolbyAdaptation() {
        // Logs only on an actual change from false to true.
        if (!autoDolbyAdaptation) {
            autoDolbyAdaptation = true;
            AviaLog.d("Auto Dolby adaptation enabled");
        }
    }

    /**
     * Loads a media asset into the base player, which is created when needed, and prepares it.
     */
    public void _start(AviaMediaAsset asset) {
        // Always ends up on the main thread, where the base player must be used.
        runInMainThread(() -> startAsset(asset), 0);
    }

    private void startAsset(AviaMediaAsset asset) {
        // Per-asset state is reset before loading, so positions, flags and the duration-ready mark
        // of the previous asset do not carry over.
        mediaAsset = asset;
        active = true;
        playbackStates.reset();
        lastPosition = -1;
        lastDuration = -1;
        lastBufferedPosition = -1;
        durationReadySent = false;
        playerInfo.setMediaAssetStartTime(AviaTime.now());
        // Child assets leave the content type in player info as it is. Otherwise the asset's type
        // replaces it, when the asset has one.
        if (!asset.isChild() && asset.getContentType() != null) {
            playerInfo.setContentType(asset.getContentType());
        }
        try {
            // A released or first-time player is created here. An existing one is reused with the
            // new source.
            if (basePlayer == null) {
                createBasePlayer();
            }
            mediaSource = buildMediaSource(asset);
            // A start position is used only for non-live assets. Live always starts at the default
            // position.
            if (asset.getStartPosition() > -1 && asset.getContentType() != ContentType.LIVE) {
                basePlayer.setMediaSource(mediaSource, asset.getStartPosition());
            } else {
                basePlayer.setMediaSource(mediaSource);
            }
            // Repeat mode loops the single item. autoPlay decides whether prepare leads straight
            // into playback.
            basePlayer.setRepeatMode(asset.isRepeat() ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
            basePlayer.setPlayWhenReady(asset.isAutoPlay());
            // Volume and view are applied again because a newly created base player starts without
            // them.
            applyVolume();
            attachVideoView();
            basePlayer.prepare();
            loadThumbnailTrack(asset);
        } catch (Exception e) {
            // Any failure while building or loading becomes a critical InternalPlayerError event.
            _sendException(true, new AviaError.InternalPlayerError("Player Start Exception", new AviaResourceProviderException(e)));
        }
    }

    /**
     * Loads the configured thumbnail track once per session, when content (not an ad) starts.
     * DASH manifests load it from their parser instead.
     */
    private void loadThumbnailTrack(AviaMediaAsset asset) {
        AviaBaseResourceConfiguration configuration = playerInfo.getResourceConfiguration();
        // Skipped when already requested this session, for child assets, when thumbnails are off,
        // when no thumbnail URI is configured, and for DASH assets.
        if (thumbnailsRequested || asset.isChild() || thumbnailHandler == null || configuration == null
                || configuration.getThumbnailUri() == null || asset.getVideoFormat() == VideoFormat.DASH) {
            return;
        }
        thumbnailsRequested = true;
        new AviaVttParser(this).loadThumbnails();
    }

    private void createBasePlayer() {
        // Reuses the lazily created load control, so buffer settings survive the base player being
        // created again.
        loadControl = _getLoadControl();
        // A new meter for each base player. It must exist before buildMediaSource attaches it as
        // transfer listener, which startAsset ensures by creating the player first.
        bandwidthMeter = new AviaBandwidthMeter(this, SLIDING_WINDOW_MAX_WEIGHT);
        AviaAdaptiveTrackSelection.Factory selectionFactory = new AviaAdaptiveTrackSelection.Factory(
                AviaBandwidthMeter.getMinQualityIncreaseDuration(this),
                AviaBandwidthMeter.getMaxQualityDecreaseDuration(this),
                AdaptiveTrackSelection.DEFAULT_MIN_DURATION_TO_RETAIN_AFTER_DISCARD_MS,
                AviaBandwidthMeter.getBandwidthFraction(this),
                config.getAbrType(),
                config,
                playerInfo,
                loadControl,
                bitrateFactorEstimator);
        trackSelector = new DefaultTrackSelector(context, selectionFactory);
        // Built on the main looper, which is why base-player calls go through runInMainThread or
        // check isAppThread.
        basePlayer = new ExoPlayer.Builder(context)
                .setTrackSelector(trackSelector)
                .setLoadControl(loadControl)
                .setBandwidthMeter(bandwidthMeter)
                .setLooper(Looper.getMainLooper())
                .setAudioAttributes(AudioAttributes.DEFAULT, config.isHandleAudioFocus())
                .build();
        // The same listener object is attached to each new player, and its playback-duration
        // counter restarts with it.
        basePlayer.addListener(playerEventListener);
        playerEventListener.resetPlaybackDuration();
    }

    private DataSource.Factory buildDataSourceFactory(AviaMediaAsset asset) {
        // A factory supplied by the asset is used as it is, without the user agent, redirect and
        // header settings below.
        if (asset.getDataSourceFactory() != null) {
            return asset.getDataSourceFactory();
        }
        DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory()
                .setUserAgent(AviaUserAgent.getUserAgent())
                .setAllowCrossProtocolRedirects(true)
                .setTransferListener(bandwidthMeter);
        // Content headers go on every HTTP request of this source, but only when the asset has
        // some.
        if (!asset.getContentHeaders().isEmpty()) {
            httpFactory.setDefaultRequestProperties(asset.getContentHeaders());
        }
        // DefaultDataSource lets local file and asset URIs load as well as HTTP ones.
        return new DefaultDataSource.Factory(context, httpFactory);
    }

    private MediaSource buildMediaSource(AviaMediaAsset asset) {
        DataSource.Factory dataSourceFactory = buildDataSourceFactory(asset);
        MediaItem.Builder itemBuilder = new MediaItem.Builder().setUri(asset.getUri());
        DrmType drmType = asset.getDrmType();
        // DRM is configured only for a type other than NONE. PLAYREADY and CLEARKEY map to their
        // scheme UUIDs, and any other type to Widevine.
        if (drmType != null && drmType != DrmType.NONE) {
            java.util.UUID scheme = drmType == DrmType.PLAYREADY ? C.PLAYREADY_UUID
                    : drmType == DrmType.CLEARKEY ? C.CLEARKEY_UUID : C.WIDEVINE_UUID;
            MediaItem.DrmConfiguration.Builder drmBuilder = new MediaItem.DrmConfiguration.Builder(scheme)
                    .setLicenseRequestHeaders(asset.getDrmHeaders());
            if (asset.getDrmUri() != null) {
                drmBuilder.setLicenseUri(asset.getDrmUri());
            }
            // A stored key set id lets playback use an offline license instead of requesting one.
            if (asset.getOfflineKeySetId() != null) {
                drmBuilder.setKeySetId(asset.getOfflineKeySetId());
            }
            itemBuilder.setDrmConfiguration(drmBuilder.build());
        }
        MediaItem mediaItem = itemBuilder.build();

        // The asset's stated format wins. Without one, the format is inferred from the URI.
        VideoFormat format = asset.getVideoFormat() != null ? asset.getVideoFormat() : _getContentMediaAssetType(asset.getUri());
        MediaSource source;
        if (format == VideoFormat.DASH) {
            // DASH uses the custom chunk source, which shares the bitrate factor estimator, and
            // the custom manifest parser, which gets this player.
            source = new DashMediaSource.Factory(new AviaDashChunkSource.Factory(dataSourceFactory, bitrateFactorEstimator), dataSourceFactory)
                    .setManifestParser(new AviaDashParser(this))
                    .createMediaSource(mediaItem);
        } else if (format == VideoFormat.HLS) {
            // Chunkless preparation lets HLS prepare from the playlists without first loading
            // media chunks.
            source = new HlsMediaSource.Factory(dataSourceFactory)
                    .setAllowChunklessPreparation(true)
                    .createMediaSource(mediaItem);
        } else {
            source = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
        }

        // Side-loaded captions are added as single-sample sources. The map key is the language and
        // the value is the URI.
        Map<String, String> captionUris = asset.getCaptionUris();
        if (captionUris != null && !captionUris.isEmpty()) {
            List<MediaSource> sources = new ArrayList<>();
            sources.add(source);
            for (Map.Entry<String, String> caption : captionUris.entrySet()) {
                MediaItem.SubtitleConfiguration subtitle = new MediaItem.SubtitleConfiguration.Builder(Uri.parse(caption.getValue()))
                        .setLanguage(caption.getKey())
                        .setMimeType(getCaptionMimeType(caption.getValue()))
                        .setSelectionFlags(C.SELECTION_FLAG_DEFAULT)
                        .build();
                sources.add(new SingleSampleMediaSource.Factory(dataSourceFactory).createMediaSource(subtitle, C.TIME_UNSET));
                _addManifestUri(UriTypeEnum.URI_TYPE_CAPTION, caption.getValue());
            }
            // The merged source replaces the plain one only when at least one caption exists.
            source = new MergingMediaSource(sources.toArray(new MediaSource[0]));
        }
        return source;
    }

    /**
     * Side-loaded caption format from the end of its URI: .vtt, .srt, or TTML (.ttml, .xml, .dfxp).
     */
    private static String getCaptionMimeType(String uri) {
        // The query is cut off before the extension check. For example, subs.vtt?sig=1 becomes
        // subs.vtt, which maps to WebVTT.
        String lower = uri.toLowerCase(Locale.ROOT);
        int query = lower.indexOf('?');
        String path = query >= 0 && !lower.endsWith(".ttml") ? lower.substring(0, query) : lower;
        if (path.endsWith(".vtt") || path.endsWith(".webvtt")) {
            return MimeTypes.TEXT_VTT;
        } else if (path.endsWith(".srt")) {
            return MimeTypes.APPLICATION_SUBRIP;
        } else if (path.endsWith(".ssa") || path.endsWith(".ass")) {
            return MimeTypes.TEXT_SSA;
        }
        // Anything not matched, including .ttml, .xml and .dfxp, is treated as TTML.
        return MimeTypes.APPLICATION_TTML;
    }

    private void attachVideoView() {
        ExoPlayer player = basePlayer;
        if (player == null) {
            return;
        }
        Object view = videoView;
        // Any other object type leaves the current surface untouched.
        if (view instanceof SurfaceView) {
            player.setVideoSurfaceView((SurfaceView) view);
        } else if (view instanceof TextureView) {
            player.setVideoTextureView((TextureView) view);
        } else if (view == null) {
            player.clearVideoSurface();
        }
    }

    public void _play() {
        runInMainThread(() -> {
            ExoPlayer player = basePlayer;
            if (player != null) {
                // An idle player, as after an error, is prepared again from the kept source before
                // play.
                if (player.getPlaybackState() == Player.STATE_IDLE && mediaSource != null) {
                    player.prepare();
                }
                player.play();
            }
        }, 0);
    }

    public void _pause() {
        runInMainThread(() -> {
            ExoPlayer player = basePlayer;
            if (player != null) {
                player.pause();
                // PAUSED is set at once, without waiting for the listener's callback.
                playerInfo.setPlayerState(PlayerStateEnum.PAUSED);
            }
        }, 0);
    }

    /**
     * Seeks the base player; -1 goes to the default (live edge) position.
     */
    public void _seek(long position) {
        runInMainThread(() -> {
            ExoPlayer player = basePlayer;
            if (player != null) {
                // Marked before the seek call, so anything reading playbackStates during the seek
                // sees it.
                playbackStates.seekStarted = true;
                if (position < 0) {
                    // The default position is the live edge for live items and the start of the
                    // item otherwise.
                    player.seekToDefaultPosition();
                } else {
                    player.seekTo(position);
                }
            }
        }, 0);
    }

    /**
     * Releases the base player; the next {@link #_start} creates a new one.
     */
    public void release() {
        runInMainThread(() -> {
            // Position and duration are cached before release so InfoSource can still answer
            // afterwards. An unknown duration is stored as -1.
            ExoPlayer player = basePlayer;
            active = false;
            if (player != null) {
                lastPosition = player.getCurrentPosition();
                lastDuration = player.getDuration() == C.TIME_UNSET ? -1 : player.getDuration();
                // The listener is removed first, so the released player sends it no more
                // callbacks.
                player.removeListener(playerEventListener);
                player.release();
            }
            // Player objects are cleared so the next startAsset builds fresh ones. mediaAsset and
            // loadControl are kept.
            basePlayer = null;
            trackSelector = null;
            mediaSource = null;
            playerInfo.setPlayerState(PlayerStateEnum.IDLE);
        }, 0);
    }

    /**
     * Prepares the base player again after an error, while retries remain.
     */
    public boolean preparePlayer(boolean retry) {
        ExoPlayer player = basePlayer;
        // Returns false when there is nothing to prepare again.
        if (player == null || mediaSource == null) {
            return false;
        }
        // Only retries use up the budget. With MAX_RETRIES 3, the fourth retry since the last
        // reset returns false and nothing is prepared.
        if (retry) {
            if (playbackCounts.retriesRemaining <= 0) {
                return false;
            }
            playbackCounts.retriesRemaining--;
        }
        // Live items go back to the live edge. Other items resume where they stopped. A position
        // of 0 is left to prepare.
        long position = player.getCurrentPosition();
        boolean live = player.isCurrentMediaItemLive();
        if (live) {
            player.seekToDefaultPosition();
        } else if (position > 0) {
            player.seekTo(position);
        }
        player.prepare();
        return true;
    }

    /**
     * A decoder that failed on HEVC is avoided on the retry by turning HEVC off.
     */
    public void applyDecoderWorkaroundIfNeeded(PlaybackException exception) {
        // Only a decoder initialisation failure for H.265 turns HEVC off, and only while it is
        // still on.
        Throwable cause = exception.getCause();
        if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
            String mimeType = ((MediaCodecRenderer.DecoderInitializationException) cause).mimeType;
            if (MimeTypes.VIDEO_H265.equalsIgnoreCase(mimeType) && !config.isDisableHEVC()) {
                AviaLog.w("HEVC decoder failed, disabling HEVC");
                config.setDisableHEVC(true);
            }
        }
    }

    /**
     * Reads the available and selected tracks into the player info and records changed
     * selections for the listener to post.
     */
    public void updateTrackGroupMap(Tracks tracks) {
        // Each map links a format to its index within its track group. LinkedHashMap keeps the
        // order in which groups are reported.
        Map<AviaFormat, Integer> videoTracks = new LinkedHashMap<>();
        Map<AviaFormat, Integer> audioTracks = new LinkedHashMap<>();
        Map<AviaFormat, Integer> captionTracks = new LinkedHashMap<>();
        AviaFormat selectedVideo = null;
        AviaFormat selectedAudio = null;
        AviaFormat selectedCaption = null;
        // Frame rate of the selected video track, or Format.NO_VALUE while none is selected.
        float selectedFrameRate = Format.NO_VALUE;

        for (Tracks.Group group : tracks.getGroups()) {
            for (int i = 0; i < group.length; i++) {
                Format format = group.getTrackFormat(i);
                boolean selected = group.isTrackSelected(i);
                AviaFormat aviaFormat = toAviaFormat(format, selected);
                // Tracks of other types, such as metadata, are not recorded.
                switch (group.getType()) {
                    case C.TRACK_TYPE_VIDEO:
                        videoTracks.put(aviaFormat, i);
                        // When several tracks of one type are selected, the last one seen wins.
                        if (selected) {
                            selectedVideo = aviaFormat;
                            selectedFrameRate = format.frameRate;
                        }
                        break;
                    case C.TRACK_TYPE_AUDIO:
                        audioTracks.put(aviaFormat, i);
                        if (selected) {
                            selectedAudio = aviaFormat;
                        }
                        break;
                    case C.TRACK_TYPE_TEXT:
                        captionTracks.put(aviaFormat, i);
                        if (selected) {
                            selectedCaption = aviaFormat;
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        playerInfo.setVideoTracks(videoTracks);
        playerInfo.setAudioTracks(audioTracks);
        playerInfo.setCaptionTracks(captionTracks);
        playerInfo.setMinBitrate(-1);

        // Changes are found by comparing with the formats stored by the previous update, so
        // recordTrackChange must run before the setters below overwrite them.
        recordTrackChange(AviaTrackSelection.TrackSelectionTypeEnum.VIDEO, playerInfo.getVideoFormat(), selectedVideo);
        recordTrackChange(AviaTrackSelection.TrackSelectionTypeEnum.AUDIO, playerInfo.getAudioFormat(), selectedAudio);
        recordTrackChange(AviaTrackSelection.TrackSelectionTypeEnum.CAPTION, playerInfo.getCaptionFormat(), selectedCaption);
        playerInfo.setVideoFormat(selectedVideo);
        playerInfo.setAudioFormat(selectedAudio);
        playerInfo.setCaptionFormat(selectedCaption);
        // The frame rate is updated only for a selected video with a positive bitrate. Otherwise
        // the previous value stays.
        if (selectedVideo != null && selectedVideo.getBitrate() > 0) {
            playerInfo.setFrameRate(selectedFrameRate);
        }

        // Rebuilt from scratch, so a type with no selected track drops out of the map.
        trackSelectionMap.clear();
        if (selectedVideo != null) {
            AviaTrackSelection selection = new AviaTrackSelection();
            selection.setVideoFormat(selectedVideo);
            trackSelectionMap.put(AviaTrackSelection.TrackSelectionTypeEnum.VIDEO, selection);
        }
        if (selectedAudio != null) {
            AviaTrackSelection selection = new AviaTrackSelection();
            selection.setAudioFormat(selectedAudio);
            trackSelectionMap.put(AviaTrackSelection.TrackSelectionTypeEnum.AUDIO, selection);
        }
        if (selectedCaption != null) {
            AviaTrackSelection selection = new AviaTrackSelection();
            selection.setCaptionLanguage(selectedCaption.getLanguage(), selectedCaption.getMimeType());
            trackSelectionMap.put(AviaTrackSelection.TrackSelectionTypeEnum.CAPTION, selection);
        }
    }

    private void recordTrackChange(AviaTrackSelection.TrackSelectionTypeEnum type, AviaFormat previous, AviaFormat current) {
        // Null to null is no change. Null to a format, a format to null, or two formats that are
        // not equal all count as changes. For example, previous null and a newly selected video
        // records a VIDEO entry.
        boolean changed = previous == null ? current != null : !previous.equals(current);
        if (changed) {
            // A second change of the same type, made before the map is cleared, replaces the
            // first.
            synchronized (playbackStates.trackChanges) {
                playbackStates.trackChanges.put(type, current);
            }
        }
    }

    private static AviaFormat toAviaFormat(Format format, boolean selected) {
        // The mime type is computed once, so the embedded-captions flag is derived from the same
        // value.
        String mimeType = AviaUtil.getMimeType(format);
        return new AviaFormat(
                format.id,
                mimeType,
                format.language,
                format.roleFlags,
                format.label,
                format.bitrate,
                format.codecs,
                format.width,
                format.height,
                format.channelCount,
                selected,
                format.selectionFlags,
                AviaUtil.isEmbeddedCaptions(mimeType));
    }

    /**
     * Applies the requested track selections to the track selector and posts TracksReadyEvent the
     * first time tracks are known.
     */
    public void processTracks() {
        // Without a track selector, requests wait in trackSelections.
        DefaultTrackSelector selector = trackSelector;
        if (selector == null) {
            return;
        }
        DefaultTrackSelector.Parameters.Builder builder = selector.buildUponParameters();
        boolean changed = false;

        AviaTrackSelection video = trackSelections.get(AviaTrackSelection.TrackSelectionTypeEnum.VIDEO);
        // A requested video bitrate becomes maxVideoBitrate, narrowed to int. For example, 3500000
        // stays 3500000.
        if (video != null && video.getVideoFormat() != null && video.getVideoFormat().getBitrate() > 0) {
            int bitrate = (int) video.getVideoFormat().getBitrate();
            // Parameters change only when they differ, so unchanged requests do not cause a new
            // track selection.
            if (selector.getParameters().maxVideoBitrate != bitrate) {
                builder.setMaxVideoBitrate(bitrate);
                changed = true;
            }
        }

        AviaTrackSelection audio = trackSelections.get(AviaTrackSelection.TrackSelectionTypeEnum.AUDIO);
        if (audio != null && audio.getAudioFormat() != null && audio.getAudioFormat().getLanguage() != null) {
            String language = audio.getAudioFormat().getLanguage();
            // A language already among the preferred ones counts as applied.
            if (!selector.getParameters().preferredAudioLanguages.contains(language)) {
                builder.setPreferredAudioLanguage(language);
                changed = true;
            }
        }

        AviaTrackSelection caption = trackSelections.get(AviaTrackSelection.TrackSelectionTypeEnum.CAPTION);
        if (caption != null && caption.getCaptionLanguage() != null && !caption.getCaptionLanguage().isEmpty()) {
            String language = caption.getCaptionLanguage();
            // Also applied when text tracks are disabled, which turns them back on. Text of
            // undetermined language may then be chosen as well.
            if (!selector.getParameters().preferredTextLanguages.contains(language)
                    || selector.getParameters().disabledTrackTypes.contains(C.TRACK_TYPE_TEXT)) {
                builder.setPreferredTextLanguage(language)
                        .setSelectUndeterminedTextLanguage(true)
                        .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false);
                changed = true;
            }
        }

        // One setParameters call covers every change.
        if (changed) {
            selector.setParameters(builder);
        }

        // Waits until updateTrackGroupMap has set the video or audio track map, then is sent once
        // per session.
        if (!tracksReadySent && (playerInfo.getVideoTracks() != null || playerInfo.getAudioTracks() != null)) {
            tracksReadySent = true;
            postEvent(new TracksReadyEvent());
        }
    }

    /**
     * Selects the caption track matching the audio language (or the device language) when no
     * caption language was requested; force replaces a requested one too.
     */
    public void selectCaptionTrack(boolean force) {
        DefaultTrackSelector selector = trackSelector;
        Map<AviaFormat, Integer> captions = playerInfo.getCaptionTracks();
        // With no selector or no caption tracks there is nothing to choose from.
        if (selector == null || captions == null || captions.isEmpty()) {
            return;
        }
        AviaTrackSelection requested = trackSelections.get(AviaTrackSelection.TrackSelectionTypeEnum.CAPTION);
        // A requested caption language wins unless force is set.
        if (!force && requested != null && requested.getCaptionLanguage() != null && !requested.getCaptionLanguage().isEmpty()) {
            return;
        }
        AviaFormat audio = playerInfo.getAudioFormat();
        // The selected audio language is used, or the device language when none is known. The
        // first caption whose AviaUtil.getIsoLanguageOnly value matches it, ignoring case, is
        // chosen.
        String language = audio != null && audio.getLanguage() != null ? audio.getLanguage() : getDefaultLanguage();
        String match = null;
        for (AviaFormat format : captions.keySet()) {
            String captionLanguage = format.getLanguage();
            if (captionLanguage == null) {
                continue;
            }
            if (AviaUtil.getIsoLanguageOnly(captionLanguage).equalsIgnoreCase(AviaUtil.getIsoLanguageOnly(language))) {
                match = captionLanguage;
                break;
            }
        }
        if (match == null) {
            return;
        }
        // The selector changes only if the match is not already preferred. Text tracks are turned
        // back on with it.
        if (!selector.getParameters().preferredTextLanguages.contains(match)) {
            selector.setParameters(selector.buildUponParameters()
                    .setPreferredTextLanguage(match)
                    .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false));
        }
    }

    /**
     * Updates the live-edge flag from the current position and posts a change.
     */
    public void updateLiveEdgeInfo() {
        ExoPlayer player = basePlayer;
        // The live offset can only be read on the main thread. Calls from elsewhere, and non-live
        // items, leave the flag as it was.
        if (player == null || !isAppThread()) {
            return;
        }
        if (!player.isCurrentMediaItemLive()) {
            return;
        }
        long offset = player.getCurrentLiveOffset();
        // The offset is compared with the threshold plus the buffered lead. For example, offset
        // 20000, buffered position 130000 and position 120000 give 20000 <= 25000, which counts as
        // at the edge.
        boolean liveEdge = offset != C.TIME_UNSET && offset <= LIVE_EDGE_THRESHOLD_MS + player.getContentBufferedPosition() - player.getCurrentPosition();
        if (offset == C.TIME_UNSET) {
            // Without a known offset, the distance to the duration decides, and an unknown
            // duration counts as at the edge. For example, duration 600000 and position 590000
            // leave 10000, which is within the threshold.
            liveEdge = player.getDuration() == C.TIME_UNSET || player.getDuration() - player.getCurrentPosition() <= LIVE_EDGE_THRESHOLD_MS;
        }
        // Posts only on a change, so LiveEdgeChangeEvent marks transitions only.
        if (liveEdge != playerInfo.isLiveEdge()) {
            playerInfo.setLiveEdge(liveEdge);
            postLiveEdgeChange(liveEdge);
        }
    }

    public void _sendException(boolean critical, AviaError error) {
        // Only logs and reports the error. No player state changes here.
        if (critical) {
            AviaLog.e("Critical error: " + error);
            postEvent(new ErrorCriticalEvent(error));
        } else {
            AviaLog.w("Error: " + error);
            postEvent(new ErrorNonCriticalEvent(error));
        }
    }

    public void _sendBasePlayerStartEvent() {
        // Repeated starts post once, until an end has been posted.
        if (!basePlayerStarted) {
            basePlayerStarted = true;
            postEvent(new BasePlayerStartEvent());
        }
    }

    public void _sendBasePlayerEndEvent() {
        if (basePlayerStarted) {
            basePlayerStarted = false;
            postEvent(new BasePlayerEndEvent());
        }
    }

    public void _incrementAutoReloadCount() {
        // The statistics copy is updated on each increment, so event snapshots carry the count.
        playbackCounts.autoReloadCount++;
        playerInfo.getStatistics().setAutoReloadCount(playbackCounts.autoReloadCount);
    }

    // endregion

    // region ticker

    private void startTicker() {
        // A second start does not double the ticker.
        if (!tickerRunning) {
            tickerRunning = true;
            mainHandler.postDelayed(ticker, TICKER_INTERVAL_MS);
        }
    }

    private void stopTicker() {
        tickerRunning = false;
        // Removes a run already queued, besides stopping further re-posts.
        mainHandler.removeCallbacks(ticker);
    }

    private void onTick() {
        // Posted even before a base player exists, with the wall-clock time as payload.
        postEvent(new TickerEvent(System.currentTimeMillis()));
        ExoPlayer player = basePlayer;
        if (player == null) {
            return;
        }
        checkDurationReady();
        updateLiveEdgeInfo();
        // Provider progress is driven only while the base player is playing, so paused or
        // buffering content gets no progress calls from the ticker.
        if (player.isPlaying() && resourceProvider != null) {
            resourceProvider.progress();
        }
    }

    private void checkDurationReady() {
        ExoPlayer player = basePlayer;
        if (player == null || durationReadySent) {
            return;
        }
        long duration = player.getDuration();
        // A live stream with no known duration keeps waiting. The first positive duration is
        // reported once per asset.
        if (duration != C.TIME_UNSET && duration > 0) {
            durationReadySent = true;
            postEvent(new DurationReadyEvent(duration));
        }
    }

    // endregion

    // region post methods

    private void postEvent(AviaEvent<?> event) {
        // On the main thread the snapshot is taken now, at post time. From other threads it is
        // taken on the main thread just before dispatch, because player info reads the base player
        // only there.
        if (isAppThread()) {
            event.setPlayerInfo(playerInfo.snapshot());
            // Dispatch is queued even on the main thread, never run inline, so listeners do not
            // run inside the caller's stack.
            mainHandler.post(() -> dispatch(event));
        } else {
            mainHandler.post(() -> {
                event.setPlayerInfo(playerInfo.snapshot());
                dispatch(event);
            });
        }
    }

    private void dispatch(AviaEvent<?> event) {
        String topic = event.getTopic();
        for (EventListener<AviaEvent<?>> listener : eventListeners) {
            // Skips a listener removed after the loop's snapshot was taken.
            if (!eventListeners.contains(listener)) {
                continue;
            }
            List<String> topics;
            try {
                // A listener whose topics call throws is skipped for this event. A null topics
                // list means every topic.
                topics = listener.topics();
            } catch (Exception e) {
                continue;
            }
            if (topics != null && !topics.contains(topic)) {
                continue;
            }
            try {
                // An exception from one listener is logged, so the other listeners still receive
                // the event.
                listener.onEvent(event);
            } catch (Exception e) {
                AviaLog.e("Event listener failed on " + topic, e);
            }
        }
        // Tracking sees every event after all listeners, whatever they did.
        track(event);
    }

    /**
     * Hands the event to the tracking vendors.
     */
    private void track(AviaEvent<?> event) {
        if (aviaTracking == null) {
            return;
        }
        try {
            // PlayerTracking is built on first use with a handler from AviaTracking. If building
            // it throws, the next event tries again.
            if (playerTracking == null) {
                playerTracking = new PlayerTracking(context, aviaTracking.createEventHandler());
            }
            playerTracking.onEvent(this, event);
        } catch (Exception e) {
            AviaLog.e("Tracking failed on " + event.getTopic(), e);
        }
    }

    public void postInit(AviaBaseResourceConfiguration configuration) {
        postEvent(new InitEvent(configuration));
    }

    public void postResourceProviderStart() {
        postEvent(new ResourceProviderStartEvent(resourceProvider != null ? resourceProvider.getName() : null));
    }

    public void postResourceProviderEnd() {
        postEvent(new ResourceProviderEndEvent());
    }

    /**
     * The session's final event; later calls post nothing.
     */
    public void postDone() {
        // Makes DoneEvent once per session. start clears done.
        if (done) {
            return;
        }
        done = true;
        // The ticker stops first, so no further TickerEvent is posted after DoneEvent.
        stopTicker();
        postEvent(new DoneEvent());
        // Both the DoneEvent dispatch and the next entry's start go through the main handler in
        // order, so listeners see DoneEvent first.
        startNextInPlaylist();
    }

    public void postContentStart() {
        postEvent(new ContentStartEvent());
    }

    public void postContentEnd() {
        postEvent(new ContentEndEvent());
    }

    public void postPlay() {
        postEvent(new PlayEvent());
    }

    public void postPause() {
        postEvent(new PauseEvent());
    }

    public void postResume(long position) {
        postEvent(new ResumeEvent(position));
    }

    public void postSeekStart(long position) {
        // Marks the seek in playbackStates, as _seek does.
        playbackStates.seekStarted = true;
        postEvent(new SeekStartEvent(position));
    }

    public void postSeekEnd(long position) {
        postEvent(new SeekEndEvent(position));
    }

    public void postProgress() {
        // The content position comes from player info, which reads the base player live on the
        // main thread and cached values elsewhere.
        postEvent(new ProgressEvent(playerInfo.getContentPosition()));
    }

    public void postIsPlaying(boolean isPlaying) {
        if (isPlaying) {
            playerInfo.setPlayerState(PlayerStateEnum.PLAYING);
            playerInfo.setStartPlayback(true);
            // Lets DurationReadyEvent come with the first playback instead of waiting for the next
            // tick.
            checkDurationReady();
        } else if (playbackStates.playbackState == Player.STATE_READY) {
            playerInfo.setPlayerState(PlayerStateEnum.PAUSED);
        }
        postEvent(new IsPlayingEvent(isPlaying));
    }

    public void postLoadStart() {
        postEvent(new LoadStartEvent());
    }

    public void postLoadEnd() {
        postEvent(new LoadEndEvent());
    }

    public void postLoadFirstFrame(long loadTime) {
        // The first frame also marks playback as started in player info.
        playerInfo.setStartPlayback(true);
        postEvent(new LoadFirstFrameEvent(loadTime));
    }

    public void postInternalPlayerEnd() {
        postEvent(new InternalPlayerEndEvent());
    }

    public void postManifestUpdate() {
        AviaPlayerInfo.Statistics statistics = playerInfo.getStatistics();
        // Each manifest load or refresh raises the statistics count before the event is posted.
        statistics.setManifestLoadCount(statistics.getManifestLoadCount() + 1);
        postEvent(new ManifestUpdateEvent());
    }

    public void postTimelineChanged(AviaPlaybackTimeline timeline) {
        postEvent(new TimelineChangedEvent(timeline));
        // Checked right after posting, so a timeline that now has a duration triggers
        // DurationReadyEvent without waiting for a tick.
        checkDurationReady();
    }

    public void postPositionDiscontinuity(AviaPositionDiscontinuity discontinuity) {
        postEvent(new PositionDiscontinuityEvent(discontinuity));
    }

    public void postPlaybackStateChangedEvent(int playbackState) {
        postEvent(new PlaybackStateChangedEvent(playbackState));
    }

    public void postPlaybackParametersChangedEvent(AviaPlaybackParameters parameters) {
        postEvent(new PlaybackParametersChangedEvent(parameters));
    }

    public void postVideoSizeData(AviaFrameSize frameSize) {
        postEvent(new VideoSizeDataEvent(frameSize));
    }

    public void postSurfaceSizeChanged(AviaFrameSize size) {
        postEvent(new SurfaceSizeChangedEvent(size));
    }

    public void postVolume(long volume) {
        postEvent(new VolumeEvent(volume));
    }

    public void postCaptionData(CueGroup cues) {
        postEvent(new CaptionDataEvent(cues));
    }

    public void postId3Data(AviaID3<?> id3) {
        postEvent(new Id3DataEvent(id3));
    }

    public void postId3Metadata(Metadata metadata) {
        postEvent(new Id3MetadataEvent(metadata));
    }

    /**
     * Posts a selected-track change, with a bitrate switch event for video and audio.
     */
    public void postTracksChanged(AviaTrackSelection.TrackSelectionTypeEnum trackType, AviaFormat format) {
        postEvent(new TracksChangedEvent(trackType, format));
        // Bitrate events need a positive bitrate. Video switches are also counted in the
        // statistics. Captions get only TracksChangedEvent.
        if (format != null && format.getBitrate() > 0) {
            if (trackType == AviaTrackSelection.TrackSelectionTypeEnum.VIDEO) {
                AviaPlayerInfo.Statistics statistics = playerInfo.getStatistics();
                statistics.setBitrateSwitchCount(statistics.getBitrateSwitchCount() + 1);
                postEvent(new BitrateSwitchVideoEvent(format.getBitrate()));
            } else if (trackType == AviaTrackSelection.TrackSelectionTypeEnum.AUDIO) {
                postEvent(new BitrateSwitchAudioEvent(format.getBitrate()));
            }
        }
    }

    public void postLiveEdgeChange(boolean liveEdge) {
        postEvent(new LiveEdgeChangeEvent(liveEdge));
    }

    public void postLiveToVod(String manifestUri) {
        // The type switches before posting, so the event's snapshot already shows VOD.
        _setContentType(ContentType.VOD);
        postEvent(new LiveToVodEvent(manifestUri));
    }

    public void postAutoReload() {
        _incrementAutoReloadCount();
        // The payload is the count after incrementing. For example, the third reload posts 3.
        postEvent(new AutoReloadEvent((long) playbackCounts.autoReloadCount));
    }

    public void postUriLoadStart(Uri uri) {
        // A null URI posts a null payload.
        postEvent(new UriLoadStartEvent(uri != null ? uri.toString() : null));
    }

    public void postUriLoadEnd(Uri uri) {
        postEvent(new UriLoadEndEvent(uri != null ? uri.toString() : null));
    }

    public void postThumbnailStart(String uri) {
        postEvent(new ThumbnailStartEvent(uri));
    }

    public void postThumbnailEnd() {
        postEvent(new ThumbnailEndEvent());
    }

    public void postThumbnailError() {
        postEvent(new ThumbnailErrorEvent());
    }

    public void postThumbnailReady(int count) {
        postEvent(new ThumbnailReadyEvent(count));
    }

    public void postThumbnailData(AviaThumbnail thumbnail) {
        postEvent(new ThumbnailDataEvent(thumbnail));
    }

    public void postAdPodCuePointsReady(List<AviaAdPod> adPods) {
        // The list is copied, so later changes to the caller's list do not alter the event.
        postEvent(new AdPodCuePointsReadyEvent(new ArrayList<>(adPods)));
    }

    public void postAdPodStart(AviaAdPod adPod) {
        postEvent(new AdPodStartEvent(adPod));
    }

    public void postAdPodEnd(AviaAdPod adPod) {
        postEvent(new AdPodEndEvent(adPod));
    }

    public void postAdLoad(long loadTime) {
        postEvent(new AdLoadEvent(loadTime));
    }

    public void postAdStart(AviaAd ad) {
        postEvent(new AdStartEvent(ad));
    }

    public void postAdEnd(AviaAd ad) {
        postEvent(new AdEndEvent(ad));
    }

    public void postAdError(AviaAd ad) {
        postEvent(new AdErrorEvent(ad));
    }

    public void postAdSkip(AviaAd ad) {
        postEvent(new AdSkipEvent(ad));
    }

    public void postAdClick(AviaAd ad) {
        postEvent(new AdClickEvent(ad));
    }

    public void postAdTap(AviaAd ad) {
        postEvent(new AdTapEvent(ad));
    }

    public void postAdQuartileFirst(AviaAd ad) {
        postEvent(new AdQuartileFirstEvent(ad));
    }

    public void postAdQuartileSecond(AviaAd ad) {
        postEvent(new AdQuartileSecondEvent(ad));
    }

    public void postAdQuartileThird(AviaAd ad) {
        postEvent(new AdQuartileThirdEvent(ad));
    }

    public void postAdSkippableStateChange() {
        // Carries the current ad from player info, not one passed in by the caller.
        postEvent(new AdSkippableStateChangeEvent(playerInfo.getAd()));
    }

    // endregion

    /**
     * The player info's view of the base player. Off the main thread the last values read on it
     * are returned.
     */
    private class InfoSource implements AviaPlayerInfo.Source {
        /**
         * Each main-thread read refreshes the cache. Elsewhere, and after release, the cached ms
         * value or -1 is returned.
         */
        @Override
        public long getAbsolutePosition() {
            ExoPlayer player = basePlayer;
            if (player != null && isAppThread()) {
                lastPosition = player.getCurrentPosition();
            }
            return lastPosition;
        }

        @Override
        public long getAbsoluteDuration() {
            ExoPlayer player = basePlayer;
            if (player != null && isAppThread()) {
                long duration = player.getDuration();
                // An unknown duration is cached as -1.
                lastDuration = duration == C.TIME_UNSET ? -1 : duration;
            }
            return lastDuration;
        }

        @Override
        public long getBufferSize() {
            ExoPlayer player = basePlayer;
            if (player != null && isAppThread()) {
                lastBufferedPosition = player.getBufferedPosition();
                // On the main thread this returns the total buffered duration, and also caches the
                // buffered position that the fallback below needs.
                return player.getTotalBufferedDuration();
            }
            // Off the main thread the result is buffered position minus position. For example,
            // 130000 - 120000 = 10000 ms, or -1 if either value is unknown.
            return lastBufferedPosition > -1 && lastPosition > -1 ? lastBufferedPosition - lastPosition : -1;
        }

        @Override
        public long getBufferDuration() {
            long duration = getAbsoluteDuration();
            ExoPlayer player = basePlayer;
            if (player != null && isAppThread()) {
                lastBufferedPosition = player.getBufferedPosition();
            }
            // Returns the duration when positive, otherwise the buffered position. A live item
            // with unknown duration therefore reports how far it has buffered.
            return duration > 0 ? duration : lastBufferedPosition;
        }

        @Override
        public boolean isPlaying() {
            // Goes through AviaPlayer.isPlaying, which can answer on any thread.
            return AviaPlayer.this.isPlaying();
        }

        @Override
        public boolean isBuffering() {
            return playbackStates.buffering;
        }

        @Override
        public com.zalravio.android.avia.player.player.resource_provider.dao.AviaResourceProviderInterface getResourceProvider() {
            return resourceProvider;
        }
    }
}
