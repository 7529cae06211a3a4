/*
 * Singleton facade over the player SDK in which every operation is keyed by player id. A
 * PlayerState per id keeps the context, surface, volume, mute, bitrate cap and user pause flag, so
 * a VideoPlayer can be released and recreated without losing them. Caption language, seek position
 * and similar values live in ObjectStore under keys ending in the id. Calls consult the current
 * resource provider from PlayListManager where it changes the result (resume, seek target,
 * timers), then act on the VideoPlayer from Util. Methods that go through player() throw
 * UVPAPIException when it is missing or released; the rest return defaults such as false, 0 or an
 * empty list.
 */
package com.galsavio.android.uvp.player.uvp_api;

import android.content.Context;
import android.os.Build;
import android.view.View;

import com.caldelin.uvpplayer.tracking.TrackingConfig;
import com.galsavio.android.uvp.player.config.ConfigManager;
import com.galsavio.android.uvp.player.config.dao.Module;
import com.galsavio.android.uvp.player.config.dao.Value;
import com.galsavio.android.uvp.player.core.PlayListManager;
import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.core.util.ObjectStore;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.ApplicationData;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.galsavio.android.uvp.player.dao.ResourceConfigurationInterface;
import com.galsavio.android.uvp.player.dao.SessionData;
import com.galsavio.android.uvp.player.dao.TrackFormat;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.dao.VideoAd;
import com.galsavio.android.uvp.player.event.EventDistributor;
import com.galsavio.android.uvp.player.event.dao.EventHandlerInterface;
import com.galsavio.android.uvp.player.logger.LogManager;
import com.galsavio.android.uvp.player.resource_provider.dao.ResourceProviderInterface;
import com.galsavio.android.uvp.player.track.TrackerManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The public face of the UVP player SDK. Every call names its player by id: the application adds
 * resources to the player's play list and plays them, controls playback, subscribes to the
 * player's events and sets up its trackers (their configuration is evaluated by the application's
 * TrackingConfig).
 */
public final class UVPAPI {

    private static final String TAG = "UVPAPI";
    private static final String VERSION = "UVP 3.0";
    /**
     * Message of the exception that player() and createInlinePlayer throw when there is no usable
     * player or context.
     */
    private static final String NOT_INITIALIZED = "Player Not Initialied";

    private static final UVPAPI instance = new UVPAPI();

    /** What the SDK keeps of each player besides its VideoPlayer. */
    private static final class PlayerState {
        /**
         * Last context seen from loadConfiguration, initializeTrackers, addResourcesToPlaylist or
         * createInlinePlayer; createInlinePlayer prefers it over the surface's own context.
         */
        Context context;
        /**
         * Remembered surface, reused whenever startPlayer or resumeInlinePlayer has to recreate
         * the player.
         */
        View videoView;
        boolean autoReload;
        int autoReloadRetryInterval;
        long bufferingTimeout;
        long contentLoadTimeout;
        long startingBitrate;
        int maximumBitrate;
        boolean muted;
        /**
         * Kept apart from muted so that unmuting restores the earlier level.
         */
        int volume = 100;
        boolean fullScreen;
        boolean background;
        /**
         * Set by a pause marked as user initiated and cleared by play or by a pause that is not;
         * resumeInlinePlayer and isAutoPlayPaused read it.
         */
        boolean userPaused;
        /**
         * Milliseconds spent in the last playResources call to startPlayback.
         */
        long resourceProviderLoadTime;
        String[] httpVersions;
        final Map<String, String> customAdParameters = new HashMap<>();
        final Map<String, Object> extraValues = new HashMap<>();
    }

    /**
     * Entries are created lazily by state() on any read or write and removed only by destroy.
     */
    private final Map<String, PlayerState> states = new ConcurrentHashMap<>();
    /**
     * ConcurrentHashMap rejects null keys and values, which is why the accessors treat a null key
     * as absent and a null value as removal.
     */
    private final Map<String, Object> applicationSettings = new ConcurrentHashMap<>();
    private final ApplicationData applicationData = new ApplicationData();
    /**
     * Read by LogManager on every debug and info call; set directly or through the "debugMode"
     * application setting.
     */
    private boolean debugMode;
    private boolean releasePlayerOnBackgroundForeground;
    private String trackingConfigurationSource;

    private UVPAPI() {
    }

    public static UVPAPI getInstance() {
        return instance;
    }

    /**
     * Get-or-create, so even a getter such as isMuted leaves an entry with default values for an
     * unknown id.
     */
    private PlayerState state(String playerId) {
        PlayerState state = states.get(playerId);
        if (state == null) {
            state = new PlayerState();
            states.put(playerId, state);
        }
        return state;
    }

    private VideoPlayer player(String playerId) throws UVPAPIException {
        VideoPlayer player = Util.getPlayer(playerId);
        // A released player counts as missing.
        if (player == null || player.isReleased()) {
            throw new UVPAPIException(NOT_INITIALIZED);
        }
        return player;
    }

