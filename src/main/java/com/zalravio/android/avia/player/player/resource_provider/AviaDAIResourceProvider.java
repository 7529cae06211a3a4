/*
 * Plays a server-side ad-inserted stream through the IMA SDK stream API and reports its ads and
 * content to the AVIA player. start optionally probes the configured domains, then loadDAI runs on
 * the main thread: it builds SDK settings, rendering settings and a live, pod-serving or VOD
 * stream request, and hands the request to an ads loader. The inner Listener receives the stream
 * manager and turns SDK ad events into the player's ad-pod, ad and content events. For VOD pod
 * serving it also fetches the manifest URL and the break list over HTTP. The anonymous
 * VideoStreamPlayer's loadUrl starts the real player, and a player event listener tracks duration,
 * progress, bitrate and ID3 data and seeks past watched pods. adPodList and the inAdPod, inAd and
 * inContent flags are the state that all of these paths share, and stop together with cleanupDAI
 * releases the SDK objects.
 */
package com.zalravio.android.avia.player.player.resource_provider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdError;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRenderingSettings;
import com.google.ads.interactivemedia.v3.api.CompanionAd;
import com.google.ads.interactivemedia.v3.api.CuePoint;
import com.google.ads.interactivemedia.v3.api.FriendlyObstructionPurpose;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.StreamDisplayContainer;
import com.google.ads.interactivemedia.v3.api.StreamManager;
import com.google.ads.interactivemedia.v3.api.StreamRequest;
import com.google.ads.interactivemedia.v3.api.UiElement;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer;
import com.google.common.collect.ImmutableList;
import com.zalravio.android.avia.common.ContentType;
import com.zalravio.android.avia.common.DrmType;
import com.zalravio.android.avia.common.dao.AviaID3;
import com.zalravio.android.avia.common.dao.AviaID3Type;
import com.zalravio.android.avia.common.event.EventListener;
import com.zalravio.android.avia.common.logging.AviaLog;
import com.zalravio.android.avia.common.util.AviaOkHttpClientProvider;
import com.zalravio.android.avia.common.util.AviaTime;
import com.zalravio.android.avia.player.dao.AviaBaseResourceConfiguration;
import com.zalravio.android.avia.player.dao.AviaPlayerInfo;
import com.zalravio.android.avia.player.dao.DAIResourceConfiguration;
import com.zalravio.android.avia.player.dao.ad.AviaAd;
import com.zalravio.android.avia.player.dao.ad.AviaAdPod;
import com.zalravio.android.avia.player.dao.ad.AviaAdPodType;
import com.zalravio.android.avia.player.dao.ad.AviaCompanionAd;
import com.zalravio.android.avia.player.dao.error.AviaError;
import com.zalravio.android.avia.player.event.AviaEvent;
import com.zalravio.android.avia.player.event.BasePlayerEndEvent;
import com.zalravio.android.avia.player.event.BitrateSwitchAudioEvent;
import com.zalravio.android.avia.player.event.BitrateSwitchVideoEvent;
import com.zalravio.android.avia.player.event.ContentStartEvent;
import com.zalravio.android.avia.player.event.DurationReadyEvent;
import com.zalravio.android.avia.player.event.Id3DataEvent;
import com.zalravio.android.avia.player.event.InternalPlayerEndEvent;
import com.zalravio.android.avia.player.event.ManifestUpdateEvent;
import com.zalravio.android.avia.player.event.ProgressEvent;
import com.zalravio.android.avia.player.event.ResourceProviderEndEvent;
import com.zalravio.android.avia.player.player.core.AviaPlayer;
import com.zalravio.android.avia.player.player.core.dao.AviaMediaAsset;
import com.zalravio.android.avia.player.player.exception.AviaResourceProviderException;
import com.zalravio.android.avia.player.player.extension.DomainChecker;
import com.zalravio.android.avia.player.player.extension.dao.AviaCuePoint;
import com.zalravio.android.avia.player.player.resource_provider.dao.AviaResourceProviderAdSkippableInterface;
import com.zalravio.android.avia.player.player.util.AviaUtil;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one stream, because start stores the player, context and configuration in
 * fields that every later callback reads. Pod start times in adPodList are converted to content
 * time before they are stored, while the player reports stream time that includes the stitched
 * ads. Most position methods therefore convert between the two, either with the SDK stream manager
 * or, for pod serving, with the pod durations summed here.
 */
public class AviaDAIResourceProvider implements AviaResourceProviderAdSkippableInterface {

    /**
     * Passed to AviaUtil.replaceAdTokens for every non-null ad parameter value before the
     * parameters are attached to a non-pod-serving request.
     */
    private final int RANDOM_TOKEN_LENGTH = 12;
    /**
     * Milliseconds given to the rendering settings as the ad video load timeout, here 60 seconds.
     */
    private final int AD_LOAD_TIMEOUT = 60000;
    private final boolean CLIENT_SIDE = false;
    /**
     * Default snap-forward gap in milliseconds, used when the configured adSnapForwardDuration is
     * negative. A watched pod starting at 30000 with duration 15000 sends playback to 30000 +
     * 15000 + 2000 = 47000.
     */
    private final long AD_SNAP_FORWARD_OFFSET = 2000;
    /**
     * Default snap-back gap in milliseconds, used when the configured adSnapBackDuration is
     * negative. A seek past an unwatched pod at 60000 lands at 60000 - 10000 = 50000, so the pod
     * plays before the requested point.
     */
    private final long AD_SNAP_OFFSET = 10000;
    private final boolean TEST_ON_STREAM_ERROR_RETRY = false;

    private Context context;
    private AviaPlayer player;
    private Listener listener;
    private OkHttpClient okHttpClient;
    private DAIResourceConfiguration resourceConfiguration;

    /**
     * True between handleAdBreakStarted and handleAdBreakEnded. getContentPosition, the ad getters
     * and all per-ad handlers check it.
     */
    private boolean inAdPod;
    /**
     * True from handleAdStarted until adCompleted or skipAd, so the quartile, click and tap
     * handlers post events only while an ad is actually running.
     */
    private boolean inAd;
    /**
     * Tracks whether a content start has been posted without a matching content end, so content
     * start and end events alternate with ad breaks and are never posted twice.
     */
    private boolean inContent;
    /**
     * Set when seek redirects a jump to an unwatched pod. While it is set, further seeks are
     * ignored; the end of a break or stop clears it.
     */
    private boolean isInAdSnap;
    /**
     * Copy of the retry-on-stream-error option. It is cleared on the first load or play ad error
     * and when a stream URL arrives, so a stream is re-requested at most once.
     */
    private boolean retry;
    /**
     * Written on the HTTP callback thread and inside main-thread runnables, and read from delayed
     * handler tasks; volatile makes each write visible to the other threads.
     */
    private volatile boolean fastStartPodServingCuesLoaded;
    private volatile boolean isFastStartPodServing;
    /**
     * Live pod limit in seconds, taken from the SDK pod info in createAdPod and reset to 0 when a
     * break ends. play compares the pause length against it.
     */
    private double maxPodDuration;
    private int fastStartPodServingBumperDuration;
    /**
     * Index handed to each new live pod; loadDAI resets it to 0 for a live request.
     */
    private int livePodIndex;
    /**
     * AviaTime.now() at the last pause. onAdsManagerLoaded sets it to -1, and play ignores that
     * value.
     */
    private long pauseTime;
    /**
     * Last value returned by getContentPosition. It is the fallback when there is no player or no
     * stream manager yet.
     */
    private long lastPosition;
    private long adLoadTime;
    private long lastLiveAdPositionTime;
    /**
     * Content position captured when a break starts; getContentPosition reports it for as long as
     * a VOD pod is running.
     */
    private long adPodContentPosition;
    /**
     * Absolute stream position when the current VOD ad started; getAdPosition subtracts it.
     * adCompleted resets it to -1.
     */
    private long adStartPosition;
    /**
     * Live ad position in milliseconds, built up from the wall-clock time between AD_PROGRESS
     * events while the player is playing.
     */
    private long liveAdPosition;
    /**
     * Requested VOD resume point in content time. getContentPosition reports it until a
     * ContentStartEvent clears it, because the stream position is not meaningful before playback
     * has begun.
     */
    private long resumePosition;
    /**
     * seekPosition is the stream-time target of a seek that was redirected to an unwatched pod,
     * and -1 when there is none; handleAdBreakEnded performs it after the pod. streamDuration
     * stays -1 until a DurationReadyEvent and decides which cue points count as post-rolls.
     */
    private long seekPosition = -1, streamDuration = -1;
    private AviaAd currentAd;
    private AviaAdPod currentAdPod;
    private String manifestUri;
    private String streamUrl;
    private String fastStartPodServingMetadataUrl;
    /**
     * Last stream position and duration from a ProgressEvent, which getContentProgress reports to
     * the SDK.
     */
    private VideoProgressUpdate contentProgress;
    private EventListener<AviaEvent<?>> playerEventListener;

    /**
     * Static, so initializeIMA, the two-argument constructor or loadDAI set one factory that every
     * instance shares.
     */
    private static ImaSdkFactory daiFactory;
    private com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer videoStreamPlayer;
    private StreamManager daiStreamManager;
    private AdsLoader daiAdsLoader;
    private StreamRequest request;
    private StreamDisplayContainer streamDisplayContainer;
    private ImaSdkSettings settings;
    private AdsRenderingSettings daiAdsRenderingSettings;

    /**
     * Callbacks the SDK registers through addCallback. Id3DataEvent delivers timed text to each of
     * them, and cleanupDAI unregisters them.
     */
    private final List<com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer.VideoStreamPlayerCallback> videoStreamPlayerCallbacks = new ArrayList<>();
    /**
     * Known ad pods in list order. Several loops stop at the first pod beyond a position, so they
     * expect ascending start times.
     */
    private final List<AviaAdPod> adPodList = new ArrayList<>();

    private static final String AD_PERIOD_ID_TOKEN = "-AD-";
    /**
     * The three template placeholders are replaced in the configured asset URL format by
     * loadPodServingStream to build the pod-serving request URL.
     */
    private static final String POD_SERVING_TEMPLATE_STREAM_ID_PLACEHOLDER = "{DAI_STREAM_ID}";
    private static final String POD_SERVING_TEMPLATE_FORMAT_PLACEHOLDER = "{FORMAT}";
    private static final String POD_SERVING_TEMPLATE_VIDEO_ID_PLACEHOLDER = "{VIDEO_ID}";
    /**
     * JSON keys: the first two are added to the pod-serving request body, the next four are read
     * from its response, and the last four are read from each break entry.
     */
    private static final String POD_SERVING_KEY_CONTENT_SOURCE_ID = "cmsid";
    private static final String POD_SERVING_KEY_VIDEO_ID = "vid";
    private static final String POD_SERVING_KEY_URL = "url";
    private static final String POD_SERVING_KEY_METADATA_URL = "metadataurl";
    private static final String POD_SERVING_KEY_DELAY = "delay";
    private static final String POD_SERVING_KEY_BUMPER_DUR = "bumperdur";
    private static final String POD_SERVING_KEY_BREAKS = "breaks";
    private static final String POD_SERVING_START_TIME = "startTime";
    private static final String POD_SERVING_WATCHED = "watched";
    private static final String POD_SERVING_DURATION = "duration";
    /**
     * Progress checks look one second ahead of the current position, so the seek over a watched
     * pod is issued just before the pod starts rather than after its first frames.
     */
    private static final long WATCHED_AD_POD_CHECK_OFFSET = 1000;

    private static final int MAX_REDIRECTS = 3;
    /**
     * Merged over the configured feature flags by setFeatureFlags whenever the configuration uses
     * pod serving.
     */
    private static final Map<String, String> POD_SERVING_FEATURE_FLAGS = new HashMap<String, String>() {
        {
            put("daiPodVodNoPreflight", "true");
        }
    };

    /**
     * Matched case-insensitively against the public fields of the runtime Ad class in
     * getClickThroughUri.
     */
    private static final String CLICK_URL_FIELD_NAME = "clickThroughUrl";

    /**
     * Leaves the factory and display container unset. loadDAI then takes the SDK singleton factory
     * and builds the container from the configured ad container.
     */
    public AviaDAIResourceProvider() {
    }

    /**
     * Stores the factory in the static field, which affects every instance, and keeps the given
     * container. loadDAI does not replace a container that is already set.
     */
    public AviaDAIResourceProvider(
            ImaSdkFactory daiFactory,
            StreamDisplayContainer streamDisplayContainer
    ) {
        AviaDAIResourceProvider.daiFactory = daiFactory;
        this.streamDisplayContainer = streamDisplayContainer;
    }

    /**
     * Sets up the shared SDK factory with a fresh settings object. start works without it, because
     * loadDAI falls back to ImaSdkFactory.getInstance().
     */
    public static void initializeIMA(Context context) {
        AviaDAIResourceProvider.daiFactory = ImaSdkFactory.getInstance();
        ImaSdkSettings settings = createIMASettings();
        AviaDAIResourceProvider.daiFactory.initialize(context, settings);
        AviaLog.d("IMA SDK Initialized");
    }

    /**
     * Needs daiFactory to be set first. Every call draws a new random session ID, so each load
     * uses its own SDK session.
     */
    private static ImaSdkSettings createIMASettings() {
        ImaSdkSettings settings = AviaDAIResourceProvider.daiFactory.createImaSdkSettings();
        settings.setPlayerType("AVIA_Player");
        settings.setPlayerVersion(AviaPlayer.getPlayerVersion());
        settings.setAutoPlayAdBreaks(true);
        settings.setSessionId(UUID.randomUUID().toString());
        settings.setMaxRedirects(MAX_REDIRECTS);
        settings.setRestrictToCustomPlayer(true);
        settings.setDebugMode(false);
        settings.setPpid("");
        return settings;
    }

    @Override
    public AviaBaseResourceConfiguration getResourceConfiguration() {
        return this.resourceConfiguration;
    }

    @Override
    public String getName() {
        return "DAI";
    }

    /**
     * The player is told about initialization and provider start before the configuration receives
     * its ID. The HTTP client is derived from the shared one with 60-second connect, read and
     * write timeouts and is reused for pod-serving requests. With no pre-check domains loadDAI
     * runs at once. Otherwise DomainChecker probes them on a single-thread executor and then
     * either loads or sends a critical error, using a DomainUnreachableError when it supplies no
     * error of its own.
     */
    @Override
    public void start(
            AviaPlayer player,
            Context context,
            AviaBaseResourceConfiguration resourceConfiguration
    ) {
        this.player = player;
        this.context = context;
        this.resourceConfiguration = (DAIResourceConfiguration) resourceConfiguration;

        this.player.postInit(resourceConfiguration);
        this.player.postResourceProviderStart();

        this.resourceConfiguration.setId(player._getNextId());
        this.okHttpClient = AviaOkHttpClientProvider.INSTANCE.getClient()
                .newBuilder()
                .connectTimeout(60000L, TimeUnit.MILLISECONDS)
                .readTimeout(60000L, TimeUnit.MILLISECONDS)
                .writeTimeout(60000L, TimeUnit.MILLISECONDS)
                .build();

        List<String> daiPreCheckDomains = player.getConfig().getDaiPreCheckDomains();
        if (daiPreCheckDomains.isEmpty()) {
            loadDAI();
        } else {
            new DomainChecker(
                    daiPreCheckDomains,
                    player.getConfig().getDaiPreCheckTimeout(),
                    this.okHttpClient,
                    Executors.newSingleThreadExecutor()
            ).check(
                    (unused) -> loadDAI(),
                    (e) -> player._sendException(
                            true,
                            (null == e ? new AviaError.DomainUnreachableError("", null) : e)
                    )
            );
        }
    }

    private void loadDAI() {
        // Read once per load. onAdError consults it only together with the configuration flag.
        this.retry = this.resourceConfiguration.getRetryOnStreamError();

        // The whole setup runs on the main thread. The handler count is raised first and lowered
        // in finally, so it is balanced even when setup throws.
        Runnable startRunnable = () -> {
            try {
                player._incrementHandlerCount();

                // A configured start position is announced as a resume before the stream is
                // requested.
                if (this.resourceConfiguration.getStartPosition() > -1) {
                    player.postResume(this.resourceConfiguration.getStartPosition());
                }

                if (null == AviaDAIResourceProvider.daiFactory) {
                    AviaDAIResourceProvider.daiFactory = ImaSdkFactory.getInstance();
                }

                // Settings are rebuilt on every load, so language and feature flags are applied to
                // the object the ads loader receives. setFeatureFlags does nothing while settings
                // is null.
                this.settings = createIMASettings();

                final String localizationLanguage = this.resourceConfiguration.getLocalizationLanguage();
                if (null != localizationLanguage && !localizationLanguage.isEmpty()) {
                    this.settings.setLanguage(localizationLanguage);
                }

                setFeatureFlags();

                ViewGroup adContainer = this.resourceConfiguration.getAdContainer();

                this.videoStreamPlayer = createVideoStreamPlayer();

                // Without an injected container and without an ad container, the container stays
                // null. Friendly obstructions are then skipped and the loader receives a null
                // container.
                if (null == this.streamDisplayContainer && null != adContainer) {
                    this.streamDisplayContainer = ImaSdkFactory.createStreamDisplayContainer(adContainer, this.videoStreamPlayer);
                }

                this.daiAdsRenderingSettings = daiFactory.createAdsRenderingSettings();
                daiAdsRenderingSettings.setBitrateKbps(-1);
                daiAdsRenderingSettings.setEnablePreloading(true);
                daiAdsRenderingSettings.setDisableUi(false);
                daiAdsRenderingSettings.setLoadVideoTimeout(AD_LOAD_TIMEOUT);
                // adjustBitrate later replaces the bitrate on this same object whenever the player
                // switches bitrate.
                daiAdsRenderingSettings.setFocusSkipButtonWhenAvailable(this.resourceConfiguration.getFocusSkipButton());

                // The attribution and countdown elements are enabled only when the ad counter
                // option is set; otherwise an empty set is passed.
                Set<UiElement> uiElements = new HashSet<>();
                if (this.resourceConfiguration.isGoogleAdCounter()) {
                    uiElements.add(UiElement.AD_ATTRIBUTION);
                    uiElements.add(UiElement.COUNTDOWN);
                }
                daiAdsRenderingSettings.setUiElements(uiElements);
                daiAdsRenderingSettings.setEnableCustomTabs(false);

                if (null != this.streamDisplayContainer) {
                    List<View> friendlyViews = this.resourceConfiguration.getFriendlyViews();
                    // The OMID flag reflects whether the list is non-empty, even if some entries
                    // are null. Null views are then skipped when registering.
                    player.getPlayerInfo().setOmidCalls(!friendlyViews.isEmpty());

                    for (View view : friendlyViews) {
                        if (null != view) {
                            this.streamDisplayContainer.registerFriendlyObstruction(
                                    daiFactory.createFriendlyObstruction(
                                            view,
                                            FriendlyObstructionPurpose.VIDEO_CONTROLS,
                                            null
                                    )
                            );
                        }
                    }
                }

                // Ad parameters are used only without pod serving. Token values are merged after
                // the configured ones, so they win on equal keys. Pod serving builds its
                // parameters later, in loadPodServingStream.
                Map<String, String> adParams = new HashMap<>();

                if (!this.resourceConfiguration.isPodServing()) {
                    adParams.putAll(this.resourceConfiguration.getAdParameters());
                    adParams.putAll(AviaUtil.getAdTokensForSSAI(this.player, adParams));
                    AviaLog.d("DAI Ad Parameters:" + adParams);
                }

                // A live request needs a DAI ID, and a missing API key becomes an empty string.
                // Pod serving needs only the network code. A VOD request needs both the CMS ID and
                // the DAI ID. If no branch applies, request stays null and setup ends without a
                // loader or an error.
                if (this.resourceConfiguration.isLive() && null != this.resourceConfiguration.getDaiId()) {
                    this.livePodIndex = 0;

                    this.request = daiFactory.createLiveStreamRequest(
                            this.resourceConfiguration.getDaiId(),
                            null != this.resourceConfiguration.getDaiApiKey() ?
                                    this.resourceConfiguration.getDaiApiKey() : ""
                    );

                } else if (this.resourceConfiguration.isPodServing()) {
                    String networkCode = this.resourceConfiguration.getNetworkCode() != null ? this.resourceConfiguration.getNetworkCode() : "";
                    this.request = daiFactory.createPodVodStreamRequest(networkCode);
                } else {
                    if (this.resourceConfiguration.getDaiId() != null && this.resourceConfiguration.getDaiCmsId() != null) {
                        this.request = daiFactory.createVodStreamRequest(
                                this.resourceConfiguration.getDaiCmsId(),
                                this.resourceConfiguration.getDaiId(),
                                this.resourceConfiguration.getDaiApiKey()
                        );
                    }
                }

                if (null != this.request) {
                    this.request.setEnableNonce(this.resourceConfiguration.isEnableNonce());

                    // HLS is the default. An explicit asset type wins; without one, any DRM type
                    // other than NONE switches the format to DASH.
                    StreamRequest.StreamFormat streamFormat = StreamRequest.StreamFormat.HLS;
                    if (null != this.resourceConfiguration.getRequestAssetType()) {
                        switch (this.resourceConfiguration.getRequestAssetType()) {
                            case HLS:
                                streamFormat = StreamRequest.StreamFormat.HLS;
                                break;

                            case DASH:
                                streamFormat = StreamRequest.StreamFormat.DASH;
                                break;
                        }
                    } else if (this.resourceConfiguration.getDrmType() != DrmType.NONE) {
                        streamFormat = StreamRequest.StreamFormat.DASH;
                    }

                    this.request.setFormat(streamFormat);

                    // Each non-null value is run through token replacement with 12-character
                    // random tokens. Putting a value for a key the map already has does not change
                    // the HashMap's structure, so replacing values while iterating keySet is
                    // allowed.
                    if (!this.resourceConfiguration.isPodServing()) {
                        for (String key : adParams.keySet()) {
                            String parameter = adParams.get(key);
                            if (null != parameter) {
                                adParams.put(key, AviaUtil.replaceAdTokens(player, parameter, RANDOM_TOKEN_LENGTH));
                            }
                        }

                        this.request.setAdTagParameters(adParams);
                    }

                    if (null != this.resourceConfiguration.getStreamActivityMonitorId()) {
                        this.request.setStreamActivityMonitorId(this.resourceConfiguration.getStreamActivityMonitorId());
                    }

                    if (null != this.resourceConfiguration.getAuthToken()) {
                        this.request.setAuthToken(this.resourceConfiguration.getAuthToken());
                    }

                    // The loader reports to one Listener, which receives the stream manager in
                    // onAdsManagerLoaded once requestStream succeeds, or an ad error otherwise.
                    this.daiAdsLoader = AviaDAIResourceProvider.daiFactory.createAdsLoader(
                            this.context,
                            this.settings,
                            this.streamDisplayContainer
                    );

                    this.listener = new Listener();
                    this.daiAdsLoader.addAdErrorListener(this.listener);
                    this.daiAdsLoader.addAdsLoadedListener(this.listener);

                    requestDAIStream();
                }
            } catch (Exception e) {
                player._sendException(
                        true,
                        new AviaError.ResourceProviderError(
                                "DAI Initialization Exception",
                                new AviaResourceProviderException(e)
                        )
                );
            } finally {
                player._decrementHandlerCount();
            }
        };

        this.player.runInMainThread(startRunnable, 0);
    }