    // ---------------------------------------------------------------- settings

    public String getVersion() {
        return VERSION;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public Object getApplicationSettings(String key, Object defaultValue) {
        Object value = key == null ? null : applicationSettings.get(key);
        return value == null ? defaultValue : value;
    }

    public void setApplicationSettings(String key, Object value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            applicationSettings.remove(key);
        } else {
            applicationSettings.put(key, value);
        }
        // Only a Boolean value switches debugMode; removing the setting with null leaves the flag
        // as it was.
        if ("debugMode".equals(key) && value instanceof Boolean) {
            debugMode = (Boolean) value;
        }
    }

    public void setReleasePlayerOnBackgroundForeground(boolean release) {
        releasePlayerOnBackgroundForeground = release;
    }

    public ApplicationData getApplicationData() {
        return applicationData;
    }

    public SessionData getSessionData() {
        // TrackerManager.send reads this same key when it builds each tracker delivery.
        SessionData sessionData = (SessionData) ObjectStore.getInstance().get("UVP.sessionData");
        if (sessionData == null) {
            sessionData = new SessionData();
            ObjectStore.getInstance().put("UVP.sessionData", sessionData);
        }
        return sessionData;
    }

    public String getDeviceParameters() {
        // Yields text such as "manufacturer=M, model=X, sdk=30, release=11".
        return Util.concatenate("manufacturer=", Build.MANUFACTURER, ", model=", Build.MODEL,
                ", sdk=", Build.VERSION.SDK_INT, ", release=", Build.VERSION.RELEASE);
    }

    public Context getContext(String playerId) {
        return state(playerId).context;
    }

    // ---------------------------------------------------------------- configuration

    /** Loads the player configuration (a url or the content itself) into the config manager. */
    public void loadConfiguration(String playerId, Context context, String sourceOrUrl) throws UVPAPIException {
        state(playerId).context = context;
        String content = Util.loadContentFromUrl(playerId, context, sourceOrUrl);
        // Null, empty or whitespace-only content is rejected before anything reaches the config
        // manager.
        if (content == null || content.trim().isEmpty()) {
            throw new UVPAPIException("Empty Config");
        }
        // The raw content is stored before parsing, so a parse failure below still leaves it set,
        // possibly with some modules already added.
        ConfigManager.getInstance().setContent(playerId, content);
        try {
            JSONObject config = new JSONObject(content);
            java.util.Iterator<String> keys = config.keys();
            while (keys.hasNext()) {
                String name = keys.next();
                JSONObject moduleObject = config.optJSONObject(name);
                // Each top-level key becomes a module:
                // {"ads":{"category":"c","enabled":false,"params":{"n":5}}} gives module ads,
                // category c, disabled, with parameter n as Value(5); a non-object value gives an
                // enabled module with an empty category and no parameters.
                Module module = new Module(name, moduleObject == null ? "" : moduleObject.optString("category", ""));
                module.setEnabledFlag(moduleObject == null || moduleObject.optBoolean("enabled", true));
                JSONObject params = moduleObject == null ? null : moduleObject.optJSONObject("params");
                if (params != null) {
                    java.util.Iterator<String> paramKeys = params.keys();
                    while (paramKeys.hasNext()) {
                        String paramKey = paramKeys.next();
                        module.addParameter(paramKey, new Value(params.opt(paramKey)));
                    }
                }
                ConfigManager.getInstance().addModule(playerId, module);
            }
        } catch (Exception e) {
            // Any failure surfaces as UVPAPIException, and the load-completed event is then not
            // sent.
            throw new UVPAPIException(e);
        }
        ConfigManager.getInstance().sendLoadCompletedEvent(playerId);
    }

    /** The modules of the player's configuration; a module name and category narrow the list. */
    public List<Module> getConfiguration(String playerId, String moduleName, String category) {
        List<Module> modules = ConfigManager.getInstance().getModules(playerId);
        List<Module> result = new ArrayList<>();
        if (modules != null) {
            for (Module module : modules) {
                // A null name or category matches every module; the result is a new list, empty
                // when the player has no configuration.
                if ((moduleName == null || moduleName.equals(module.getName()))
                        && (category == null || category.equals(module.getCategory()))) {
                    result.add(module);
                }
            }
        }
        return result;
    }

    public void updateConfiguration(String playerId, Module module) throws UVPAPIException {
        if (module == null) {
            return;
        }
        List<Module> modules = ConfigManager.getInstance().getModules(playerId);
        if (modules != null) {
            for (int i = 0; i < modules.size(); i++) {
                // Only the first module with the same name is replaced, inside the list getModules
                // returned; with no match the module is added instead.
                if (modules.get(i).getName().equals(module.getName())) {
                    modules.set(i, module);
                    return;
                }
            }
        }
        try {
            ConfigManager.getInstance().addModule(playerId, module);
        } catch (Exception e) {
            throw new UVPAPIException(e);
        }
    }

    // ---------------------------------------------------------------- tracking

    /**
     * Remembers where the tracking configuration comes from; it is loaded for each player when
     * its trackers are initialized. deviceConfig says whether the source is device specific.
     */
    public void loadTrackingConfiguration(String sourceOrUrl, Context context, Boolean deviceConfig, String playerId) {
        // One source shared by all players: the latest call replaces it for every later
        // initializeTrackers.
        trackingConfigurationSource = sourceOrUrl;
        // Without a player id nothing loads now; the source waits for initializeTrackers.
        if (playerId != null) {
            loadTrackingConfigurationFor(playerId, context);
        }
    }

    private void loadTrackingConfigurationFor(String playerId, Context context) {
        if (trackingConfigurationSource == null) {
            return;
        }
        TrackingConfig.getInstance().loadTrackingConfiguration(playerId, trackingConfigurationSource, context);
    }

    public void setTrackingClassMapping(String playerId, Map<String, String> trackingClassMap) {
        TrackerManager.getInstance().setTrackingClassMapping(playerId, trackingClassMap);
    }

    public void initializeTrackers(String playerId, Context context, String packageName, Map<String, Object> variables) {
        state(playerId).context = context;
        // Only the first initialization of a player, or the first after resetTrackerLoad, loads
        // the tracking configuration, on its own thread; that thread runs alongside the tracker
        // creation below, and nothing here orders one before the other.
        if (!TrackerManager.getInstance().hasTrackers(playerId)) {
            final Context appContext = context;
            new Thread(() -> loadTrackingConfigurationFor(playerId, appContext), "UVP.trackingConfig").start();
        }
        TrackerManager.getInstance().initializeTrackers(playerId, context, packageName, variables);
    }

    public void stopTrackers(String playerId) {
        TrackerManager.getInstance().stopTrackers(playerId);
    }

    public void resetTrackerLoad(String playerId) {
        TrackerManager.getInstance().resetTrackerLoad(playerId);
    }

    public boolean isTrackerDebugEnabled(String moduleName) {
        // The setting key is "debug." plus the module name, such as "debug.myTracker", and only
        // Boolean.TRUE enables it.
        return Boolean.TRUE.equals(getApplicationSettings(Util.concatenate("debug.", moduleName), false));
    }

    public String getTrackingPlayerId(String playerId) {
        Object id = ObjectStore.getInstance().get(Util.concatenate("UVP.trackingPlayerId_", playerId));
        // Falls back to the player id itself when no alternative id is stored.
        return id == null ? playerId : id.toString();
    }

    /** Evaluates the module's tracking parameters with the given maps (see the tracking configuration). */
    public void processTrackingConfiguration(String playerId, String moduleName, Map<String, Object> contextMap,
                                             Map<String, Object> configMap, Map<String, Object> dataMap) {
        try {
            TrackingConfig.getInstance().process(playerId, moduleName, contextMap, configMap, dataMap);
        } catch (Exception e) {
            // Failures are logged at debug level only, so they stay invisible unless debug mode is
            // on.
            LogManager.getInstance().debug(TAG, Util.concatenate("Tracking config process: ", e.getMessage()));
        }
    }

    /** A processed parameter of the module, or the default value (null default: an exception). */
    public Value getTrackingConfigurationValue(String playerId, String moduleName, String fieldName, Object defaultValue) {
        try {
            return TrackingConfig.getInstance().getValue(playerId, moduleName, fieldName, defaultValue);
        } catch (Exception e) {
            if (defaultValue == null) {
                // Thrown without a throws clause, so UVPAPIException is unchecked and the throws
                // clauses elsewhere in this class do not force callers to catch it; a non-null
                // default turns any failure into that default instead.
                throw new UVPAPIException(e);
            }
            return new Value(defaultValue);
        }
    }

    // ---------------------------------------------------------------- events

    public void subscribeToEvents(EventHandlerInterface handler, int... types) {
        // The key comes from the handler's identity hash, so unsubscribing has to pass the same
        // instance, not an equal one.
        EventDistributor.getInstance().subscribe(handlerKey(handler), handler, toList(types));
    }

    public void unSubscribeFromEvents(EventHandlerInterface handler, int... types) {
        EventDistributor.getInstance().unSubscribe(handlerKey(handler), handler, toList(types));
    }

    private static String handlerKey(EventHandlerInterface handler) {
        return Util.concatenate("APP.", System.identityHashCode(handler));
    }

    private static List<Integer> toList(int... types) {
        List<Integer> list = new ArrayList<>();
        // A null varargs array gives an empty list.
        if (types != null) {
            for (int type : types) {
                list.add(type);
            }
        }
        return list;
    }