    /**
     * Shared by the first load and by the single retry in onAdError, which reuses the same request
     * object.
     */
    private void requestDAIStream() {
        this.daiAdsLoader.requestStream(this.request);
    }

    private void sendAdPodsReady() {
        this.player.postAdPodCuePointsReady(this.adPodList);
    }

    /**
     * Replaces the whole pod list with one pod. Live pods are MID, start at -1, take the next live
     * index and carry the SDK ad count. Otherwise the pod is a PRE-roll at 0 with index 0 and ad
     * count -1. The duration is truncated to whole seconds: a maximum of 90.5 s gives 90500 ms,
     * stored as 90000.
     */
    private AviaAdPod createAdPod(final Ad ad) {
        this.adPodList.clear();

        AdPodInfo podInfo = ad.getAdPodInfo();
        boolean isLive = this.resourceConfiguration.isLive();

        if (isLive) {
            this.maxPodDuration = podInfo.getMaxDuration();
        }

        AviaAdPodType podType = (isLive ? AviaAdPodType.MID : AviaAdPodType.PRE);
        long startTime = (isLive ? -1 : 0);
        long duration = getSeconds((long) (isLive ? this.maxPodDuration * 1000 : ad.getAdPodInfo().getMaxDuration() * 1000));
        Integer index = (isLive ? this.livePodIndex++ : 0);
        Integer adCount = (isLive ? podInfo.getTotalAds() : -1);

        AviaAdPod pod = new AviaAdPod(podType, startTime, duration, false, index, adCount, false);
        this.adPodList.add(pod);

        return pod;
    }

    /**
     * Builds pods from SDK or pod-serving cue points. A pod is a PRE-roll when it starts at 0.
     * Otherwise, if the stream duration is known, it is a POST-roll when it starts at or after
     * that duration; if the duration is unknown, the last cue point is the POST-roll. Start times
     * are classified in stream time and only then converted to content time. A null or empty list
     * leaves the current pods unchanged.
     */
    private void createAdPods(List<CuePoint> cuePoints) {
        if (null != cuePoints && !cuePoints.isEmpty()) {
            List<AviaAdPod> podList = new ArrayList<>();
            int index = 0;

            for (CuePoint cuePoint : cuePoints) {
                AviaAdPodType podType = AviaAdPodType.MID;

                if (cuePoint.getStartTimeMs() == 0) {
                    podType = AviaAdPodType.PRE;
                } else if (streamDuration > -1) {
                    if (cuePoint.getStartTimeMs() >= streamDuration) {
                        podType = AviaAdPodType.POST;
                    }
                } else if ((cuePoints.size() <= (index + 1))) {
                    podType = AviaAdPodType.POST;
                }

                podList.add(new AviaAdPod(
                        podType,
                        getSeconds(cuePoint.getStartTimeMs()),
                        getSeconds(cuePoint.getEndTimeMs() - cuePoint.getStartTimeMs()),
                        cuePoint.isPlayed(),
                        index,
                        -1,
                        false
                ));

                index++;
            }

            // The conversion needs daiStreamManager, which is set in onAdsManagerLoaded before any
            // path reaches this method.
            for (AviaAdPod podToAdd : podList) {
                podToAdd.setStartTime(this.daiStreamManager.getContentTimeMsForStreamTimeMs(podToAdd.getStartTime()));
            }

            if (!this.adPodList.isEmpty()) {
                for (AviaAdPod podToAdd : podList) {

                    for (AviaAdPod currentPod : this.adPodList) {
                        if (Objects.equals(podToAdd.getIndex(), currentPod.getIndex())) {
                            // sync the watched state of each AviaAdPod from the currently stored AviaAdPods.
                            podToAdd.setWatched(currentPod.getWatched());
                            break;
                        }
                    }
                }
            }

            // Watched flags were copied over above, so rebuilding the list keeps the watched state
            // of pods that keep their index.
            this.adPodList.clear();
            this.adPodList.addAll(podList);
        }
    }

    /**
     * Truncates milliseconds toward zero to a whole second: 12345 becomes 12000 and -1500 becomes
     * -1000.
     */
    private long getSeconds(long ms) {
        return (ms / 1000) * 1000;
    }

    /**
     * Player facade that the SDK drives. The break, period, pause, resume and seek hooks do
     * nothing; pod state comes from the ad events handled by Listener.
     */
    private com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer createVideoStreamPlayer() {
        return new com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer() {
            VideoProgressUpdate videoProgressUpdate;

            @Override
            public void onAdBreakStarted() {
            }

            @Override
            public void onAdPeriodStarted() {
            }

            @Override
            public void onAdBreakEnded() {
            }

            @Override
            public void onAdPeriodEnded() {
            }

            // Receives the stitched stream URL. The fast-start path also calls it directly. Once
            // isFastStartPodServing is set, later calls return at once, so the player started by
            // the fast-start load keeps running.
            @Override
            public void loadUrl(final String url, List<HashMap<String, String>> list) {
                AviaLog.d("DAI Load URL: " + url);

                if (isFastStartPodServing) {
                    return;
                }

                videoProgressUpdate = VideoProgressUpdate.VIDEO_TIME_NOT_READY;

                if (null != AviaDAIResourceProvider.this.request) {
                    AviaDAIResourceProvider.this.request.setContentUrl(url);
                }

                // Nothing happens after cleanupDAI has released the loader. Because a stream URL
                // has now arrived, later ad errors are not retried.
                if (null != AviaDAIResourceProvider.this.daiAdsLoader) {
                    AviaDAIResourceProvider.this.retry = false;
                    AviaDAIResourceProvider.this.resourceConfiguration.setUri(url);
                    final AviaMediaAsset mediaAsset = AviaUtil.createMediaAssetFromResourceConfiguration(
                            player,
                            AviaDAIResourceProvider.this.resourceConfiguration
                    );
                    mediaAsset.setChild(false);

                    boolean adPodStarted = false;
                    AviaDAIResourceProvider.this.resumePosition = -1;

                    // For a VOD resume, the last pod that starts at or before the resume point is
                    // marked watched so it is not forced to play, and the start position is
                    // converted to stream time. With pods at 0 and 600000 and a resume at 900000,
                    // only the pod at 600000 is marked.
                    if (!AviaDAIResourceProvider.this.resourceConfiguration.isLive()) {
                        if (!AviaDAIResourceProvider.this.adPodList.isEmpty()) {
                            if (mediaAsset.getStartPosition() > -1) {
                                AviaDAIResourceProvider.this.resumePosition = mediaAsset.getStartPosition();

                                AviaAdPod podToSnapBack = null;
                                for (AviaAdPod pod : AviaDAIResourceProvider.this.adPodList) {
                                    if (mediaAsset.getStartPosition() >= pod.getStartTime()) {
                                        podToSnapBack = pod;
                                    }
                                }
                                if (null != podToSnapBack) {
                                    podToSnapBack.setWatched(true);
                                }

                                if (AviaDAIResourceProvider.this.daiStreamManager != null) {
                                    mediaAsset.setStartPosition(getStreamPositionFromContentPosition(mediaAsset.getStartPosition()));
                                }
                            }
                            // Cue points are announced only for VOD and only when pods are known
                            // at load time.
                            sendAdPodsReady();
                        }
                    }

                    AviaDAIResourceProvider.this.playerEventListener = createPlayerEventListener();
                    player.addEventListener(AviaDAIResourceProvider.this.playerEventListener);

                    // Without a start position, a pre-roll at 0 either plays, when it is unwatched
                    // and ad control allows it, or is skipped by starting past its end. A skipped
                    // pre-roll with duration 15000 and the default gap starts playback at 0 +
                    // 15000 + 2000 = 17000.
                    if (!AviaDAIResourceProvider.this.resourceConfiguration.isLive()
                            && AviaDAIResourceProvider.this.resourceConfiguration.getStartPosition() == -1) {
                        for (AviaAdPod pod : AviaDAIResourceProvider.this.adPodList) {
                            if (pod.getStartTime() == 0) {
                                if (!pod.getWatched() && shouldPlayAd(pod)) {
                                    adPodStarted = true;
                                    continue;
                                }

                                long adSnapForward = resourceConfiguration.getAdSnapForwardDuration();
                                adSnapForward = (adSnapForward > -1 ? adSnapForward : AD_SNAP_FORWARD_OFFSET);
                                mediaAsset.setStartPosition(pod.getStartTime() + pod.getDuration() + adSnapForward);
                                adPodStarted = true;
                                break;
                            }
                        }
                    }

                    // Kept for createAd, which stamps this URI on every ad.
                    AviaDAIResourceProvider.this.manifestUri = mediaAsset.getUri();
                    player._start(mediaAsset);

                    // Content start is posted unless a pre-roll is about to play: that is, when a
                    // start position is set, when there are no pods, or when no pod at 0 was
                    // accepted. The base player start event follows only when content has started.
                    if (!AviaDAIResourceProvider.this.inContent) {
                        if (mediaAsset.getStartPosition() > -1 || AviaDAIResourceProvider.this.adPodList.isEmpty() || !adPodStarted) {
                            player.postContentStart();
                            AviaDAIResourceProvider.this.inContent = true;
                        }

                        if (AviaDAIResourceProvider.this.inContent) {
                            player._sendBasePlayerStartEvent();
                        }
                    }
                }
            }

            @Override
            public void addCallback(VideoStreamPlayerCallback videoStreamPlayerCallback) {
                AviaDAIResourceProvider.this.videoStreamPlayerCallbacks.add(videoStreamPlayerCallback);
            }

            @Override
            public void removeCallback(VideoStreamPlayerCallback videoStreamPlayerCallback) {
                AviaDAIResourceProvider.this.videoStreamPlayerCallbacks.remove(videoStreamPlayerCallback);
            }

            // For VOD, the SDK receives the last progress. Before any progress exists, a
            // configured resume point is reported in stream time with duration 0. Live streams and
            // all other cases report that the time is not ready.
            @Override
            public VideoProgressUpdate getContentProgress() {
                if (!AviaDAIResourceProvider.this.resourceConfiguration.isLive()) {
                    if (null != AviaDAIResourceProvider.this.contentProgress) {
                        return AviaDAIResourceProvider.this.contentProgress;
                    } else if (null != daiStreamManager && AviaDAIResourceProvider.this.resourceConfiguration.getStartPosition() > -1) {
                        return new VideoProgressUpdate(
                                getStreamPositionFromContentPosition(resourceConfiguration.getStartPosition()),
                                0
                        );
                    }
                }
                return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
            }

            @Override
            public int getVolume() {
                // Muting is reported as volume 0, so the SDK sees silence without the player's
                // volume being changed.
                return player.isMuted() ? 0 : player.getVolume();
            }

            @Override
            public void pause() {
            }

            @Override
            public void resume() {
            }

            @Override
            public void seek(long timeMs) {
            }
        };
    }