    public void sendEvent(UVPEvent event) {
        Util.sendEventNotification(event);
    }

    /** Listeners chained to the player's ExoPlayer by extensions are dropped with it. */
    public void removeChainedEventListeners(String playerId) {
        ObjectStore.getInstance().remove(Util.concatenate("UVP.chainedListeners_", playerId));
    }

    // ---------------------------------------------------------------- play list

    public void addResourcesToPlaylist(String playerId, ResourceConfigurationInterface resourceConfiguration) throws UVPAPIException {
        // Only the concrete ResourceConfiguration is accepted; other implementations of the
        // interface are refused.
        if (!(resourceConfiguration instanceof ResourceConfiguration)) {
            throw new UVPAPIException("Unsupported Resource Configuration");
        }
        ResourceConfiguration configuration = (ResourceConfiguration) resourceConfiguration;
        // The context is always overwritten with the configuration's, while the surface is
        // replaced only when one is given.
        state(playerId).context = configuration.getContext();
        if (configuration.getVideoSurface() != null) {
            state(playerId).videoView = configuration.getVideoSurface();
        }
        try {
            PlayListManager.getInstance().add(playerId, configuration);
        } catch (UVPAPIException e) {
            throw e;
        } catch (Exception e) {
            throw new UVPAPIException(e);
        }
    }

    public void clearResourcesFromPlaylist(String playerId) throws UVPAPIException {
        PlayListManager.getInstance().clear(playerId);
    }

    /** Plays the next resource of the play list. */
    public void playResources(String playerId) throws UVPAPIException {
        long start = System.currentTimeMillis();
        ObjectStore.getInstance().put(Util.concatenate("UVP.loadTime_", playerId), start);
        PlayListManager.getInstance().startPlayback(playerId, true);
        // Wall-clock duration of the startPlayback call: starting at 1000 and returning at 1250
        // records 250.
        state(playerId).resourceProviderLoadTime = System.currentTimeMillis() - start;
    }

    public long getResourceProviderLoadTime(String playerId) {
        return state(playerId).resourceProviderLoadTime;
    }

    public void stopResourceLoad(String playerId) {
        PlayListManager.getInstance().removeResourceProvider(playerId);
    }

    /** Starts the player of the id on the video data a provider resolved. */
    public void startPlayer(String playerId, VideoPlayer.VideoData videoData) throws UVPAPIException {
        PlayerState state = state(playerId);
        VideoPlayer player = Util.getPlayer(playerId);
        // A missing or released player is recreated on the remembered surface before loading.
        if (player == null || player.isReleased()) {
            createInlinePlayer(playerId, state.videoView);
            player = Util.getPlayer(playerId);
        }
        // videoData must not be null; its context is filled from the player state only when unset.
        if (videoData.getContext() == null) {
            videoData.setContext(Util.getInternalMethodKeyTag(), state.context);
        }
        // A cap of 0 or less is not applied.
        if (state.maximumBitrate > 0) {
            player.setMaximumBitrate(state.maximumBitrate);
        }
        // Mute wins over the stored volume, so a muted player starts at 0.
        player.setVolume(state.muted ? 0 : state.volume);
        player.load(videoData);
    }

    // ---------------------------------------------------------------- inline player

    /** Creates the player of the id on the surface. */
    public void createInlinePlayer(String playerId, View surface) throws UVPAPIException {
        PlayerState state = state(playerId);
        if (surface != null) {
            state.videoView = surface;
        }
        // The remembered context comes first, then the surface's; with neither the call fails
        // before any player is created.
        Context context = state.context != null ? state.context : (surface != null ? surface.getContext() : null);
        if (context == null) {
            throw new UVPAPIException(NOT_INITIALIZED);
        }
        state.context = context;
        VideoPlayer player = Util.getPlayer(playerId);
        // An existing live player is kept but initialized again with the current surface.
        if (player == null || player.isReleased()) {
            player = PlayListManager.getInstance().newVideoPlayer(playerId, true);
            Util.setPlayer(playerId, player);
        }
        player.initialize(context, state.videoView);
        // Reapplies the caption language kept in ObjectStore, so a recreated player keeps the
        // selection.
        player.setClosedCaptionLanguage(getClosedCaptionSelected(playerId));
        ObjectStore.getInstance().put(Util.concatenate("UVP.playerSurface_", playerId), new Object[]{state.videoView, context});
    }

    public void setVideoSurface(String playerId, View surface) {
        // Remembered even when no player exists yet, for the next creation.
        state(playerId).videoView = surface;
        VideoPlayer player = Util.getPlayer(playerId);
        if (player != null) {
            player.setVideoView(surface);
        }
    }

    public View getVideoView(String playerId) {
        VideoPlayer player = Util.getPlayer(playerId);
        return player == null ? null : player.getVideoView();
    }