    /**
     * Listener that loadUrl registers with the player; stop removes it. It handles a subset of the
     * listed topics, and unhandled event types fall through.
     */
    private EventListener<AviaEvent<?>> createPlayerEventListener() {
        return new EventListener<AviaEvent<?>>() {
            @Override
            public void onEvent(AviaEvent<?> event) {
                // Once the real duration is known, POST pods that start before it are demoted to
                // MID. This corrects pods that were classified as the last cue point while the
                // duration was unknown.
                if (event instanceof DurationReadyEvent) {
                    if (null != event.getPlayerInfo()) {
                        AviaDAIResourceProvider.this.streamDuration = event.getPlayerInfo().getAbsoluteDuration();

                        for (AviaAdPod pod : AviaDAIResourceProvider.this.adPodList) {
                            if (pod.getType() == AviaAdPodType.POST && pod.getStartTime() < AviaDAIResourceProvider.this.streamDuration) {
                                pod.setType(AviaAdPodType.MID);
                            }
                        }
                    }
                } else if (event instanceof ContentStartEvent) {
                    // From content start on, getContentPosition maps the live stream position
                    // instead of reporting the pending resume point.
                    AviaDAIResourceProvider.this.resumePosition = -1;
                } else if (event instanceof ResourceProviderEndEvent) {
                    // Detaches the listener and destroys the stream manager so no further SDK ad
                    // events arrive.
                    if (null != AviaDAIResourceProvider.this.daiStreamManager) {

                        if (null != AviaDAIResourceProvider.this.listener) {
                            AviaDAIResourceProvider.this.daiStreamManager.removeAdEventListener(AviaDAIResourceProvider.this.listener);
                        }

                        AviaDAIResourceProvider.this.daiStreamManager.destroy();
                        AviaDAIResourceProvider.this.daiStreamManager = null;
                    }
                } else if ((event instanceof InternalPlayerEndEvent) || (event instanceof BasePlayerEndEvent)) {
                    AviaDAIResourceProvider.this.stop();
                } else if (event instanceof BitrateSwitchAudioEvent) {
                    final Long bitrate = ((BitrateSwitchAudioEvent) event).getData();
                    if (null != bitrate) {
                        // adjustBitrate converts the reported bits per second to kbps for the ad
                        // rendering settings.
                        adjustBitrate(bitrate);
                    }
                } else if (event instanceof BitrateSwitchVideoEvent) {
                    final Long bitrate = ((BitrateSwitchVideoEvent) event).getData();
                    if (null != bitrate) {
                        adjustBitrate(bitrate);
                    }
                } else if (event instanceof ProgressEvent) {
                    // Progress is stored for getContentProgress whenever both values are known,
                    // and then VOD playback is checked against watched pods.
                    AviaPlayerInfo info = event.getPlayerInfo();
                    if (null == info) {
                        return;
                    }
                    final long position = info.getAbsolutePosition();
                    long duration = info.getAbsoluteDuration();

                    if (position > -1 && duration > -1) {
                        AviaDAIResourceProvider.this.contentProgress =
                                new VideoProgressUpdate(position, duration);
                    }

                    //Check for SnapBack
                    if (!AviaDAIResourceProvider.this.resourceConfiguration.isLive() && null != daiStreamManager) {
                        // Pods at 0 are skipped here because loadUrl already handles them. A pod
                        // that must still play is left alone. When the position plus one second
                        // falls inside a watched pod, playback jumps to the pod's end plus the
                        // snap-forward gap, capped at the duration. With a pod at stream time
                        // 120000 lasting 30000, a position of 119500 checks 120500 and seeks to
                        // 152000. Only the first matching pod is acted on.
                        for (AviaAdPod pod : AviaDAIResourceProvider.this.adPodList) {
                            if (pod.getStartTime() <= 0) {
                                continue;
                            }
                            long adPodStart;

                            adPodStart = getStreamPositionFromContentPosition(pod.getStartTime() - 1);

                            if (!pod.getWatched() && shouldPlayAd(pod)) {
                                continue;
                            }

                            if (position + WATCHED_AD_POD_CHECK_OFFSET >= adPodStart &&
                                    position + WATCHED_AD_POD_CHECK_OFFSET <= adPodStart + pod.getDuration()) {
                                if (!pod.getWatched() && shouldPlayAd(pod)) {
                                    continue;
                                }
                                long adSnapForward = resourceConfiguration.getAdSnapForwardDuration();
                                adSnapForward = (adSnapForward > -1 ? adSnapForward : AD_SNAP_FORWARD_OFFSET);
                                long positionToSeek = adPodStart + pod.getDuration() + adSnapForward;
                                positionToSeek = (positionToSeek > duration ? duration : positionToSeek);
                                AviaLog.d("Seeking over watched Ad Pod: " + pod.getIndex() + " adPodStart: " + adPodStart + " adPodEnd: " + (adPodStart + pod.getDuration()) + " positionToSeek: " + positionToSeek);
                                seekPosition = -1;
                                player._seek(positionToSeek);
                                return;
                            }
                        }
                    }
                } else if (event instanceof Id3DataEvent) {
                    // Every registered callback receives the text. TXXX frames must hold a List,
                    // whose entries are concatenated, and EMSG payloads are decoded as bytes with
                    // the platform charset.
                    for (com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer.VideoStreamPlayerCallback callback : AviaDAIResourceProvider.this.videoStreamPlayerCallbacks) {
                        final AviaID3 id3 = ((Id3DataEvent) event).getData();
                        if (null != id3 && id3.getType() == AviaID3Type.TXXX) {
                            Object value = id3.getValue();
                            if (!(value instanceof List)) {
                                continue;
                            }

                            List<?> values = (List<?>) value;
                            StringBuilder builder = new StringBuilder();
                            for (Object object : values) {
                                builder.append(object);
                            }
                            callback.onUserTextReceived(builder.toString());
                        } else if (null != id3 && id3.getType() == AviaID3Type.EMSG) {
                            callback.onUserTextReceived(new String((byte[]) id3.getValue()));
                        }
                    }
                } else if (event instanceof ManifestUpdateEvent) {
                    // Each manifest update during fast start retries the metadata load. That
                    // method returns at once after the cues have loaded.
                    if (AviaDAIResourceProvider.this.isFastStartPodServing && null != AviaDAIResourceProvider.this.listener) {
                        AviaDAIResourceProvider.this.listener.loadFastStartPodServingMetadata();
                    }
                }
            }

            @Override
            public List<String> topics() {
                return ImmutableList.of(
                        "BasePlayerEndEvent",
                        "BasePlayerStartEvent",
                        "BitrateSwitchAudioEvent",
                        "BitrateSwitchVideoEvent",
                        "ContentStartEvent",
                        "DoneEvent",
                        "DurationReadyEvent",
                        "ErrorCriticalEvent",
                        "ErrorNonCriticalEvent",
                        "Id3DataEvent",
                        "InternalPlayerEndEvent",
                        "ManifestUpdateEvent",
                        "ProgressEvent"
                );
            }
        };
    }

    private boolean shouldPlayAd(AviaAdPod adPod) {
        // Without an ad-control hook, every pod plays.
        return this.resourceConfiguration.getAdControl() != null ?
                this.resourceConfiguration.getAdControl().playAd(adPod) :
                true;
    }

    @Override
    public void play(boolean sendEvent) {
        if (sendEvent) {
            this.player.postPlay();
        }

        this.player._play();
        // For live, resuming after a pause longer than the pod's maximum duration closes the
        // current ad and break. Example: maxPodDuration 90.5 becomes 90, then 90000 ms. A pause
        // time of -1 means no pause since the stream loaded.
        if (this.resourceConfiguration.isLive() && this.inAdPod && null != this.listener && this.maxPodDuration > 0 && this.pauseTime != -1L && (AviaTime.now() - this.pauseTime) > Double.valueOf(this.maxPodDuration).longValue() * 1000) {
            // The current ad, if any, is closed first. handleAdBreakEnded is then given no ad, so
            // it only ends the pod, marks it watched and restarts content.
            if (this.inAd) {
                this.listener.adCompleted(null);
            }
            this.listener.handleAdBreakEnded(null);
        }
    }

    @Override
    public void pause(boolean sendEvent) {
        if (sendEvent) {
            this.player.postPause();
        }

        this.player._pause();
        // Recorded so that play can tell how long a live stream was paused.
        this.pauseTime = AviaTime.now();
    }


    @Override
    public void seek(long positionToSeek, boolean sendEvent) {
        // Seeks are dropped while a snap-back is pending and before the stream manager exists.
        if (this.isInAdSnap) {
            return;
        }

        if (null == this.daiStreamManager) {
            return;
        }

        positionToSeek = Math.max(positionToSeek, 0);

        // Stored in stream time. The value is kept only when the seek is redirected to a pod, so
        // handleAdBreakEnded can finish the jump after the pod.
        this.seekPosition = getStreamPositionFromContentPosition(positionToSeek);
        boolean startPodHandled = false;

        if (!this.adPodList.isEmpty()) {
            if (this.resourceConfiguration.isPodServing()) {
                // Pod serving takes the last pod that starts at or before the target. If it is
                // unwatched and allowed, the seek lands the snap-back gap before it: a target of
                // 400000 with a pod at 300000 goes to 290000. A pod at 0 together with a
                // configured start position is played by seeking to 0.
                AviaAdPod podToSnapTo = null;
                for (AviaAdPod pod : this.adPodList) {
                    if (positionToSeek < pod.getStartTime()) {
                        break;
                    } else {
                        podToSnapTo = pod;
                    }
                }
                if (null != podToSnapTo) {
                    if (!podToSnapTo.getWatched() && shouldPlayAd(podToSnapTo)) {
                        long adSnapBackDuration = resourceConfiguration.getAdSnapBackDuration();
                        adSnapBackDuration = (adSnapBackDuration > -1 ? adSnapBackDuration : AD_SNAP_OFFSET);
                        positionToSeek = podToSnapTo.getStartTime() - adSnapBackDuration;
                        if (podToSnapTo.getStartTime() == 0 && resourceConfiguration.getStartPosition() > -1) {
                            startPodHandled = true;
                        }
                        this.isInAdSnap = true;
                    }
                }
            } else {
                // Without pod serving, the SDK's previous cue point for the target is mapped to
                // content time and matched against the pods. A matching pod that must play takes
                // the seek to the snap-back gap before it, clamped at 0. A clamped seek with a
                // configured start position is also treated as the start pod.
                CuePoint adPeriodToSnapTo = this.daiStreamManager.getPreviousCuePointForStreamTimeMs(this.seekPosition);
                if (null != adPeriodToSnapTo) {
                    long startTime = this.daiStreamManager.getContentTimeMsForStreamTimeMs(adPeriodToSnapTo.getStartTimeMs());

                    for (AviaAdPod pod : this.adPodList) {
                        if (startTime >= pod.getStartTime() && startTime <= (pod.getStartTime() + pod.getDuration())) {
                            if (!pod.getWatched() && shouldPlayAd(pod)) {
                                long adSnapBackDuration = resourceConfiguration.getAdSnapBackDuration();
                                adSnapBackDuration = (adSnapBackDuration > -1 ? adSnapBackDuration : AD_SNAP_OFFSET);
                                positionToSeek = pod.getStartTime() - adSnapBackDuration;
                                if (positionToSeek < 0) {
                                    positionToSeek = 0;
                                    if (resourceConfiguration.getStartPosition() > -1) {
                                        startPodHandled = true;
                                    }
                                }
                                this.isInAdSnap = true;
                            }
                            break;
                        }
                    }
                }
            }
        }

        if (!this.isInAdSnap) {
            this.seekPosition = -1;
        }

        if (sendEvent) {
            this.player.postSeekStart(positionToSeek);
        }

        // DVR seeks in the given position unchanged, VOD converts to stream time (or 0 for the
        // start pod), and live passes -1 to the player.
        switch (this.resourceConfiguration.getContentType()) {
            case DVR:
                player._seek(positionToSeek);
                break;

            case VOD:
                if (startPodHandled) {
                    player._seek(0);
                } else {
                    player._seek(getStreamPositionFromContentPosition(positionToSeek));
                }
                break;

            case LIVE:
                player._seek(-1);
                break;
        }
    }

    @Override
    public void stop() {
        // SDK cleanup is posted to the main thread, while the end events below are posted
        // immediately on the calling thread, so they can precede the release of the SDK objects.
        player.runInMainThread(() -> {
            try {
                this.player._incrementThreadCount();
                cleanupDAI();
            } catch (Exception e) {
                AviaLog.e(e);
            } finally {
                this.player._decrementThreadCount();
            }
        }, 0L);

        if (null != player._getThumbnailHandler()) {
            player._getThumbnailHandler().cleanup();
        }

        player._sendBasePlayerEndEvent();

        // An active pod gets an end event instead of a content end, and its snap state and flags
        // are reset as at a normal break end.
        if (this.inAdPod) {
            if (null != this.currentAdPod) {
                player.postAdPodEnd(this.currentAdPod);
                this.isInAdSnap = false;
                setFeatureFlags();
            }
        } else if (inContent) {
            player.postContentEnd();
            inContent = false;
        }

        if (null != this.playerEventListener) {
            player.removeEventListener(this.playerEventListener);
        }

        player.postResourceProviderEnd();
        player.postDone();
    }