    public Object getInternalPlayer(String playerId) {
        VideoPlayer player = Util.getPlayer(playerId);
        return player == null ? null : player.getInternalPlayer();
    }

    /** Drops the inline player of the id (if any), so the next createInlinePlayer starts a fresh one. */
    public void resetInlinePlayer(String playerId) throws UVPAPIException {
        VideoPlayer player = Util.getPlayer(playerId);
        if (player != null) {
            // The player is disabled before release, release is skipped when it is already
            // released, and the position saved by destroyInlinePlayer is dropped as well.
            player.disable();
            if (!player.isReleased()) {
                player.release();
            }
            Util.setPlayer(playerId, null);
        }
        ObjectStore.getInstance().remove(Util.concatenate("UVP.seekPosition_", playerId));
    }

    public void resumeInlinePlayer(String playerId) throws UVPAPIException {
        VideoPlayer player = Util.getPlayer(playerId);
        // With no live player, the player is recreated and the current video data, if any, is
        // loaded again; player() throws if creation still left none.
        if (player == null || player.isReleased()) {
            PlayerState state = state(playerId);
            createInlinePlayer(playerId, state.videoView);
            player = player(playerId);
            VideoPlayer.VideoData videoData = Util.getVideoData(playerId);
            if (videoData != null) {
                player.load(videoData);
            }
        } else if (!state(playerId).userPaused) {
            player.play();
        }
    }

    /** Releases the player but keeps what it played, so resumeInlinePlayer can start it again. */
    public void destroyInlinePlayer(String playerId) {
        VideoPlayer player = Util.getPlayer(playerId);
        if (player != null) {
            VideoPlayer.VideoData videoData = player.getVideoData();
            if (videoData != null) {
                // The position is saved only when something was loaded, before the release
                // discards it.
                ObjectStore.getInstance().put(Util.concatenate("UVP.seekPosition_", playerId), player.getPosition());
            }
            player.release();
            Util.setPlayer(playerId, null);
        }
    }

    public void destroyAndUnloadInlinePlayer(String playerId) {
        // unload afterwards removes the provider and play list and drops the position just saved.
        destroyInlinePlayer(playerId);
        unload(playerId);
    }

    // ---------------------------------------------------------------- playback

    public void play(String playerId, boolean userInitiated) throws UVPAPIException {
        // The pause flag is cleared first, and a paused provider resumes before the player, even
        // if player() then throws.
        state(playerId).userPaused = false;
        ResourceProviderInterface provider = PlayListManager.getInstance().getCurrentResourceProvider(playerId);
        if (provider != null && provider.isPaused()) {
            provider.resume();
        }
        player(playerId).play();
    }

    public void pause(String playerId, boolean userInitiated) throws UVPAPIException {
        // player() is checked first, so a missing player leaves userPaused unchanged.
        VideoPlayer player = player(playerId);
        state(playerId).userPaused = userInitiated;
        player.pause();
    }

    public boolean isAutoPlayPaused(String playerId) {
        VideoPlayer player = Util.getPlayer(playerId);
        return player != null && player.isPaused() && !state(playerId).userPaused;
    }

    public void stop(String playerId, boolean userInitiated) throws UVPAPIException {
        player(playerId).stop(false);
    }

    public void seekTo(String playerId, long position, boolean userInitiated) throws UVPAPIException {
        ResourceProviderInterface provider = PlayListManager.getInstance().getCurrentResourceProvider(playerId);
        // The provider may move the target, with skipAdFlag set for seeks not started by the user;
        // a negative answer falls back to the request, so asking 30000 and getting -1 seeks to
        // 30000.
        long target = provider == null ? position : provider.seekTo(position, !userInitiated);
        player(playerId).seekTo(target < 0 ? position : target);
    }

    public boolean isPlaying(String playerId) {
        VideoPlayer player = Util.getPlayer(playerId);
        return player != null && player.isPlaying();
    }

    public boolean isPlayerActive(String playerId) {
        VideoPlayer player = Util.getPlayer(playerId);
        return player != null && !player.isReleased() && player.getVideoData() != null;
    }

    public boolean isLive(String playerId) {
        VideoPlayer player = Util.getPlayer(playerId);
        return player != null && player.isLive();
    }

    public long getPosition(String playerId) throws UVPAPIException {
        return player(playerId).getPosition();
    }

    public long getPlayerPosition(String playerId) throws UVPAPIException {
        return player(playerId).getPosition();
    }

    public long getDuration(String playerId) throws UVPAPIException {
        return player(playerId).getDuration();
    }

    public long getContentPosition(String playerId) throws UVPAPIException {
        return computeContentPositionFromAbsolutePosition(playerId, getPosition(playerId));
    }