    /**
     * Listeners are removed before each SDK object is destroyed or released. Callbacks are removed
     * through a copy because removeCallback changes the list being iterated. Clearing listener
     * makes later play and manifest-update checks skip the released objects. The same cleanup also
     * runs when all ads complete.
     */
    private void cleanupDAI() {
        if (null != this.daiStreamManager) {

            if (null != this.listener) {
                this.daiStreamManager.removeAdEventListener(this.listener);
            }

            this.daiStreamManager.destroy();
            this.daiStreamManager = null;
        }

        if (null != this.streamDisplayContainer) {
            this.streamDisplayContainer.unregisterAllFriendlyObstructions();
            this.streamDisplayContainer = null;
        }

        if (null != videoStreamPlayer) {
            for (com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer.VideoStreamPlayerCallback callback : new ArrayList<>(this.videoStreamPlayerCallbacks)) {
                this.videoStreamPlayer.removeCallback(callback);
            }
            this.videoStreamPlayer = null;
        }

        if (null != this.daiAdsLoader) {

            if (null != this.listener) {
                this.daiAdsLoader.removeAdsLoadedListener(this.listener);
                this.daiAdsLoader.removeAdErrorListener(this.listener);
            }

            this.daiAdsLoader.release();
            AviaDAIResourceProvider.this.daiAdsLoader = null;
        }

        this.resourceConfiguration.setAdContainer(null);
        this.listener = null;
    }

    @Override
    public void progress() {
        this.player.postProgress();
    }

    @Override
    public boolean isInAdPod() {
        return this.inAdPod;
    }

    @Override
    public boolean isInAd() {
        return this.inAd;
    }

    @Override
    public long getContentPosition() {
        // Without a player, the last reported value is returned.
        if (null == this.player) {
            return this.lastPosition;
        }
        long position = 0;
        AviaPlayerInfo info = this.player.getPlayerInfo();
        if (this.resourceConfiguration.isLive()) {
            position = info.getAbsolutePosition();
        } else {
            long currentPosition = info.getAbsolutePosition();
            // Outside ads, VOD reports the pending resume point or converts the stream position;
            // without a stream manager it repeats the last value. Inside a pod it reports the
            // position captured at break start. Any other in-ad case yields 0, and negative
            // results are clamped to 0.
            if (!this.inAd && !this.inAdPod) {
                if (null != this.daiStreamManager) {
                    position = (this.resumePosition > -1 ? this.resumePosition :
                            getContentPositionFromStreamPosition(currentPosition));
                } else {
                    position = this.lastPosition;
                }
            } else if (null != this.daiStreamManager && null != this.currentAdPod) {
                position = this.adPodContentPosition;
            }
        }

        position = (position >= 0 ? position : 0);
        this.lastPosition = position;
        return position;
    }

    @Override
    public long getContentDuration() {
        long duration = -1L;

        if (null != this.player && null != this.resourceConfiguration) {
            // Live reports a duration only for DVR. VOD subtracts all pod durations from the
            // stream duration: 1800000 with pods of 30000 and 60000 gives 1710000. The result is
            // -1 while the stream duration is unknown.
            if (this.resourceConfiguration.isLive()) {
                if (this.resourceConfiguration.getContentType() == ContentType.DVR) {
                    duration = this.player.getPlayerInfo().getAbsoluteDuration();
                }
            } else {
                // streamTime
                long streamDuration = this.player.getPlayerInfo().getAbsoluteDuration();
                if (streamDuration > -1) {
                    long adDuration = 0;
                    for (AviaAdPod pod : this.adPodList) {
                        adDuration += pod.getDuration();
                    }

                    duration = streamDuration - adDuration;
                }
            }
        }

        return duration;
    }

    @Override
    public long getAdPosition() {
        // Live ads report the wall-clock position built up in handleAdProgress. VOD subtracts the
        // ad's start position and caps the result at the ad duration: a start of 120000 and a
        // position of 127500 give 7500.
        if (null != this.player && (this.inAdPod || this.inAd) && null != this.currentAd) {
            if (this.resourceConfiguration.isLive()) {
                return this.liveAdPosition;
            } else {
                long position = this.player.getPlayerInfo().getAbsolutePosition() - this.adStartPosition;
                return position > this.currentAd.getDuration() ? this.currentAd.getDuration() : position;
            }
        }

        return -1L;
    }

    @Override
    public long getAdDuration() {
        if (!this.inAdPod && !this.inAd) {
            return -1L;
        }
        return (null != this.currentAd ? this.currentAd.getDuration() : -1L);
    }

    @Override
    public com.zalravio.android.avia.player.dao.ad.AviaAdPod getAdPod() {
        return this.currentAdPod;
    }

    @Override
    public AviaAd getAd() {
        return this.currentAd;
    }

    @Override
    public List<AviaAdPod> getAdPods() {
        // Returns the internal list itself, so callers see later rebuilds and watched-state
        // changes.
        return this.adPodList;
    }

    private String getClickThroughUri(Ad ad) {
        // Looks through the public fields of the runtime Ad class and returns the first
        // case-insensitive name match that holds a String. A reflection exception is logged and
        // ends the search; otherwise the result is null.
        for (Field field : ad.getClass().getFields()) {
            if (field.getName().equalsIgnoreCase(CLICK_URL_FIELD_NAME)) {
                try {

                    field.setAccessible(true);
                    Object value = field.get(ad);
                    if (value instanceof String) {
                        return (String) value;
                    }

                } catch (Exception e) {
                    AviaLog.e(e);
                    break;
                }
            }
        }

        return null;
    }

    private void adjustBitrate(long bitrate) {
        // The cast applies to the bitrate before the division, so 2500000 bps becomes 2500 kbps.
        daiAdsRenderingSettings.setBitrateKbps((int) bitrate / 1000);
    }

    public String getAdPeriodIdToken() {
        return AD_PERIOD_ID_TOKEN;
    }

    @Override
    public void replaceAdParameters(Map<String, String> adParams) {
        // Parameters given before the stream manager exists are not stored for later use.
        if (null != this.daiStreamManager) {
            this.daiStreamManager.replaceAdTagParameters(adParams);
        }
    }

    /**
     * The configured map is copied before the pod-serving flags are merged, so the configuration
     * itself is not changed, and the pod-serving values win on equal keys. This runs at load and
     * again after every pod ends.
     */
    public void setFeatureFlags() {
        if (null != settings) {
            Map<String, String> featureFlags = this.resourceConfiguration.getFeatureFlags();
            if (this.resourceConfiguration.isPodServing()) {
                featureFlags = new HashMap<>(featureFlags);
                featureFlags.putAll(POD_SERVING_FEATURE_FLAGS);
            }

            settings.setFeatureFlags(featureFlags);
        }
    }

    public VideoStreamPlayer getVideoStreamPlayer() {
        return this.videoStreamPlayer;
    }

    private long getContentPositionFromStreamPosition(final long streamPosition) {
        if (!this.resourceConfiguration.isPodServing()) {
            return this.daiStreamManager.getContentTimeMsForStreamTimeMs(streamPosition);
        }

        // Pod serving subtracts the ad time that lies before the stream position. The other mode
        // uses the SDK mapping.
        return streamPosition - calculateTotalAdDurationBeforeStreamPosition(streamPosition);
    }

    /**
     * Each pod's stream start is its content start plus the ad time already passed. With pods (0,
     * 10000) and (60000, 20000), stream 100000 passes both, giving 30000 and content 70000. Stream
     * 75000 is 5000 into the second pod, giving 15000 and content 60000, so a position inside an
     * ad maps to that pod's start.
     */
    private long calculateTotalAdDurationBeforeStreamPosition(
            long streamPosition
    ) {
        long adDuration = 0L;
        for (final AviaAdPod adPod : this.adPodList) {
            final long adPodDuration = adPod.getDuration();
            final long currentAdStreamPosition = adPod.getStartTime() + adDuration;
            if (streamPosition > currentAdStreamPosition + adPodDuration) {
                adDuration += adPodDuration;
            } else {
                if (streamPosition > currentAdStreamPosition) {
                    adDuration += streamPosition - currentAdStreamPosition;
                }
                break;
            }
        }

        return adDuration;
    }

    /**
     * Pod serving adds the durations of pods that start strictly before the content position, plus
     * a pod at 0 when the position is 0. With pods (0, 10000) and (60000, 20000), content 60000
     * maps to 70000 and content 0 maps to 10000, just after the pre-roll. With no pods the
     * position is returned unchanged.
     */
    private long getStreamPositionFromContentPosition(final long contentPosition) {
        if (!this.resourceConfiguration.isPodServing()) {
            return this.daiStreamManager.getStreamTimeMsForContentTimeMs(contentPosition);
        }

        if (!this.adPodList.isEmpty()) {
            long totalAdDuration = 0L;
            for (AviaAdPod adPod : this.adPodList) {
                final long adPodStart = adPod.getStartTime();

                if (contentPosition == 0 && adPodStart == 0) {
                    totalAdDuration += adPod.getDuration();
                } else if (contentPosition > adPodStart) {
                    totalAdDuration += adPod.getDuration();
                } else {
                    break;
                }
            }

            return contentPosition + totalAdDuration;
        }

        return contentPosition;
    }

    @Override
    public boolean skipAd() {
        if (this.resourceConfiguration.isLive()) {
            AviaLog.w("skip ad is not supported for live streams");
            return false;
        } else {
            // The seek targets the ad's end in stream time: duration 15000, ad position 4000 and
            // absolute position 124000 give 135000. The pod stays open, and the break end comes
            // from the SDK.
            if (this.inAdPod && this.inAd && null != this.currentAd) {
                this.player.postAdSkip(this.currentAd);
                final AviaPlayerInfo info = this.player.getPlayerInfo();
                this.player._seek(
                        this.currentAd.getDuration() - info.getAdPosition() + info.getAbsolutePosition()
                );
                this.player.postAdEnd(this.currentAd);
                this.currentAd = null;
                this.inAd = false;
                return true;
            } else {
                AviaLog.w("cannot skip ad when not in an ad or the ad is null");
                return false;
            }
        }
    }

    /**
     * Registers only the views that are missing from the configured list. It does not add them to
     * that list, so calling it again registers them again.
     */
    public void updateFriendlyViews(List<View> views) {
        if (null != this.streamDisplayContainer) {
            List<View> friendlyViews = this.resourceConfiguration.getFriendlyViews();
            for (View view : views) {
                if (!friendlyViews.contains(view)) {
                    this.streamDisplayContainer.registerFriendlyObstruction(daiFactory.createFriendlyObstruction(
                            view,
                            FriendlyObstructionPurpose.VIDEO_CONTROLS,
                            null
                    ));
                }
            }
        }
    }

    /**
     * Receives every SDK callback for the stream and works only on the outer provider's fields, so
     * it has no state of its own.
     */
    private class Listener implements AdEvent.AdEventListener, AdErrorEvent.AdErrorListener, AdsLoader.AdsLoadedListener {

        @Override
        public void onAdsManagerLoaded(AdsManagerLoadedEvent event) {
            // The SDK hands over the stream manager here. Its stream ID is published, the listener
            // is attached, and the manager is initialized with the rendering settings built in
            // loadDAI.
            AviaDAIResourceProvider.this.daiStreamManager = event.getStreamManager();
            AviaDAIResourceProvider.this.pauseTime = -1L;

            AviaDAIResourceProvider.this.player.getPlayerInfo().setStreamId(AviaDAIResourceProvider.this.daiStreamManager.getStreamId());

            AviaDAIResourceProvider.this.daiStreamManager.addAdErrorListener(AviaDAIResourceProvider.this.listener);
            AviaDAIResourceProvider.this.daiStreamManager.addAdEventListener(AviaDAIResourceProvider.this.listener);

            if (null != AviaDAIResourceProvider.this.daiAdsRenderingSettings) {
                AviaDAIResourceProvider.this.daiStreamManager.init(AviaDAIResourceProvider.this.daiAdsRenderingSettings);
            } else {
                AviaDAIResourceProvider.this.daiStreamManager.init();
            }

            // Only VOD pod serving needs the separate HTTP step to fetch the manifest URL and the
            // breaks.
            if (AviaDAIResourceProvider.this.resourceConfiguration.isPodServing() && !AviaDAIResourceProvider.this.resourceConfiguration.isLive()) {
                loadPodServingStream();
            }
        }

        @Override
        public void onAdEvent(AdEvent event) {
            // Any exception in a handler becomes a critical error naming the event type. Event
            // types without a case are logged and otherwise ignored.
            try {
                AdEvent.AdEventType eventType = event.getType();
                Ad ad = event.getAd();

                logAdEvent(eventType, ad);

                switch (eventType) {
                    case CUEPOINTS_CHANGED:
                        handleCuePointsChanged();
                        break;

                    case AD_PROGRESS:
                        handleAdProgress(ad);
                        break;

                    case AD_BREAK_STARTED:
                        handleAdBreakStarted();
                        break;

                    case AD_BREAK_ENDED:
                        handleAdBreakEnded(ad);
                        break;

                    case LOADED:
                        handleAdLoaded();
                        break;

                    case STARTED:
                        handleAdStarted(ad);
                        break;

                    case COMPLETED:
                        handleAdCompleted(ad);
                        break;

                    case ALL_ADS_COMPLETED:
                        handleAllAdsCompleted();
                        break;

                    case FIRST_QUARTILE:
                        handleFirstQuartile();
                        break;

                    case MIDPOINT:
                        handleMidPoint();
                        break;

                    case THIRD_QUARTILE:
                        handleThirdQuartile();
                        break;

                    case SKIPPABLE_STATE_CHANGED:
                        handleSkippableStateChanged();
                        break;

                    case SKIPPED:
                        handleSkipped();
                        break;

                    case CLICKED:
                        handleClicked(ad);
                        break;

                    case TAPPED:
                        handleTapped();
                        break;
                }
            } catch (Exception e) {
                AviaDAIResourceProvider.this.player._sendException(
                        true,
                        new AviaError.ResourceProviderError(
                                "DAI Ad Event '" + event.getType() + "' Exception",
                                new AviaResourceProviderException(e)
                        )
                );
            }
        }

        private void logAdEvent(
                AdEvent.AdEventType eventType,
                Ad ad
        ) throws JSONException {
            // Logs only in debug mode and leaves out AD_PROGRESS, which would flood the log.
            if (AviaDAIResourceProvider.this.player.isDebug() && !eventType.equals(AdEvent.AdEventType.AD_PROGRESS)) {
                JSONObject debug = new JSONObject();
                debug.put("message", "onAdEvent: " + eventType);
                debug.put("CurrentPosition", AviaDAIResourceProvider.this.player.getPlayerInfo().getAbsolutePosition());

                if (null != ad) {
                    AdPodInfo adPodInfo = ad.getAdPodInfo();
                    JSONObject adInfo = new JSONObject();
                    int podIndex = adPodInfo.getPodIndex();
                    long adPosition = adPodInfo.getAdPosition();
                    double timeOffset = adPodInfo.getTimeOffset();
                    double maxDuration = adPodInfo.getMaxDuration();
                    double duration = ad.getDuration();

                    adInfo.put("timeOffset", timeOffset);
                    adInfo.put("podIndex", podIndex);
                    adInfo.put("adPosition", adPosition);
                    adInfo.put("adDuration", duration);
                    adInfo.put("maxDuration", maxDuration);
                    debug.put("adInfo", adInfo);
                }

                AviaLog.d(debug.toString());
            }
        }

        /**
         * The tap, click, quartile and skippable handlers post events only while a pod and an ad
         * are both running and an ad object exists. A click on a live stream also ends the break.
         */
        private void handleTapped() {
            if (AviaDAIResourceProvider.this.inAdPod && AviaDAIResourceProvider.this.inAd && null != AviaDAIResourceProvider.this.currentAd) {
                AviaDAIResourceProvider.this.player.postAdTap(AviaDAIResourceProvider.this.currentAd);
            }
        }

        private void handleClicked(Ad ad) {
            if (AviaDAIResourceProvider.this.inAdPod && AviaDAIResourceProvider.this.inAd && null != AviaDAIResourceProvider.this.currentAd) {
                AviaDAIResourceProvider.this.player.postAdClick(AviaDAIResourceProvider.this.currentAd);

                if (AviaDAIResourceProvider.this.resourceConfiguration.isLive()) {
                    handleAdBreakEnded(ad);
                }
            }
        }

        private void handleSkipped() {
            // skipAd refuses live streams, so an SDK skip on live only logs a warning.
            skipAd();
        }

        private void handleSkippableStateChanged() {
            if (!AviaDAIResourceProvider.this.resourceConfiguration.isLive() && AviaDAIResourceProvider.this.inAdPod && AviaDAIResourceProvider.this.inAd && null != AviaDAIResourceProvider.this.currentAd) {
                AviaDAIResourceProvider.this.player.postAdSkippableStateChange();
            }
        }

        private void handleThirdQuartile() {
            if (AviaDAIResourceProvider.this.inAdPod && AviaDAIResourceProvider.this.inAd && null != AviaDAIResourceProvider.this.currentAd) {
                AviaDAIResourceProvider.this.player.postAdQuartileThird(AviaDAIResourceProvider.this.currentAd);
            }
        }

        private void handleMidPoint() {
            if (AviaDAIResourceProvider.this.inAdPod && AviaDAIResourceProvider.this.inAd && null != AviaDAIResourceProvider.this.currentAd) {
                AviaDAIResourceProvider.this.player.postAdQuartileSecond(AviaDAIResourceProvider.this.currentAd);
            }
        }

        private void handleFirstQuartile() {
            if (AviaDAIResourceProvider.this.inAdPod && AviaDAIResourceProvider.this.inAd && null != AviaDAIResourceProvider.this.currentAd) {
                AviaDAIResourceProvider.this.player.postAdQuartileFirst(AviaDAIResourceProvider.this.currentAd);
            }
        }

        private void handleAllAdsCompleted() {
            // Releases every SDK object directly on the SDK callback, without the thread-count
            // wrapper that stop uses.
            cleanupDAI();
        }

        private void handleAdCompleted(Ad ad) {
            if (AviaDAIResourceProvider.this.inAdPod && AviaDAIResourceProvider.this.inAd) {
                adCompleted(ad);
            }
        }

        /**
         * An ad starts only inside a pod. createAd may create or look up the pod and post its
         * start first. Live resets its wall-clock position, and VOD anchors its start position.
         * The load time is measured from the last LOADED event.
         */
        private void handleAdStarted(Ad ad) {
            if (AviaDAIResourceProvider.this.inAdPod) {
                AviaDAIResourceProvider.this.inAd = true;
                AviaDAIResourceProvider.this.currentAd = createAd(ad);

                if (AviaDAIResourceProvider.this.resourceConfiguration.isLive()) {
                    AviaDAIResourceProvider.this.liveAdPosition = -1;
                    AviaDAIResourceProvider.this.lastLiveAdPositionTime = -1;
                } else {
                    AviaDAIResourceProvider.this.adStartPosition = AviaDAIResourceProvider.this.player.getPlayerInfo().getAbsolutePosition();
                }

                AviaDAIResourceProvider.this.player.postAdLoad(AviaTime.now() - AviaDAIResourceProvider.this.adLoadTime);
                AviaDAIResourceProvider.this.player.postAdStart(AviaDAIResourceProvider.this.currentAd);
                AviaDAIResourceProvider.this.player._sendBasePlayerStartEvent();
            }
        }

        private void handleAdLoaded() {
            if (AviaDAIResourceProvider.this.inAdPod && AviaDAIResourceProvider.this.inAd) {
                AviaDAIResourceProvider.this.adLoadTime = AviaTime.now();
            }
        }

        private void handleCuePointsChanged() {
            // VOD pods are rebuilt from the SDK cue points whenever they change; watched states
            // carry over by index.
            if (!AviaDAIResourceProvider.this.resourceConfiguration.isLive() && null != AviaDAIResourceProvider.this.daiStreamManager) {
                AviaDAIResourceProvider.this.createAdPods(AviaDAIResourceProvider.this.daiStreamManager.getCuePoints());
            }
        }

        private void handleAdProgress(Ad ad) {
            // Live ads build their position from wall-clock deltas, but only while the player is
            // playing; time spent paused still moves lastLiveAdPositionTime, so it is never
            // counted. Progress arriving outside a pod is treated as a missed break start, and
            // both the pod and the ad are started from it.
            if (AviaDAIResourceProvider.this.inAdPod && AviaDAIResourceProvider.this.inAd) {
                if (AviaDAIResourceProvider.this.resourceConfiguration.isLive()) {
                    if (null != AviaDAIResourceProvider.this.currentAd) {
                        long time = AviaTime.now();

                        if (AviaDAIResourceProvider.this.player.isPlaying()) {
                            if (AviaDAIResourceProvider.this.lastLiveAdPositionTime == -1) {
                                // first progress after the ad started
                                AviaDAIResourceProvider.this.liveAdPosition = -1;
                            } else {
                                AviaDAIResourceProvider.this.liveAdPosition += (time - AviaDAIResourceProvider.this.lastLiveAdPositionTime);
                            }
                        }
                        AviaDAIResourceProvider.this.lastLiveAdPositionTime = time;
                    }
                }
            } else if (!AviaDAIResourceProvider.this.inAdPod) {
                handleAdBreakStarted();
                handleAdStarted(ad);
            }
        }

        private void handleAdBreakStarted() {
            // Has no effect while a pod is already open. Integer division truncates toward zero,
            // so the check passes for any captured position from -999 upward: -1 gives 0.
            if (!AviaDAIResourceProvider.this.inAdPod) {
                AviaLog.d("handleAdBreakStarted: " + AviaDAIResourceProvider.this.currentAdPod);
                AviaDAIResourceProvider.this.inAdPod = true;
                AviaDAIResourceProvider.this.adPodContentPosition = AviaDAIResourceProvider.this.player.getPlayerInfo().getContentPosition();
                if (AviaDAIResourceProvider.this.adPodContentPosition / 1000 >= 0) {
                    if (AviaDAIResourceProvider.this.inContent) {
                        AviaDAIResourceProvider.this.player.postContentEnd();
                        AviaDAIResourceProvider.this.inContent = false;
                    }
                }
            }
        }