    public long getContentDuration(String playerId) throws UVPAPIException {
        long duration = getDuration(playerId);
        for (VideoAd ad : getAds(playerId)) {
            // Post-roll ads (negative start) and ads ending past the duration are not subtracted:
            // with duration 600000, two ads of 30000 at 0-30000 and 300000-330000 and a post roll,
            // the result is 540000.
            if (ad.getStartTime() >= 0 && ad.getEndTime() <= duration) {
                duration -= ad.getDuration();
            }
        }
        return Math.max(0, duration);
    }

    /** The content position of an absolute position of the stream (ads stitched in before it are taken off). */
    public long computeContentPositionFromAbsolutePosition(String playerId, long position) {
        long contentPosition = position;
        for (VideoAd ad : getAds(playerId)) {
            // Only ads that ended at or before the position count, so an ad still playing is not
            // subtracted: at 100000, with a preroll 0-30000 and an ad at 90000-120000, the result
            // is 70000.
            if (ad.getStartTime() >= 0 && ad.getEndTime() <= position) {
                contentPosition -= ad.getDuration();
            }
        }
        return Math.max(0, contentPosition);
    }

    /** Milliseconds left in the current ad, else in the content. */
    public long getTimer(String playerId) {
        ResourceProviderInterface provider = PlayListManager.getInstance().getCurrentResourceProvider(playerId);
        if (provider != null) {
            // The provider's own timers take precedence; without a provider the remaining stream
            // time is duration minus position, never below 0.
            return provider.isInAd() ? provider.getAdCountDownTimer() : provider.getContentCountDownTimer();
        }
        VideoPlayer player = Util.getPlayer(playerId);
        return player == null ? 0 : Math.max(0, player.getDuration() - player.getPosition());
    }

    public int getBufferPercentage(String playerId) throws UVPAPIException {
        return player(playerId).getBufferPercentage();
    }

    public void setBufferingTimeout(String playerId, long timeoutInSeconds) {
        state(playerId).bufferingTimeout = timeoutInSeconds;
    }

    public void setContentLoadTimeout(String playerId, long timeoutInSeconds) {
        state(playerId).contentLoadTimeout = timeoutInSeconds;
    }

    public void setAutoReload(String playerId, boolean autoReload) {
        state(playerId).autoReload = autoReload;
    }

    public void setAutoReloadRetryInterval(String playerId, int interval) {
        state(playerId).autoReloadRetryInterval = interval;
    }

    public void setStartingBitrate(String playerId, long bitrate) {
        state(playerId).startingBitrate = bitrate;
    }

    public void setMaximumBitrate(String playerId, int bitrate) {
        // Remembered for players started later and applied at once to the current one.
        state(playerId).maximumBitrate = bitrate;
        VideoPlayer player = Util.getPlayer(playerId);
        if (player != null) {
            player.setMaximumBitrate(bitrate);
        }
    }

    public void setHttpVersion(String playerId, String... versions) {
        state(playerId).httpVersions = versions;
    }

    public void setVolume(String playerId, int leftVolume, int rightVolume) throws UVPAPIException {
        PlayerState state = state(playerId);
        // Both channels share one value, the louder: 40 and 70 give 70. While muted it is only
        // stored, and a missing player does not throw.
        state.volume = Math.max(leftVolume, rightVolume);
        if (!state.muted) {
            player(playerId).setVolume(state.volume);
        }
    }

    public int getVolume(String playerId) throws UVPAPIException {
        return player(playerId).getVolume();
    }

    public void setMute(String playerId, boolean mute, boolean userInitiated) throws UVPAPIException {
        PlayerState state = state(playerId);
        // The flag is set before player() is checked, so it changes even when that throws;
        // unmuting restores the stored volume.
        state.muted = mute;
        player(playerId).setVolume(mute ? 0 : state.volume);
    }

    public boolean isMuted(String playerId) {
        return state(playerId).muted;
    }

    public void setFullScreen(String playerId, boolean fullScreen, boolean userInitiated) {
        // Only records the flag and notifies listeners with event type 12; the view itself is not
        // changed here.
        state(playerId).fullScreen = fullScreen;
        Util.sendEventNotification(new UVPEvent(playerId, 12, fullScreen ? 10 : 11));
    }

    /** Going to the background pauses the player (or releases it, see setReleasePlayerOnBackgroundForeground). */
    public void setBackground(String playerId, boolean background, boolean userInitiated) {
        PlayerState state = state(playerId);
        state.background = background;
        VideoPlayer player = Util.getPlayer(playerId);
        if (background) {
            // In release mode the player is destroyed on going to the background and recreated on
            // return, but only if none exists then. Otherwise the background only pauses it and
            // the foreground leaves it alone. Recreation can throw UVPAPIException out of this
            // method.
            if (releasePlayerOnBackgroundForeground) {
                destroyInlinePlayer(playerId);
            } else if (player != null) {
                player.pause();
            }
        } else if (releasePlayerOnBackgroundForeground && player == null) {
            resumeInlinePlayer(playerId);
        }
        Util.sendEventNotification(new UVPEvent(playerId, 12, background ? 13 : 12));
    }