        private void handleAdBreakEnded(Ad ad) {
            AviaLog.d("handleAdBreakEnded: " + AviaDAIResourceProvider.this.currentAdPod);

            // The pod is marked watched so progress checks and seeks skip it from now on. VOD
            // content restarts only when more than 500 ms of content remain, so a post-roll at the
            // end does not start content again.
            if (AviaDAIResourceProvider.this.inAd && null != ad) {
                adCompleted(ad);
            }

            if (null != AviaDAIResourceProvider.this.currentAdPod) {
                AviaDAIResourceProvider.this.currentAdPod.setWatched(true);
                AviaDAIResourceProvider.this.player.postAdPodEnd(AviaDAIResourceProvider.this.currentAdPod);
                AviaDAIResourceProvider.this.isInAdSnap = false;
                setFeatureFlags();
            }

            AviaDAIResourceProvider.this.inAdPod = false;

            AviaPlayerInfo info = AviaDAIResourceProvider.this.player.getPlayerInfo();
            if (!AviaDAIResourceProvider.this.resourceConfiguration.isLive()) {
                if (info.getContentPosition() + 500 < info.getContentDuration() && !AviaDAIResourceProvider.this.inContent) {
                    AviaDAIResourceProvider.this.player.postContentStart();
                    AviaDAIResourceProvider.this.inContent = true;
                }
            } else {
                if (!AviaDAIResourceProvider.this.inContent) {
                    AviaDAIResourceProvider.this.player.postContentStart();
                    AviaDAIResourceProvider.this.inContent = true;
                }
            }

            long position = info.getContentPosition();
            long podStart = (null != AviaDAIResourceProvider.this.currentAdPod ? AviaDAIResourceProvider.this.currentAdPod.getStartTime() : position);

            // Performs the seek that seek redirected to this pod, once the pod has played.
            if (!AviaDAIResourceProvider.this.resourceConfiguration.isLive() && AviaDAIResourceProvider.this.seekPosition >= podStart) {
                AviaDAIResourceProvider.this.player._seek(AviaDAIResourceProvider.this.seekPosition);
                AviaDAIResourceProvider.this.seekPosition = -1;
            }

            AviaDAIResourceProvider.this.maxPodDuration = 0;
            AviaDAIResourceProvider.this.currentAdPod = null;
        }


        /**
         * Returns null without a stream manager, and builds the single pod when none are known.
         * Pod serving locates the ad by the last progress position (0 if none); otherwise it uses
         * the SDK time offset, whose cast truncates before multiplying: 12.7 s gives 12000. The
         * first pod whose span contains the content position takes the SDK duration and ad count.
         * The SDK index is applied only without pod serving.
         */
        private AviaAdPod getCurrentAdPod(final Ad ad) {
            AdPodInfo podInfo = ad.getAdPodInfo();
            boolean isPodServing = AviaDAIResourceProvider.this.resourceConfiguration.isPodServing();

            if (null != AviaDAIResourceProvider.this.daiStreamManager) {
                if (AviaDAIResourceProvider.this.adPodList.isEmpty()) {
                    return createAdPod(ad);
                }

                long streamPosition;
                if (isPodServing) {
                    streamPosition = ((null == AviaDAIResourceProvider.this.contentProgress
                            || AviaDAIResourceProvider.this.contentProgress.getCurrentTimeMs() < 0)
                            ? 0
                            : AviaDAIResourceProvider.this.contentProgress.getCurrentTimeMs());
                } else {
                    streamPosition = getSeconds((long) podInfo.getTimeOffset() * 1000);
                }

                final long contentPosition = getContentPositionFromStreamPosition(streamPosition);
                final int adPodCount = AviaDAIResourceProvider.this.adPodList.size();

                for (int i = 0; i < adPodCount; i++) {
                    // After fast-start cues load, the first pod is the prepended bumper, which
                    // must never match an ad.
                    if (AviaDAIResourceProvider.this.fastStartPodServingCuesLoaded && i == 0) {
                        continue;
                    }

                    if (contentPosition >= AviaDAIResourceProvider.this.adPodList.get(i).getStartTime() &&
                            contentPosition <= AviaDAIResourceProvider.this.adPodList.get(i).getStartTime() + AviaDAIResourceProvider.this.adPodList.get(i).getDuration()) {
                        AviaAdPod pod = AviaDAIResourceProvider.this.adPodList.get(i);
                        pod.setIndex(isPodServing ? pod.getIndex() : Integer.valueOf(podInfo.getPodIndex()));
                        pod.setDuration(getSeconds((long) podInfo.getMaxDuration() * 1000));
                        pod.setAdCount(podInfo.getTotalAds());
                        return pod;
                    }
                }
            }

            return null;
        }

        /**
         * The ad is rebuilt from the SDK object when one is given, so the end event carries its
         * final values.
         */
        private void adCompleted(Ad ad) {
            if (null != AviaDAIResourceProvider.this.currentAd) {
                AviaDAIResourceProvider.this.inAd = false;

                AviaDAIResourceProvider.this.adStartPosition = -1;

                if (null != ad) {
                    AviaDAIResourceProvider.this.currentAd = createAd(ad);
                }

                AviaDAIResourceProvider.this.player.postAdEnd(AviaDAIResourceProvider.this.currentAd);
                AviaDAIResourceProvider.this.currentAd = null;
            }
        }

        /**
         * When no pod is open, live creates a new pod and VOD looks up the matching one; the pod
         * start is posted before the ad is built. A zero width or height falls back to the VAST
         * media size. Durations and skip offsets are truncated to whole seconds, and a skip offset
         * of -1 marks an ad that cannot be skipped.
         */
        private AviaAd createAd(com.google.ads.interactivemedia.v3.api.Ad ad) {
            if (null == AviaDAIResourceProvider.this.currentAdPod) {
                if (AviaDAIResourceProvider.this.resourceConfiguration.isLive()) {
                    AviaDAIResourceProvider.this.currentAdPod = createAdPod(ad);
                } else {
                    AviaDAIResourceProvider.this.currentAdPod = getCurrentAdPod(ad);
                }
                AviaLog.d("createAd currentAdPod: " + AviaDAIResourceProvider.this.currentAdPod);
                AviaDAIResourceProvider.this.player.postAdPodStart(AviaDAIResourceProvider.this.currentAdPod);
            }

            AviaAd aviaAd = new AviaAd(AviaDAIResourceProvider.this.currentAdPod.getType());
            aviaAd.setAdWrapperCreativeIds(Arrays.asList(ad.getAdWrapperCreativeIds()));
            aviaAd.setAdWrapperIds(Arrays.asList(ad.getAdWrapperIds()));
            aviaAd.setAdWrapperSystems(Arrays.asList(ad.getAdWrapperSystems()));
            aviaAd.setTitle(ad.getTitle());
            aviaAd.setSurveyUri(ad.getSurveyUrl());
            aviaAd.setTraffickingParameters(ad.getTraffickingParameters());
            aviaAd.setLinear(ad.isLinear());
            aviaAd.setWidth(ad.getWidth() == 0 ? ad.getVastMediaWidth() : ad.getWidth());
            aviaAd.setHeight(ad.getHeight() == 0 ? ad.getVastMediaHeight() : ad.getHeight());
            aviaAd.setDisableUI(ad.isUiDisabled());
            aviaAd.setDescription(ad.getDescription());
            aviaAd.setDealId(ad.getDealId());
            aviaAd.setCreativeId(ad.getCreativeId());
            aviaAd.setCreativeAdId(ad.getCreativeAdId());
            aviaAd.setClickThroughUri(getClickThroughUri(ad));
            aviaAd.setBitrate(ad.getVastMediaBitrate());
            aviaAd.setAdSystem(ad.getAdSystem());
            aviaAd.setAdId(ad.getAdId());
            aviaAd.setAdvertiserName(ad.getAdvertiserName());
            aviaAd.setAdPod(AviaDAIResourceProvider.this.currentAdPod);
            aviaAd.setDuration(getSeconds((long) ad.getDuration() * 1000));
            aviaAd.setCount(ad.getAdPodInfo().getTotalAds());
            aviaAd.setIndex(ad.getAdPodInfo().getAdPosition());
            aviaAd.setUri(AviaDAIResourceProvider.this.manifestUri);

            for (CompanionAd companionAd : ad.getCompanionAds()) {
                AviaCompanionAd aviaCompanionAd =
                        new AviaCompanionAd(
                                companionAd.getHeight(),
                                companionAd.getWidth(),
                                companionAd.getApiFramework(),
                                companionAd.getResourceValue()
                        );

                aviaAd.getCompanionAds().add(aviaCompanionAd);
                AviaLog.d("Companion Ad: " + aviaCompanionAd);
            }

            aviaAd.setSkippable(ad.isSkippable());
            if (aviaAd.getSkippable()) {
                aviaAd.setSkipOffset(getSeconds((long) ad.getSkipTimeOffset() * 1000));
            } else {
                aviaAd.setSkipOffset(-1);
            }

            AviaLog.d("createAd aviaAd: " + aviaAd);

            return aviaAd;
        }

        @Override
        public void onAdError(AdErrorEvent event) {
            // Only load and play errors are acted on. The error is critical unless a retry is
            // pending. A retry increments the auto-reload count and re-sends the same request, and
            // retry is cleared either way, so a second error is always critical.
            AdError adError = event.getError();

            if (adError.getErrorType().equals(AdError.AdErrorType.LOAD) ||
                    event.getError().getErrorType().equals(AdError.AdErrorType.PLAY)
            ) {
                String errorMessage = adError.getErrorCode() + " " + adError.getMessage();
                player._sendException(
                        !AviaDAIResourceProvider.this.retry,
                        new AviaError.AdError("DAI Ad Error '" + errorMessage + "'", null)
                );

                if (AviaDAIResourceProvider.this.retry && AviaDAIResourceProvider.this.resourceConfiguration.getRetryOnStreamError()) {
                    AviaDAIResourceProvider.this.player._incrementAutoReloadCount();
                    requestDAIStream();
                }

                AviaDAIResourceProvider.this.retry = false;
            }
        }