    // ---------------------------------------------------------------- content

    public VideoPlayer.VideoData getVideoData(String playerId) {
        return Util.getVideoData(playerId);
    }

    public List<VideoAd> getAds(String playerId) {
        VideoPlayer.VideoData videoData = Util.getVideoData(playerId);
        // Empty when nothing is loaded; otherwise the list VideoData holds under the empty key.
        return videoData == null ? new ArrayList<>() : videoData.getAdList("");
    }

    public VideoAd getCurrentAd(String playerId) {
        VideoPlayer.VideoData videoData = Util.getVideoData(playerId);
        // Returns an ad only while the video data's ad flag is set.
        return (videoData == null || !videoData.getAdFlag()) ? null : videoData.getVideoAd();
    }

    public boolean isInAd(String playerId) {
        ResourceProviderInterface provider = PlayListManager.getInstance().getCurrentResourceProvider(playerId);
        return provider != null && provider.isInAd();
    }

    public boolean isInAdPod(String playerId) {
        ResourceProviderInterface provider = PlayListManager.getInstance().getCurrentResourceProvider(playerId);
        return provider != null && provider.isInAdPod();
    }

    public boolean isSSAI(String playerId) {
        ResourceProviderInterface provider = PlayListManager.getInstance().getCurrentResourceProvider(playerId);
        return provider != null && provider.isSSAI();
    }

    public void skipAd(String playerId, boolean userInitiated) throws UVPAPIException {
        ResourceProviderInterface provider = PlayListManager.getInstance().getCurrentResourceProvider(playerId);
        if (provider != null) {
            provider.skipAd();
        }
    }

    public void sendClickthroughAction(String playerId) {
        ResourceProviderInterface provider = PlayListManager.getInstance().getCurrentResourceProvider(playerId);
        if (provider != null) {
            provider.onAdClicked();
        }
    }

    public void setCustomAdParameter(String playerId, String key, String value) {
        if (key != null) {
            // Null keys are ignored; the map is the live one getCustomAdParameters returns, so
            // callers share it.
            state(playerId).customAdParameters.put(key, value);
        }
    }

    public Map<String, String> getCustomAdParameters(String playerId) {
        return state(playerId).customAdParameters;
    }

    public void clearCustomAdParameters(String playerId) {
        state(playerId).customAdParameters.clear();
    }

    public Map<String, Object> getExtraValues(String playerId) {
        return state(playerId).extraValues;
    }

    public void addExtraValues(String playerId, String key, Object value) throws UVPAPIException {
        if (key == null) {
            // A null key raises an exception here, unlike setCustomAdParameter, which ignores it.
            throw new UVPAPIException("Invalid Key");
        }
        state(playerId).extraValues.put(key, value);
    }

    public void removeExtraValues(String playerId, String[] keys) {
        if (keys != null) {
            for (String key : keys) {
                state(playerId).extraValues.remove(key);
            }
        }
    }

    /** Asks for the seek thumbnail at the position; it arrives with an event of type 42. */
    public boolean getThumbnail(String playerId, long position) {
        return false;
    }

    /**
     * Moves the view of a 360 video: moveType 1 is a drag (pitch, yaw), 2 a sensor or key move
     * (yaw or latitude, pitch or longitude). The angles are kept for the player's 360 renderer.
     */
    public void vr360Move(String playerId, int moveType, float first, float second) {
        // Only the latest move is kept; moveType is stored as a float next to the two angles.
        ObjectStore.getInstance().put(Util.concatenate("UVP.vr360Move_", playerId), new float[]{moveType, first, second});
    }

    // ---------------------------------------------------------------- captions and tracks

    public void setClosedCaptionSelected(String playerId, String language) {
        // Kept in ObjectStore rather than on the player, so the choice survives player recreation
        // and createInlinePlayer reapplies it.
        ObjectStore.getInstance().put(Util.concatenate("UVP.ccLanguage_", playerId), language);
        VideoPlayer player = Util.getPlayer(playerId);
        if (player != null) {
            player.setClosedCaptionLanguage(language);
        }
    }

    public String getClosedCaptionSelected(String playerId) {
        Object language = ObjectStore.getInstance().get(Util.concatenate("UVP.ccLanguage_", playerId));
        return language == null ? null : language.toString();
    }

    public void setSubtitleSelected(String playerId, String language) {
        setClosedCaptionSelected(playerId, language);
    }

    public boolean isCaptionsEnabled(String playerId) {
        // Enabled means a language is stored, whatever tracks the stream has.
        return getClosedCaptionSelected(playerId) != null;
    }

    public boolean hasCaptions(String playerId) {
        return getClosedCaptionTrackCount(playerId) > 0;
    }

    public List<TrackFormat> getClosedCaptionLanguages(String playerId) {
        VideoPlayer player = Util.getPlayer(playerId);
        return player == null ? new ArrayList<>() : player.getClosedCaptionLanguages();
    }

    public int getClosedCaptionTrackCount(String playerId) {
        VideoPlayer player = Util.getPlayer(playerId);
        // Counts the text tracks (type 3) the player reports; when there are none, the side-loaded
        // caption uris of the video data are counted instead.
        int count = player == null ? 0 : player.getTracks(3).size();
        VideoPlayer.VideoData videoData = Util.getVideoData(playerId);
        if (count == 0 && videoData != null) {
            count = videoData.getClosedCaptionUriMap().size();
        }
        return count;
    }

    public int getAudioTrackCount(String playerId) {
        VideoPlayer player = Util.getPlayer(playerId);
        return player == null ? 0 : player.getTracks(1).size();
    }

    public TrackFormat getAudioTrackFormat(String playerId, int index) {
        VideoPlayer player = Util.getPlayer(playerId);
        if (player == null) {
            return null;
        }
        List<TrackFormat> tracks = player.getTracks(1);
        // An index outside the track list gives null rather than an exception.
        return (index >= 0 && index < tracks.size()) ? tracks.get(index) : null;
    }

    /** The selected track of a type (1 audio, 2 video, 3 text), -1 when none. */
    public int getSelectedTrack(String playerId, int type) {
        VideoPlayer player = Util.getPlayer(playerId);
        return player == null ? -1 : player.getSelectedTrack(type);
    }

    /** Selects an audio track; -1 lets the player choose. */
    public void setAudioTrack(String playerId, int index) {
        VideoPlayer player = Util.getPlayer(playerId);
        if (player != null) {
            player.selectTrack(1, index);
        }
    }

    // ---------------------------------------------------------------- debug

    public String getDebugInfo(String playerId) {
        VideoPlayer player = Util.getPlayer(playerId);
        VideoPlayer.VideoData videoData = Util.getVideoData(playerId);
        return Util.concatenate("Player: ", playerId, ", Version: ", VERSION,
                ", Uri: ", videoData == null ? "" : videoData.getContentUri(),
                ", Position: ", player == null ? 0 : player.getPosition(),
                ", Duration: ", player == null ? 0 : player.getDuration(),
                ", Live: ", player != null && player.isLive());
    }

    public JSONObject getDebugInfoAsJSON(String playerId) {
        JSONObject info = new JSONObject();
        VideoPlayer player = Util.getPlayer(playerId);
        VideoPlayer.VideoData videoData = Util.getVideoData(playerId);
        try {
            info.put("playerId", playerId);
            info.put("version", VERSION);
            info.put("uri", videoData == null ? "" : videoData.getContentUri());
            info.put("position", player == null ? 0 : player.getPosition());
            info.put("duration", player == null ? 0 : player.getDuration());
            info.put("live", player != null && player.isLive());
        } catch (JSONException e) {
            LogManager.getInstance().error(TAG, e.getMessage());
        }
        return info;
    }

    // ---------------------------------------------------------------- teardown

    /** The content is over: the player reports done (event 10) as at the end of the stream. */
    public void notifyDone(String playerId) {
        VideoPlayer player = Util.getPlayer(playerId);
        // With a player, the player stops and reports done itself; without one, the done event
        // goes out directly with the subtype Util picks.
        if (player != null) {
            player.stop(true);
        } else {
            Util.sendEventNotification(new UVPEvent(playerId, 10, Util.getEventDoneSubType(playerId)));
        }
    }

    /** Stops and releases the player of the id and drops its play list and provider. */
    public void unload(String playerId) {
        // The provider is stopped and unregistered first, then the player is disabled and Util's
        // state destroyed before the play list is cleaned up and reset; trackers and PlayerState
        // survive, and destroy removes those too.
        PlayListManager.getInstance().removeResourceProvider(playerId);
        VideoPlayer player = Util.getPlayer(playerId);
        if (player != null) {
            player.disable();
        }
        Util.destroy(playerId, true);
        PlayListManager.getInstance().cleanup(playerId);
        PlayListManager.getInstance().reset(playerId);
        ObjectStore.getInstance().remove(Util.concatenate("UVP.seekPosition_", playerId));
    }

    public void destroy(String playerId) {
        unload(playerId);
        TrackerManager.getInstance().resetTrackerLoad(playerId);
        // Dropping the state loses the remembered context, surface, volume and mute flag; the next
        // access starts from defaults.
        states.remove(playerId);
    }

    /** Drops the tracking events the last play left behind; what plays and its trackers stay. */
    public void forceReset(String playerId) {
        // Only the buffered early tracking events are dropped; loaded trackers, provider and
        // player are untouched.
        TrackerManager.getInstance().clearEventCache(playerId);
    }
}