        private void loadPodServingStream() {
            try {
                // request pod serving streamId and stream manifest url
                Map<String, String> adParams = new HashMap<>(AviaDAIResourceProvider.this.resourceConfiguration.getAdParameters());
                // Tokens are merged after the configured parameters. cmsid and vid are added from
                // the configuration only when the parameters lack them. The map becomes the JSON
                // request body.
                adParams.putAll(AviaUtil.getAdTokensForSSAI(AviaDAIResourceProvider.this.player, adParams));

                String contentSourceId = AviaDAIResourceProvider.this.resourceConfiguration.getDaiCmsId();
                if (!adParams.containsKey(POD_SERVING_KEY_CONTENT_SOURCE_ID)
                        && null != contentSourceId) {
                    adParams.put(POD_SERVING_KEY_CONTENT_SOURCE_ID, contentSourceId);
                }

                String videoId = AviaDAIResourceProvider.this.resourceConfiguration.getDaiId();
                if (!adParams.containsKey(POD_SERVING_KEY_VIDEO_ID)
                        && null != videoId) {
                    adParams.put(POD_SERVING_KEY_VIDEO_ID, videoId);
                }

                String body = new JSONObject(adParams).toString();
                String podServingStreamManifest = AviaDAIResourceProvider.this.resourceConfiguration.getAssetUrlStringFormat();

                // Both the video ID and the URL template are required; otherwise a critical error
                // is sent and nothing is requested.
                if (null == videoId || null == podServingStreamManifest) {
                    player._sendException(
                            true,
                            new AviaError.ResourceProviderError("PodServing Init Error", null)
                    );

                    return;
                }

                AviaDAIResourceProvider.this.isFastStartPodServing = false;
                AviaDAIResourceProvider.this.fastStartPodServingMetadataUrl = null;

                // The format placeholder takes the request format in lower case, such as hls, and
                // the stream ID comes from the stream manager.
                String podServingUrl = podServingStreamManifest
                        .replace(
                                POD_SERVING_TEMPLATE_FORMAT_PLACEHOLDER,
                                AviaDAIResourceProvider.this.request.getFormat().name().toLowerCase(Locale.ROOT)
                        )
                        .replace(
                                POD_SERVING_TEMPLATE_STREAM_ID_PLACEHOLDER,
                                AviaDAIResourceProvider.this.daiStreamManager.getStreamId()
                        )
                        .replace(POD_SERVING_TEMPLATE_VIDEO_ID_PLACEHOLDER, videoId);

                // A resume inserts dso after the first fastbreak segment, but only when the URL
                // has no dso segment yet.
                if (AviaDAIResourceProvider.this.resourceConfiguration.getStartPosition() > -1) {
                    if (!podServingUrl.contains("/dso/")) {
                        if (podServingUrl.contains("/fastbreak/")) {
                            podServingUrl = podServingUrl.replaceFirst("/fastbreak/", "/fastbreak/dso/");
                            AviaLog.d("Resuming @ " + AviaDAIResourceProvider.this.resourceConfiguration.getStartPosition() + "ms: modified PodServing url to " + podServingUrl);
                        }
                    }
                }

                Request request = new Request.Builder()
                        .url(podServingUrl)
                        .post(RequestBody.create(
                                body,
                                MediaType.parse("application/json")
                        ))
                        .build();

                // The POST completes on OkHttp's callback thread. Failures, non-success codes,
                // missing bodies and parse errors all become critical errors, and the response is
                // closed in every case.
                AviaDAIResourceProvider.this.okHttpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        AviaLog.e("PodServing Initialization Failure", e);
                        player._sendException(
                                true,
                                new AviaError.ResourceProviderError(
                                        "PodServing Initialization Failure",
                                        new AviaResourceProviderException(e)
                                )
                        );
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            if (response.isSuccessful() && null != response.body()) {
                                String json = response.body().string();
                                AviaLog.d("PodServing response: " + json);
                                JSONObject responseBody = new JSONObject(json);
                                processPodServingResponse(responseBody);
                            } else {
                                throw new RuntimeException("Unexpected code " + response);
                            }
                        } catch (Exception e) {
                            AviaLog.e("PodServing Init Error", e);
                            player._sendException(
                                    true,
                                    new AviaError.ResourceProviderError(
                                            "PodServing Init Error",
                                            new AviaResourceProviderException(e)
                                    )
                            );
                        } finally {
                            Util.closeQuietly(response);
                        }
                    }
                });
            } catch (Exception e) {
                AviaLog.e("PodServing Initialization Exception", e);
                player._sendException(
                        true,
                        new AviaError.ResourceProviderError(
                                "PodServing Initialization Exception",
                                new AviaResourceProviderException(e)
                        )
                );
            }
        }

        private void processPodServingResponse(JSONObject response) throws Exception {
            // The manifest URL uses the scheme and host of the template plus the returned path.
            // When the path has no .m3u8 or .mpd ending, a format query parameter is added, .mpd
            // for DASH and .m3u8 for any other format.
            URL resourceProviderUri = new URL(AviaDAIResourceProvider.this.resourceConfiguration.getAssetUrlStringFormat());

            String streamManifestUrlPath = response.getString(POD_SERVING_KEY_URL);
            HttpUrl streamManifestUrl = HttpUrl.parse(
                    resourceProviderUri.getProtocol() + "://"
                            + resourceProviderUri.getHost()
                            + streamManifestUrlPath
            );

            if (null == streamManifestUrl) {
                throw new RuntimeException("Unable to parse stream url from " + resourceProviderUri + " and " + streamManifestUrlPath);
            }

            String format;
            if (streamManifestUrlPath.endsWith(".m3u8") || streamManifestUrlPath.endsWith(".mpd")) {
                format = "";
            } else {
                switch (AviaDAIResourceProvider.this.request.getFormat()) {
                    case HLS:
                    default:
                        format = ".m3u8";
                        break;

                    case DASH:
                        format = ".mpd";
                        break;
                }

                streamManifestUrl = streamManifestUrl.newBuilder()
                        .addQueryParameter("format", format)
                        .build();
            }

            AviaDAIResourceProvider.this.streamUrl = streamManifestUrl.toString();

            if (response.has(POD_SERVING_KEY_BREAKS)) {
                createAdPodsFromPodServingResponse(response.getJSONArray(POD_SERVING_KEY_BREAKS));
            }

            // Either key switches to fast start, with defaults of 4 and 6 seconds. The metadata
            // fetch waits for the smaller value: a delay of 4 and a bumper of 6 wait 4000 ms.
            if (response.has(POD_SERVING_KEY_DELAY) || response.has(POD_SERVING_KEY_BUMPER_DUR)) {
                int delay = response.optInt(POD_SERVING_KEY_DELAY, 4);
                int bumperDuration = response.optInt(POD_SERVING_KEY_BUMPER_DUR, 6);
                int minimumFastStartDuration = Math.min(delay, bumperDuration);
                long fastStartDurationMillis = minimumFastStartDuration * 1000L;
                AviaDAIResourceProvider.this.fastStartPodServingCuesLoaded = false;
                AviaDAIResourceProvider.this.fastStartPodServingBumperDuration = bumperDuration;

                try {
                    String streamMetadataUrlPath = response.optString(POD_SERVING_KEY_METADATA_URL);

                    HttpUrl streamMetadataUrl = HttpUrl.parse(
                            resourceProviderUri.getProtocol() + "://"
                                    + resourceProviderUri.getHost()
                                    + streamMetadataUrlPath
                    );
                    // A metadata URL that cannot be built fails the whole response with a critical
                    // error.
                    AviaDAIResourceProvider.this.fastStartPodServingMetadataUrl = Objects.requireNonNull(streamMetadataUrl).toString();
                } catch (Exception e) {
                    throw new RuntimeException("Failed to parse metadata url from response");
                }

                AviaDAIResourceProvider.this.player.runInMainThread(
                        () -> {
                            try {
                                AviaDAIResourceProvider.this.player._incrementThreadCount();
                                // Starts the player directly, before any cues are known. Setting
                                // the flag afterwards makes later loadUrl calls return without
                                // restarting it.
                                AviaDAIResourceProvider.this.videoStreamPlayer.loadUrl(
                                        AviaDAIResourceProvider.this.streamUrl,
                                        Collections.emptyList()
                                );

                                AviaDAIResourceProvider.this.isFastStartPodServing = true;
                            } catch (Exception e) {
                                AviaLog.e("Loading FAST PodServing Stream Failed", e);
                                player._sendException(
                                        true,
                                        new AviaError.ResourceProviderError(
                                                "Loading FAST PodServing Stream Failed",
                                                new AviaResourceProviderException(e)
                                        )
                                );
                            } finally {
                                AviaDAIResourceProvider.this.player._decrementThreadCount();
                            }
                        },
                        0
                );

                // Runs on the player's handler after the fast-start delay. Manifest updates can
                // trigger the same load earlier.
                AviaDAIResourceProvider.this.player._getHandler(false).postDelayed(
                        this::loadFastStartPodServingMetadata,
                        fastStartDurationMillis
                );
            } else {
                AviaDAIResourceProvider.this.player.runInMainThread(
                        () -> {
                            try {
                                AviaDAIResourceProvider.this.player._incrementThreadCount();
                                // Without fast start, the SDK loads the stream itself and then
                                // calls loadUrl.
                                AviaDAIResourceProvider.this.daiStreamManager.loadThirdPartyStream(
                                        AviaDAIResourceProvider.this.streamUrl,
                                        Collections.emptyList()
                                );
                            } catch (Exception e) {
                                AviaLog.e("Loading PodServing Stream Failed", e);
                                AviaDAIResourceProvider.this.player._sendException(
                                        true,
                                        new AviaError.ResourceProviderError(
                                                "Loading PodServing Stream Failed",
                                                new AviaResourceProviderException(e)
                                        )
                                );
                            } finally {
                                AviaDAIResourceProvider.this.player._decrementThreadCount();
                            }
                        },
                        0
                );
            }
        }

        /**
         * Does nothing once cues have loaded or when no metadata URL exists, so repeated triggers
         * are harmless. Every failure on this path is non-critical, so playback keeps going
         * without cues.
         */
        private void loadFastStartPodServingMetadata() {
            if (!AviaDAIResourceProvider.this.fastStartPodServingCuesLoaded
                    && null != AviaDAIResourceProvider.this.fastStartPodServingMetadataUrl) {
                try {
                    AviaLog.d("loading FAST Pod Serving Metadata");
                    Request request = new Request.Builder()
                            .url(AviaDAIResourceProvider.this.fastStartPodServingMetadataUrl)
                            .build();

                    AviaDAIResourceProvider.this.okHttpClient.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            AviaLog.e("PodServing Metadata Failure", e);
                            player._sendException(
                                    false,
                                    new AviaError.ResourceProviderError(
                                            "PodServing Metadata Failure",
                                            new AviaResourceProviderException(e)
                                    )
                            );
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            try {
                                if (response.isSuccessful() && null != response.body()) {
                                    String json = response.body().string();
                                    AviaLog.d("PodServing Metadata response: " + json);

                                    JSONArray responseBody = new JSONArray(json);

                                    // A watched bumper pod at 0 is placed before the returned
                                    // breaks. It becomes pod index 0, which getCurrentAdPod skips,
                                    // and the stream manager later converts its start like any
                                    // other pod.
                                    if (AviaDAIResourceProvider.this.fastStartPodServingBumperDuration > 0) {
                                        JSONArray bumperBody = new JSONArray();
                                        bumperBody.put(new JSONObject(Map.of(
                                                POD_SERVING_START_TIME, 0,
                                                POD_SERVING_DURATION, AviaDAIResourceProvider.this.fastStartPodServingBumperDuration,
                                                POD_SERVING_WATCHED, true
                                        )));

                                        for (int i = 0; i < responseBody.length(); i++) {
                                            bumperBody.put(responseBody.get(i));
                                        }

                                        responseBody = bumperBody;
                                    }

                                    // The pods and the stream manager are used on the main
                                    // thread, where playback reads them.
                                    final JSONArray pods = responseBody;
                                    AviaDAIResourceProvider.this.player.runInMainThread(() -> {
                                        try {
                                            createAdPodsFromPodServingResponse(pods);

                                            // The flag is set before the SDK loads the stream, so
                                            // manifest updates stop re-fetching metadata.
                                            AviaDAIResourceProvider.this.fastStartPodServingCuesLoaded = true;
                                            AviaDAIResourceProvider.this.daiStreamManager.loadThirdPartyStream(
                                                    AviaDAIResourceProvider.this.streamUrl,
                                                    Collections.emptyList()
                                            );
                                        } catch (Exception e) {
                                            sendMetadataError(e);
                                        }
                                    }, 0);
                                } else {
                                    throw new RuntimeException("Unexpected code " + response);
                                }
                            } catch (Exception e) {
                                sendMetadataError(e);
                            } finally {
                                Util.closeQuietly(response);
                            }
                        }

                        /**
                         * Reports a metadata response that could not be used, on the callback
                         * thread or the main thread. Like a failure, it is non-critical.
                         */
                        private void sendMetadataError(Exception e) {
                            AviaLog.e("PodServing Metadata Error", e);
                            player._sendException(
                                    false,
                                    new AviaError.ResourceProviderError(
                                            "PodServing Metadata Error",
                                            new AviaResourceProviderException(e)
                                    )
                            );
                        }
                    });
                } catch (Exception e) {
                    AviaLog.e("PodServing Metadata Exception", e);
                    player._sendException(
                            false,
                            new AviaError.ResourceProviderError(
                                    "PodServing Metadata Exception",
                                    new AviaResourceProviderException(e)
                            )
                    );
                }
            }
        }

        /**
         * Every entry needs startTime and duration, or a JSONException is thrown; watched defaults
         * to false. An empty array leaves the pods unchanged.
         */
        private void createAdPodsFromPodServingResponse(JSONArray pods) throws JSONException {
            List<CuePoint> cuePoints = new ArrayList<>(pods.length());
            for (int i = 0; i < pods.length(); i++) {
                JSONObject pod = pods.getJSONObject(i);
                long startTime = pod.getLong(POD_SERVING_START_TIME);
                double duration = pod.getDouble(POD_SERVING_DURATION);
                boolean watched = pod.optBoolean(POD_SERVING_WATCHED, false);

                cuePoints.add(new AviaCuePoint(startTime, duration, watched));
            }

            if (!cuePoints.isEmpty()) {
                AviaDAIResourceProvider.this.createAdPods(cuePoints);
            }
        }
    }

    public void getThumbnail(long... positionsMs) {
    }

    @Override
    public boolean isSSAI() {
        // The provider always reports server-side ad insertion, because its ads are stitched into
        // the stream itself.
        return true;
    }

}
