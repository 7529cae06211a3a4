/*
 * Connects the IMA SDK's client-side ad insertion to one shared AviaPlayer, which plays either the
 * content asset or the current ad's media. start either plays content directly or, when an ad tag
 * is set, builds the IMA settings, request and loader on the main thread. onAdsManagerLoaded turns
 * the cue points into ad pods, and IMA then drives playback through the VideoAdPlayerAdapter
 * (loadAd, playAd, stopAd) and its content pause and resume events. The flags inAd, inContent and
 * inAdPod, with currentAdPod and currentAd, record which media the player holds and decide which
 * events and positions are reported. Player progress, end and error events go back to IMA through
 * the registered VideoAdPlayerCallbacks, and stop and cleanupIMA tear the IMA objects down.
 */
package com.zalravio.android.avia.player.player.resource_provider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdError;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRenderingSettings;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.FriendlyObstructionPurpose;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.UiElement;
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.google.common.collect.ImmutableList;
import com.zalravio.android.avia.common.ContentType;
import com.zalravio.android.avia.common.DrmType;
import com.zalravio.android.avia.common.event.EventListener;
import com.zalravio.android.avia.common.logging.AviaLog;
import com.zalravio.android.avia.common.util.AviaTime;
import com.zalravio.android.avia.player.dao.AviaBaseResourceConfiguration;
import com.zalravio.android.avia.player.dao.AviaPlayerInfo;
import com.zalravio.android.avia.player.dao.IMAResourceConfiguration;
import com.zalravio.android.avia.player.dao.ad.AviaAd;
import com.zalravio.android.avia.player.dao.ad.AviaAdPod;
import com.zalravio.android.avia.player.dao.ad.AviaAdPodType;
import com.zalravio.android.avia.player.dao.error.AviaError;
import com.zalravio.android.avia.player.event.AdErrorEvent;
import com.zalravio.android.avia.player.event.AviaEvent;
import com.zalravio.android.avia.player.event.BackgroundEvent;
import com.zalravio.android.avia.player.event.BitrateSwitchAudioEvent;
import com.zalravio.android.avia.player.event.BitrateSwitchVideoEvent;
import com.zalravio.android.avia.player.event.DurationReadyEvent;
import com.zalravio.android.avia.player.event.ErrorCriticalEvent;
import com.zalravio.android.avia.player.event.ForegroundEvent;
import com.zalravio.android.avia.player.event.InternalPlayerEndEvent;
import com.zalravio.android.avia.player.event.ProgressEvent;
import com.zalravio.android.avia.player.player.core.AviaPlayer;
import com.zalravio.android.avia.player.player.core.dao.AviaMediaAsset;
import com.zalravio.android.avia.player.player.exception.AviaResourceProviderException;
import com.zalravio.android.avia.player.player.resource_provider.dao.AviaResourceProviderAdSkippableInterface;
import com.zalravio.android.avia.player.player.util.AviaUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class AviaIMAResourceProvider implements AviaResourceProviderAdSkippableInterface {

    /* Constants */
    private final boolean TEST_AD_CRASH = false;
    /**
     * Passed to ImaSdkSettings.setMaxRedirects as the limit on VAST wrapper redirects followed for
     * one ad request.
     */
    private final int MAX_REDIRECTS = 3;
    /**
     * VAST load timeout handed to AdsRequest.setVastLoadTimeout, in milliseconds (60 seconds).
     */
    private final int AD_LOAD_TIMEOUT = 60000;
    /**
     * Length passed to AviaUtil.replaceAdTokens when the ad tag URI may be rewritten.
     */
    private final int RANDOM_TOKEN_LENGTH = 12;
    /**
     * Name of the public field that getClickThroughUri reads by reflection; it is matched ignoring
     * case.
     */
    private final String CLICK_URL_FIELD_NAME = "clickThroughUrl";
    /**
     * Always true, so addAdTokensForCSAI is applied whenever ad URI modifications are allowed.
     */
    private final boolean CLIENT_SIDE = true;
    private final String DEFAULT_LANGUAGE = "en";
    /**
     * Default MIME types offered to IMA for ad media selection. loadIMA copies this list and
     * replaces it entirely when the configuration supplies its own.
     */
    private final List<String> SUPPORTED_MIME_TYPES = ImmutableList.of(
            "video/mp4",
            "video/webm",
            "video/hevc",
            "video/x-msvideo",
            "video/dolby-vision",
            "video/mp4v-es",
            "application/mp4",
            "application/x-mpegURL",
            "application/webm"
    );

    /* Callbacks registered by the IMA SDK */
    private final List<VideoAdPlayer.VideoAdPlayerCallback> adCallbacks = new ArrayList<>();

    /**
     * Single object registered as the ads loader's error and loaded listener and as the ads
     * manager's event listener. cleanupIMA uses it to unregister, so it must stay the same
     * instance until then.
     */
    private Listener listener;
    private ImaSdkFactory imaFactory;
    private ImaSdkSettings settings;
    /**
     * inAd is true from the start of an ad in playAd until stopAd or a player ad error. inContent
     * is true while the content asset is loaded in the player. inAdPod is true from a pod's first
     * playAd until IMA requests content resume or an ad error ends the pod. adOnly is true when
     * the configuration has no content URI.
     */
    private boolean inAd, inContent, inAdPod, adOnly;
    /**
     * Avia description of the ad now playing. isInAd and getAd read this rather than inAd, so it
     * stays set until stopAd or resumeContent clears it.
     */
    private AviaAd currentAd;
    private AviaAdPod currentAdPod;
    /**
     * Ad pods built from IMA cue points in ascending order. The list is reused across breaks so
     * watched flags persist, and it is rebuilt each time an ads manager loads.
     */
    private final List<AviaAdPod> adPodList = new ArrayList<>();
    private AviaPlayer player;
    private IMAResourceConfiguration resourceConfiguration;
    /**
     * Surface the player renders into; loadPlayer reapplies it after each asset switch.
     */
    private Object videoView;
    private AviaMediaAsset contentMediaAsset;
    private EventListener<AviaEvent<?>> aviaPlayerEventListener;
    private EventListener<AviaEvent<?>> backgroundEventListener;
    private AdsLoader imaAdsLoader;
    private AdsManager imaAdsManager;
    private AdDisplayContainer imaAdDisplayContainer;
    private AdsRenderingSettings imaAdsRenderingSetting;
    private VideoAdPlayer imaAdPlayer;
    /**
     * Ad object from the latest LOADED event; playAd copies its metadata into currentAd.
     */
    private Ad imaCurrentAd;
    private AdPodInfo currentAdPodInfo;
    /**
     * Media info set by loadAd and playAd. Every callback notification passes it so IMA can tell
     * which ad the event concerns.
     */
    private AdMediaInfo currentAdMediaInfo;
    /**
     * Timestamp taken in loadAd; playAd reports now minus this as the ad load time.
     */
    private long adLoadTime;
    /**
     * Content position to restart from when content is reloaded after an ad break, with -1 meaning
     * a normal start. getContentPosition also returns it while an ad is active.
     */
    private long pausePosition = -1;
    /**
     * Ad position saved by pause so that play, or an ad reloaded by playAd, resumes there. A value
     * of -1 or 0 means no saved position.
     */
    private long adPausePosition;
    /**
     * Content position recorded when content playback ends; getContentPosition uses it afterwards.
     * It is -1 until then.
     */
    private long contentEndPosition = -1;
    /**
     * Content duration from DurationReadyEvent while content plays; -1 until known.
     */
    private long contentDuration;
    /**
     * Ensures postAdPodCuePointsReady is sent once, whether the ads manager or the content
     * duration arrives first.
     */
    private boolean adPodReadySent;
    /**
     * Last ad progress built from a ProgressEvent; getAdProgress returns it to IMA while an ad
     * plays.
     */
    private VideoProgressUpdate adProgress;
    private Context context = null;

    /**
     * Leaves the IMA factory and display container null, so loadIMA creates them itself.
     */
    public AviaIMAResourceProvider() {
        resourceConfiguration = null;
    }

    /**
     * Supplies a factory and a display container in advance. loadIMA only creates these when they
     * are still null, so the given instances are used instead.
     */
    public AviaIMAResourceProvider(ImaSdkFactory factory, AdDisplayContainer adDisplayContainer) {
        imaFactory = factory;
        imaAdDisplayContainer = adDisplayContainer;
    }

    @Override
    public AviaBaseResourceConfiguration getResourceConfiguration() {
        // Null until start has run.
        return resourceConfiguration;
    }

    @Override
    public String getName() {
        return "IMA";
    }

    @Override
    public void start(AviaPlayer player, Context context, AviaBaseResourceConfiguration aviaResourceConfiguration) {
        this.context = context;
        this.player = player;
        resourceConfiguration = (IMAResourceConfiguration) aviaResourceConfiguration;
        videoView = player.getVideoView();

        // Posts the init and provider-start events first, so listeners see them before any content
        // or ad event.
        player.postInit(aviaResourceConfiguration);
        player.postResourceProviderStart();
        // Gives this resource the player's next id before the content asset is derived from the
        // configuration.
        resourceConfiguration.setId(player._getNextId());
        contentMediaAsset = AviaUtil.createMediaAssetFromResourceConfiguration(player, aviaResourceConfiguration);
        // Marks the content asset as top-level; the ad assets built in playAd are marked as
        // children.
        contentMediaAsset.setChild(false);
        // Reset on every start so that a duration or end position from an earlier resource is not
        // reported.
        contentDuration = -1;
        contentEndPosition = -1;
        aviaPlayerEventListener = createAviaPlayerEventListener();
        // A missing or empty content URI means only ads play, so each later content reload
        // finishes the resource instead of playing content.
        adOnly = resourceConfiguration.getUri() == null || resourceConfiguration.getUri().isEmpty();

        // A resume position means nothing without content, so it is reported as a non-critical
        // error and cleared to -1.
        if (adOnly && aviaResourceConfiguration.getStartPosition() > -1) {
            player._sendException(false, new AviaError.InvalidResourceConfigurationError("Resume Position Not Allowed for Live or DVR", null));
            resourceConfiguration.setStartPosition(-1);
        }

        // IMA
        if (resourceConfiguration.getAdUri() != null && !resourceConfiguration.getAdUri().trim().isEmpty()) {
            // With a non-blank ad tag, the background listener keeps the ads manager paused while
            // the app is backgrounded, and IMA is then loaded on the main thread.
            backgroundEventListener = createBackgroundEventListener();
            this.player.addEventListener(backgroundEventListener);
            loadIMA();
        } else if (adOnly) {
            // With neither content nor an ad tag, a critical error is reported and nothing plays.
            player._sendException(true, new AviaError.InvalidResourceConfigurationError("IMA Resource has No Content or Ad", null));
        } else {
            // Without an ad tag, content plays at once. inContent must be false for resumeContent
            // to load it, and pausePosition carries the resume position into the content asset.
            inContent = false;

            if (resourceConfiguration.getStartPosition() >= 0) {
                pausePosition = resourceConfiguration.getStartPosition();
            }

            resumeContent();
        }
    }

    /* Load with IMA */
    private void loadIMA() {
        // Runs on the main thread through runInMainThread. The player's thread count is raised for
        // the body's duration and lowered again in finally, whatever happens.
        final Runnable r = () -> {
            player._incrementThreadCount();

            try {
                // When resuming, the resume event is posted and the position is kept in
                // pausePosition, so content reloaded after a pre-roll starts from it.
                if (contentMediaAsset.getStartPosition() > -1) {
                    player.postResume(contentMediaAsset.getStartPosition());
                }

                pausePosition = contentMediaAsset.getStartPosition();
                contentDuration = -1;

                // Uses the factory given to the constructor when present.
                if (imaFactory == null) {
                    imaFactory = ImaSdkFactory.getInstance();
                }

                // Fresh settings are made on each load. setFeatureFlags later writes into this
                // object, and cleanupIMA sets it back to null.
                settings = imaFactory.createImaSdkSettings();
                settings.setDebugMode(player.isDebug());
                settings.setPlayerType("AVIA_Player");
                settings.setPlayerVersion(AviaPlayer.getPlayerVersion());
                // Ad breaks start automatically; the LOADED handler also starts the ads manager
                // for each loaded ad.
                settings.setAutoPlayAdBreaks(true);
                settings.setSessionId(player.getUUID().toString());
                settings.setMaxRedirects(MAX_REDIRECTS);
                settings.setRestrictToCustomPlayer(false);

                String language = resourceConfiguration.getLocalizationLanguage();

                if (language != null && !language.isEmpty()) {
                    settings.setLanguage(language);
                }

                setFeatureFlags();

                ViewGroup adContainer = resourceConfiguration.getAdContainer();

                // Adapter through which IMA tells this class to load, play, pause and stop ad
                // media in the shared player.
                imaAdPlayer = new VideoAdPlayerAdapter();

                // The display container is built from the configured view group only if none was
                // supplied and a container view exists. Otherwise it stays null and no friendly
                // obstructions are registered.
                if (imaAdDisplayContainer == null && adContainer != null) {
                    imaAdDisplayContainer = ImaSdkFactory.createAdDisplayContainer(adContainer, imaAdPlayer);
                }

                imaAdsRenderingSetting = imaFactory.createAdsRenderingSettings();
                // Any non-positive configured limit becomes -1, which adjustBitrate turns into 0
                // by integer division.
                long maxAdBitrate = resourceConfiguration.getMaxAdBitrate() > 0 ? resourceConfiguration.getMaxAdBitrate() : -1;

                adjustBitrate(maxAdBitrate);
                // With preloading off, ad media are fetched only when playAd loads them into the
                // shared player.
                imaAdsRenderingSetting.setEnablePreloading(false);
                imaAdsRenderingSetting.setDisableUi(false);
                // IMA waits up to 15000 ms for ad media to load.
                imaAdsRenderingSetting.setLoadVideoTimeout(15000);
                imaAdsRenderingSetting.setFocusSkipButtonWhenAvailable(resourceConfiguration.getFocusSkipButton());

                final HashSet<UiElement> uiElements = new HashSet<>();

                // IMA's own attribution and countdown are shown only when configured; otherwise
                // the UI element set stays empty.
                if (resourceConfiguration.getUseGoogleAdCounter()) {
                    uiElements.add(UiElement.AD_ATTRIBUTION);
                    uiElements.add(UiElement.COUNTDOWN);
                }

                // The start position in milliseconds becomes seconds, e.g. 90000 becomes 90.0, so
                // IMA plays breaks only after that time. When not resuming, -1 is passed.
                if (resourceConfiguration.getStartPosition() > -1) {
                    imaAdsRenderingSetting.setPlayAdsAfterTime((double) resourceConfiguration.getStartPosition() / 1000.0D);
                } else {
                    imaAdsRenderingSetting.setPlayAdsAfterTime(-1);
                }

                imaAdsRenderingSetting.setUiElements(uiElements);

                // Disable the in-app browser for click-through URLs.
                imaAdsRenderingSetting.setEnableCustomTabs(false);

                // Replace the supported mime-types with the configured ones, if any.
                List<String> mimeTypes = new ArrayList<>(SUPPORTED_MIME_TYPES);

                // A configured list, even an empty one, fully replaces the defaults; e.g. a list
                // holding only "video/mp4" leaves just that type.
                if (resourceConfiguration.getAdditionalMimeTypes() != null) {
                    mimeTypes.clear();
                    mimeTypes.addAll(resourceConfiguration.getAdditionalMimeTypes());
                }

                imaAdsRenderingSetting.setMimeTypes(mimeTypes);

                if (imaAdDisplayContainer != null) {
                    // Each friendly view is registered as a video-controls obstruction. OMID calls
                    // are turned on in the player info only when there is at least one view.
                    List<View> friendlyViews = resourceConfiguration.getFriendlyViews();
                    /* Enable OMIDVerification calls only if there are views tracked */
                    player.getPlayerInfo().setOmidCalls(!friendlyViews.isEmpty());

                    for (View view : friendlyViews) {
                        imaAdDisplayContainer.registerFriendlyObstruction(imaFactory.createFriendlyObstruction(view, FriendlyObstructionPurpose.VIDEO_CONTROLS, null));
                    }
                }

                final AdsRequest request = imaFactory.createAdsRequest();
                // Tells IMA that ads will play with sound; autoplay is declared further down.
                request.setAdWillPlayMuted(false);

                // The content URL is added to the request only when the asset has one.
                if (contentMediaAsset.getUri() != null) {
                    request.setContentUrl(contentMediaAsset.getUri());
                }

                if (resourceConfiguration.getAdUri() != null) {
                    String adUriString = resourceConfiguration.getAdUri().trim();

                    // When modifications are allowed, the trimmed ad tag has its tokens replaced
                    // and then gets the client-side insertion tokens. Otherwise it is used trimmed
                    // but otherwise unchanged.
                    if (resourceConfiguration.getAllowAdUriModifications()) {
                        adUriString = AviaUtil.replaceAdTokens(player, adUriString, RANDOM_TOKEN_LENGTH);

                        if (CLIENT_SIDE) {
                            adUriString = AviaUtil.addAdTokensForCSAI(player, adUriString);
                        }
                    }

                    AviaLog.d("IMA Ad Uri: " + adUriString);
                    request.setAdTagUrl(adUriString);
                }

                // Report content progress to IMA while not in an ad pod.
                request.setContentProgressProvider(() -> {
                    // Content positions are reported only outside an ad pod, because during a pod
                    // the player holds ad media. An unknown position or duration (-1) gives
                    // VIDEO_TIME_NOT_READY.
                    if (!inAdPod) {
                        AviaPlayerInfo playerInfo = player.getPlayerInfo();
                        long position = playerInfo.getContentPosition();
                        long duration = playerInfo.getContentDuration();

                        if (position > -1 && duration > -1) {
                            return new VideoProgressUpdate(position, duration);
                        } else {
                            return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
                        }
                    } else {
                        return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
                    }
                });

                // Ads start without user action, and VAST loading may take up to AD_LOAD_TIMEOUT
                // (60000 ms).
                request.setAdWillAutoPlay(true);
                request.setVastLoadTimeout(AD_LOAD_TIMEOUT);

                // Listeners
                if (imaFactory != null) {
                    // Failures creating the loader or requesting ads are logged and content starts
                    // without ads, unlike the outer catch, which reports a critical error.
                    try {
                        // The loader uses the stored context, the fresh settings and the display
                        // container, which may be null. Errors and loaded events both go to the
                        // same Listener instance.
                        imaAdsLoader = imaFactory.createAdsLoader(this.context, settings, imaAdDisplayContainer);
                        listener = new Listener();
                        imaAdsLoader.addAdErrorListener(listener);
                        imaAdsLoader.addAdsLoadedListener(listener);
                        // requestAds leads to onAdsManagerLoaded or onAdError on the Listener.
                        imaAdsLoader.requestAds(request);
                    } catch (Exception exception) {
                        AviaLog.e(exception);
                        resumeContent();
                    }
                }
            } catch (Exception exception) {
                // Any other failure while building the IMA objects is reported as a critical
                // resource provider error.
                player._sendException(true, new AviaError.ResourceProviderError("IMA Initialization Exception", new AviaResourceProviderException(exception)));
            } finally {
                player._decrementThreadCount();
            }
        };

        // Queued with zero delay on the main thread.
        player.runInMainThread(r, 0);
    }

    @Override
    public void play(boolean postEvent) {
        if (postEvent) {
            // The play event is posted first when requested, before the IMA and player state
            // change.
            player.postPlay();
        }

        try {
            // Resuming the ads manager is tried in every state; a failure is only logged, so the
            // player still resumes.
            if (imaAdsManager != null) {
                imaAdsManager.resume();
            }
        } catch (Exception exception) {
            AviaLog.e(exception);
        }

        // During an ad, IMA callbacks learn of the resume, and the player seeks back to the
        // position saved by pause before it plays.
        if (inAd) {
            if (currentAdMediaInfo != null) {
                for (VideoAdPlayer.VideoAdPlayerCallback callback : adCallbacks) {
                    callback.onResume(currentAdMediaInfo);
                }
            }

            if (adPausePosition > -1) {
                player._seek(adPausePosition);
            }
        }

        // Cleared after use so that a later play does not seek again.
        adPausePosition = -1;
        player._play();
    }

    @Override
    public void pause(boolean postEvent) {
        if (postEvent) {
            player.postPause();
        }

        // The ad position is saved before the player pauses so that play can seek back to it, e.g.
        // 7300 ms into an ad.
        if (inAd) {
            if (currentAdMediaInfo != null) {
                for (VideoAdPlayer.VideoAdPlayerCallback callback : adCallbacks) {
                    callback.onPause(currentAdMediaInfo);
                }
            }

            adPausePosition = player.getPlayerInfo().getAbsolutePosition();
        }

        player._pause();

        // The IMA ads manager is paused after the player; a failure is only logged.
        try {
            if (imaAdsManager != null) {
                imaAdsManager.pause();
            }
        } catch (Exception exception) {
            AviaLog.e(exception);
        }
    }

    @Override
    public void seek(long position, boolean postEvent) {
        // Seek behaviour depends on the content type; any other type does nothing.
        switch (resourceConfiguration.getContentType()) {
            // Live always seeks with -1, whatever position is requested.
            case LIVE:
                if (postEvent) {
                    player.postSeekStart(-1);
                }

                player._seek(-1);
                break;
            case DVR:
                // DVR passes non-negative positions through and uses -1 for anything else.
                if (position > -1) {
                    if (postEvent) {
                        player.postSeekStart(position);
                    }

                    player._seek(position);
                } else {
                    if (postEvent) {
                        player.postSeekStart(-1);
                    }

                    player._seek(-1);
                }

                break;
            case VOD:
                // VOD ignores negative positions entirely, with no seek start event.
                if (position > -1) {
                    if (postEvent) {
                        player.postSeekStart(position);
                    }

                    player._seek(position);
                }

                break;
        }
    }

    @Override
    public void progress() {
        // Only posts the player's progress event. IMA gets content progress from the request's
        // progress provider and ad progress from ProgressEvent.
        player.postProgress();
    }

    /**
     * Releases the IMA objects and the player event listeners. Afterwards getImaAdPlayer returns
     * null and setFeatureFlags does nothing, because settings is null. stop calls it on the main
     * thread, and resumeContent calls it for non-VOD content.
     */
    private void cleanupIMA() {
        if (imaAdDisplayContainer != null) {
            imaAdDisplayContainer.unregisterAllFriendlyObstructions();
            imaAdDisplayContainer = null;
        }

        if (imaAdPlayer != null) {
            // Iterates over a copy because the adapter's removeCallback removes from adCallbacks,
            // which would otherwise change the list during iteration.
            for (VideoAdPlayer.VideoAdPlayerCallback callback : new ArrayList<>(adCallbacks)) {
                imaAdPlayer.removeCallback(callback);
            }
        }

        // Listeners are unregistered before the manager is destroyed and dropped; the loader below
        // is handled the same way.
        if (imaAdsManager != null) {
            if (listener != null) {
                imaAdsManager.removeAdErrorListener(listener);
                imaAdsManager.removeAdEventListener(listener);
            }

            imaAdsManager.destroy();
            imaAdsManager = null;
        }

        if (imaAdsLoader != null) {
            if (listener != null) {
                imaAdsLoader.removeAdErrorListener(listener);
                imaAdsLoader.removeAdsLoadedListener(listener);
            }

            imaAdsLoader.release();
            imaAdsLoader = null;
        }

        removeEventListeners();
        listener = null;
        imaAdPlayer = null;
        imaFactory = null;
        settings = null;
        // Detaches the ad container from the configuration, so a later loadIMA finds no view group
        // to build a new display container from.
        resourceConfiguration.setAdContainer(null);
    }

    /**
     * Unregisters both player listeners and nulls them, so later calls find nothing to remove.
     */
    private void removeEventListeners() {
        if (aviaPlayerEventListener != null) {
            player.removeEventListener(aviaPlayerEventListener);
            aviaPlayerEventListener = null;
        }

        if (backgroundEventListener != null) {
            player.removeEventListener(backgroundEventListener);
            backgroundEventListener = null;
        }
    }

    /**
     * Ends the resource. IMA cleanup is handed to runInMainThread, and the end events are posted
     * here: the overlay ad, then the current ad pod or content, and last provider end and done.
     */
    @Override
    public void stop() {
        /* Clean up IMA on the main thread */
        player.runInMainThread(() -> {
            try {
                player._incrementThreadCount();
                cleanupIMA();
            } catch (Exception e) {
                AviaLog.e(e);
            } finally {
                player._decrementThreadCount();
            }
        },0);

        player.stopOverlayAd();
        player._sendBasePlayerEndEvent();

        // An open ad pod is ended, otherwise open content; inAdPod itself is left unchanged.
        if (inAdPod) {
            player.postAdPodEnd(currentAdPod);
            setFeatureFlags();
        } else if (inContent) {
            player.postContentEnd();
            inContent = false;
        }

        removeEventListeners();

        if (player._getThumbnailHandler() != null) {
            player._getThumbnailHandler().cleanup();
        }

        // Clears the view so that any later loadPlayer call sets no surface.
        videoView = null;
        player.postResourceProviderEnd();
        player.postDone();
    }

    /**
     * Based on currentAdPod rather than inAdPod, so it stays true from the moment playAd picks a
     * pod until resumeContent clears it.
     */
    @Override
    public boolean isInAdPod() {
        return currentAdPod != null;
    }

    /**
     * Based on currentAd, which stopAd and resumeContent clear.
     */
    @Override
    public boolean isInAd() {
        return currentAd != null;
    }

    /**
     * Returns the stored resume position during ads or a pending resume, the live player position
     * during content, or the end position once content has ended. Negative results become 0; e.g.
     * an ad pod with pausePosition -1 returns 0. Ad-only resources always return -1.
     */
    @Override
    public long getContentPosition() {
        if (adOnly) {
            return -1;
        }

        long position = -1;

        if (inAdPod || inAd || pausePosition > -1) {
            position = pausePosition;
        } else if (inContent && player != null) {
            position = player.getPlayerInfo().getAbsolutePosition();
        } else if (contentEndPosition != -1) {
            position = contentEndPosition;
        }

        return position < 0 ? 0 : position;
    }

    /**
     * Uses the player's duration while content is loaded and that duration is known, and otherwise
     * falls back to the duration cached from DurationReadyEvent, or -1.
     */
    @Override
    public long getContentDuration() {
        if (player == null) {
            return -1;
        }

        long duration = -1;

        if (inContent) {
            duration = player.getPlayerInfo().getAbsoluteDuration();
        }

        if (duration > -1) {
            return duration;
        }

        return contentDuration;
    }

    /**
     * Adds 500 ms to the player position and caps the result at the ad duration. Position 14700 in
     * a 15000 ms ad gives 15200, which is capped to 15000. Returns -1 outside ads.
     */
    @Override
    public long getAdPosition() {
        if (player == null || !(inAdPod || inAd)) {
            return -1;
        }

        long position = player.getPlayerInfo().getAbsolutePosition() + 500;

        if (currentAd != null && position > currentAd.getDuration()) {
            position = currentAd.getDuration();
        }

        return position;
    }

    /**
     * During an ad the player holds the ad media, so its duration is the ad's; otherwise -1.
     */
    @Override
    public long getAdDuration() {
        if (player == null) {
            return -1;
        }

        return inAdPod || inAd ? player.getPlayerInfo().getAbsoluteDuration() : -1;
    }

    @Override
    public AviaAdPod getAdPod() {
        return currentAdPod;
    }

    @Override
    public AviaAd getAd() {
        return currentAd;
    }

    /**
     * Returns the internal list itself, which is cleared and refilled whenever an ads manager
     * loads.
     */
    @Override
    public List<AviaAdPod> getAdPods() {
        return adPodList;
    }

    /**
     * Reads the click-through URL by reflection. getFields covers public fields only, including
     * inherited ones, and the first matching field that holds a String is returned. A failure
     * while reading a field ends the search with null, as does finding no match.
     */
    private String getClickThroughUri(Ad ad) {
        Class<?> adClass = ad.getClass();
        Field[] fields = adClass.getFields();

        for (Field field : fields) {
            if (field.getName().equalsIgnoreCase(CLICK_URL_FIELD_NAME)) {
                try {
                    field.setAccessible(true);
                    Object adObject = field.get(ad);

                    if (adObject instanceof String) {
                        return (String) adObject;
                    }
                } catch (Exception ignored) {
                    break;
                }
            }
        }

        return null;
    }

    /**
     * Casts to int and then divides by 1000 with integer division, e.g. 2500000 becomes 2500 and
     * -1 becomes 0. It has no effect until loadIMA has created the rendering settings.
     */
    public void adjustBitrate(long bitrateInKbps) {
        if(imaAdsRenderingSetting != null) {
            imaAdsRenderingSetting.setBitrateKbps((int) bitrateInKbps / 1000);
        }
    }

    /**
     * Runs on CONTENT_PAUSE_REQUESTED. It ends content, stores its position so resumeContent can
     * restart there, and releases the player so ad media can be loaded. It does nothing when
     * content is not loaded, which keeps the pausePosition set for a pre-roll.
     */
    private void pauseContent() {
        if (inContent) {
            player._sendBasePlayerEndEvent();
            player.postContentEnd();
            pausePosition = player.getPlayerInfo().getContentPosition();
            player.release();
            inContent = false;
        }
    }

    /**
     * true pauses and false resumes the ads manager. Callers usually pass isBackgrounded(), so
     * each call brings IMA in line with the app state. Errors are only logged.
     */
    private void pauseAdManager(boolean state) {
        if (imaAdsManager == null) {
            return;
        }

        try {
            if (state) {
                imaAdsManager.pause();
                AviaLog.d("IMA: AdManager - Paused");
            } else {
                imaAdsManager.resume();
                AviaLog.d("IMA: AdManager - Resumed");
            }
        } catch (Exception e) {
            AviaLog.e(e);
        }
    }

    /**
     * Called when content should start or restart: after an ad break, an ad error, a vetoed pod or
     * a loader failure, or straight from start. Ad-only resources finish instead. Content is
     * reloaded only when it is not already loaded, which is why onAdError forces inContent to
     * false first.
     */
    private void resumeContent() {
        if (adOnly) {
            player.release();
            player.postResourceProviderEnd();
            player.postDone();
        } else if (!inContent) {
            // For non-VOD content IMA is torn down, so no further breaks play. For VOD the pod
            // just played is marked watched, so getAdPod discards it if IMA offers it again.
            if (resourceConfiguration.getContentType() != ContentType.VOD) {
                cleanupIMA();
            } else if (currentAdPod != null) {
                currentAdPod.setWatched(true);

                // After the post-roll there is no content to return to, so the resource stops.
                if (currentAdPod.getType() == AviaAdPodType.POST && (currentAdPod == getPostRollAd())) {
                    stop();
                    return;
                }
            }

            // Content restarts at the position saved by pauseContent or at the resume position,
            // e.g. 30000 after a mid-roll at 30 s; -1 gives a normal start.
            contentMediaAsset.setStartPosition(pausePosition);
            currentAdPod = null;
            currentAd = null;
            player = loadPlayer(contentMediaAsset);
            player.postContentStart();
            player._sendBasePlayerStartEvent();
            inContent = true;
            // Reset so that getContentPosition reports the live player position from now on.
            pausePosition = -1;
        }
    }

    /**
     * Reuses the single player for every asset. It releases the current asset if the player is
     * active, with this class's listener detached during the release and reattached afterwards. It
     * then starts the new asset, with autoplay off while backgrounded, and reapplies the video
     * view.
     */
    private AviaPlayer loadPlayer(AviaMediaAsset itemAsset) {
        if (aviaPlayerEventListener != null) {
            player.removeEventListener(aviaPlayerEventListener);
        }

        if (player.isActive()) {
            player.release();
        }

        if (aviaPlayerEventListener != null) {
           player.addEventListener(aviaPlayerEventListener);
        }

        itemAsset.setAutoPlay(!isBackgrounded());
        player._start(itemAsset);
        player.setVideoView(this.videoView);
        return player;
    }

    /**
     * Returns the first POST pod in the list, or null when there is none or the resource is
     * ad-only.
     */
    private AviaAdPod getPostRollAd() {
        if (!adOnly) {
            for (AviaAdPod adPod : adPodList) {
                if (adPod.getType() == AviaAdPodType.POST) {
                    return adPod;
                }
            }
        }

        return null;
    }

    /**
     * Cue times are in seconds: 0 gives a pre-roll, -1 a post-roll and any other value a mid-roll.
     * The start time is converted to milliseconds, e.g. 30 becomes 30000. The post-roll keeps -1
     * until DurationReadyEvent sets its start time.
     */
    private AviaAdPod createAdPod(long time) {
        AviaAdPodType type = AviaAdPodType.MID;

        if (time == 0) {
            type = AviaAdPodType.PRE;
        } else if (time == -1) {
            type = AviaAdPodType.POST;
        }

        AviaAdPod adPod = new AviaAdPod(type, time >= 0 ? time * 1000 : -1, -1, false, null, null, true);
        return adPod;
    }

    /**
     * Posts the current list; adPodReadySent limits this to a single call.
     */
    private void sendAdPodsReady() {
        player.postAdPodCuePointsReady(adPodList);
    }

    /**
     * AviaPlayer Event Listener
     */
    private EventListener<AviaEvent<?>> createAviaPlayerEventListener() {
        // Listener for events of the shared player. What an event means depends on whether an ad
        // or content is loaded, which is checked through inAd and inContent.
        return new EventListener<AviaEvent<?>>() {
            @Override
            public void onEvent(AviaEvent<?> event) {
                // Both audio and video bitrate switches of the player are passed to adjustBitrate,
                // updating the ad bitrate in the rendering settings.
                if (event instanceof BitrateSwitchAudioEvent) {
                    Long audioBitrate = ((BitrateSwitchAudioEvent) event).getData();

                    if (audioBitrate != null) {
                        adjustBitrate(audioBitrate);
                    }
                } else if (event instanceof BitrateSwitchVideoEvent) {
                    Long videoBitrate = ((BitrateSwitchVideoEvent) event).getData();

                    if (videoBitrate != null) {
                        adjustBitrate(videoBitrate);
                    }
                } else if (event instanceof DurationReadyEvent) {
                    // The duration is used only while content is loaded; while an ad plays the
                    // player holds the ad media.
                    if (inContent) {
                        Long duration = ((DurationReadyEvent) event).getData();

                        if (duration != null) {
                            contentDuration = duration;

                            // Gives the first post-roll the content duration as its start time,
                            // then sends the cue points if the ads manager has not already done
                            // so.
                            for (AviaAdPod adPod : adPodList) {
                                if (adPod.getType() == AviaAdPodType.POST) {
                                    adPod.setStartTime(duration);
                                    break;
                                }
                            }

                            if (!adPodReadySent) {
                                adPodReadySent = true;
                                sendAdPodsReady();
                            }
                        }
                    }
                } else if (event instanceof ProgressEvent) {
                    // While an ad plays, its position and duration are forwarded to the IMA
                    // callbacks and stored for getAdProgress. Events with an unknown value are
                    // skipped.
                    if (inAd && event.getPlayerInfo() != null) {
                        long position = event.getPlayerInfo().getAbsolutePosition();
                        long duration = event.getPlayerInfo().getAbsoluteDuration();

                        if (position > -1 && duration > -1) {
                            adProgress = new VideoProgressUpdate(position, duration);

                            if (currentAdMediaInfo != null) {
                                for (VideoAdPlayer.VideoAdPlayerCallback callback : adCallbacks) {
                                    callback.onAdProgress(currentAdMediaInfo, adProgress);
                                }
                            }
                        }
                    }
                } else if (event instanceof AdErrorEvent) {
                    // On a player-side ad error the ad is ended, and IMA receives a final progress
                    // at full duration plus onEnded so it can move on. This only happens while a
                    // listener exists, that is after IMA was loaded and before cleanup.
                    if (inAd && (currentAd != null) && (currentAdMediaInfo != null) && (listener != null)) {
                        inAd = false;
                        player.postAdEnd(currentAd);

                        if (currentAdMediaInfo != null) {
                            VideoProgressUpdate finalProgress = new VideoProgressUpdate(currentAd.getDuration(), currentAd.getDuration());

                            for (VideoAdPlayer.VideoAdPlayerCallback callback : adCallbacks) {
                                callback.onAdProgress(currentAdMediaInfo, finalProgress);
                                callback.onEnded(currentAdMediaInfo);
                            }
                        }

                        AviaLog.e("Ad Error - Playing Content");
                    }
                } else if (event instanceof ErrorCriticalEvent) {
                    // A critical error during an ad stops it through the adapter, which posts the
                    // ad end events.
                    if ((currentAd != null) && (imaAdPlayer != null)) {
                        imaAdPlayer.stopAd(currentAdMediaInfo);
                    }
                } else if (event instanceof InternalPlayerEndEvent) {
                    // When ad media end, IMA is told the ad ended and decides what follows.
                    if (inAd && (currentAdMediaInfo != null)) { // Not Complete Ad
                        for (VideoAdPlayer.VideoAdPlayerCallback callback : adCallbacks) {
                            callback.onEnded(currentAdMediaInfo);
                        }
                    } else if (inContent) {
                        // When content ends, IMA is told content is complete, which can lead it to
                        // play the post-roll.
                        for (VideoAdPlayer.VideoAdPlayerCallback callback : adCallbacks) {
                            callback.onContentComplete();
                        }

                        if (player == null) {
                            return;
                        }

                        contentEndPosition = player.getPlayerInfo().getAbsolutePosition();
                        AviaAdPod postRollAd = getPostRollAd();

                        // An unwatched post-roll that the ad control allows is left for IMA to
                        // play; otherwise content is ended and the resource stops. Without any
                        // post-roll only the base end event is sent before stopping, because stop
                        // then posts the content end itself while inContent is still true.
                        if (postRollAd != null) {
                            if (!postRollAd.getWatched() && shouldPlayAd(postRollAd)) {
                                /* IMA SDK will Play the Post Roll */
                                return;
                            }

                            player._sendBasePlayerEndEvent();
                            player.postContentEnd();
                            inContent = false;
                            stop();
                        } else {
                            player._sendBasePlayerEndEvent();
                            stop();
                        }
                    }
                }
            }

            // Topics this listener subscribes to on the player.
            @Override
            public List<String> topics() {
                return ImmutableList.of(
                        "BitrateSwitchAudioEvent",
                        "BitrateSwitchVideoEvent",
                        "DurationReadyEvent",
                        "ErrorCriticalEvent",
                        "ErrorNonCriticalEvent",
                        "InternalPlayerEndEvent",
                        "ProgressEvent",
                        "AdErrorEvent");
            }
        };
    }

    /**
     * Background Event Listener
     */
    private EventListener<AviaEvent<?>> createBackgroundEventListener() {
        // Keeps the ads manager paused while the app is backgrounded and resumes it on foreground.
        return new EventListener<AviaEvent<?>>() {
            @Override
            public void onEvent(AviaEvent<?> event) {
                if (event instanceof BackgroundEvent) {
                    pauseAdManager(true);
                } else if (event instanceof ForegroundEvent) {
                    pauseAdManager(false);
                }
            }

            @Override
            public List<String> topics() {
                return ImmutableList.of(
                        "BackgroundEvent",
                        "ForegroundEvent");
            }
        };
    }

    /**
     * VideoAdPlayerAdapter
     */
    private class VideoAdPlayerAdapter implements VideoAdPlayer {
        /**
         * Returns the progress stored from ProgressEvent while an ad plays, and
         * VIDEO_TIME_NOT_READY otherwise.
         */
        @Override
        public VideoProgressUpdate getAdProgress() {
            return inAd ? adProgress : VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        }

        /**
         * Reports 0 when muted, otherwise the player's volume.
         */
        @Override
        public int getVolume() {
            return player.isMuted() ? 0 : player.getVolume();
        }

        @Override
        public void release() {
            AviaLog.d("IMA: release");
        }

        /**
         * Only notifies the IMA callbacks, and only when an ad is actually playing; the player
         * itself is not paused here.
         */
        @Override
        public void pauseAd(AdMediaInfo adMediaInfo) {
            AviaLog.d("IMA: pauseAd");

            if (inAd && player.isPlaying() && currentAdMediaInfo != null) {
                for (VideoAdPlayer.VideoAdPlayerCallback callback : adCallbacks) {
                    callback.onPause(currentAdMediaInfo);
                }
            }
        }

        /**
         * Matches IMA's pod info against adPodList and sets currentAdPod as a side effect. Offsets
         * are in seconds, so 30.0 becomes 30000 and is compared with pod start times. A watched
         * match is discarded from IMA and leaves no current pod, and a negative offset selects the
         * unwatched post-roll. With an empty list a pod is created from the offset. Without pod
         * info the current pod is returned unchanged.
         */
        private AviaAdPod getAdPod() {
            if (currentAdPodInfo != null) {
                currentAdPod = null;

                if (!adPodList.isEmpty()) {
                    long time = Double.valueOf(currentAdPodInfo.getTimeOffset() * 1000.0D).longValue();

                    if (time >= 0) {
                        for (AviaAdPod adPod : adPodList) {
                            if (time == adPod.getStartTime()) {
                                if (adPod.getWatched()) {
                                    imaAdsManager.discardAdBreak();
                                } else {
                                    currentAdPod = adPod;
                                }

                                break;
                            }
                        }
                    } else {
                        for (AviaAdPod adPod : adPodList) {
                            if (adPod.getType() == AviaAdPodType.POST) {
                                if (!adPod.getWatched()) {
                                    currentAdPod = adPod;
                                }

                                break;
                            }
                        }
                    }
                } else {
                    AviaAdPod adPod = createAdPod(Double.valueOf(currentAdPodInfo.getTimeOffset()).longValue());
                    adPodList.add(adPod);
                    currentAdPod = adPod;
                }

                if (currentAdPod != null) {
                    // Pod metadata comes from IMA: the maximum duration in seconds becomes
                    // milliseconds, e.g. 60.5 gives 60500, together with the pod index and ad
                    // count.
                    currentAdPod.setDuration(Double.valueOf(currentAdPodInfo.getMaxDuration() * 1000.0D).longValue());
                    currentAdPod.setIndex(currentAdPodInfo.getPodIndex());
                    currentAdPod.setAdCount(currentAdPodInfo.getTotalAds());
                }
            }

            return currentAdPod;
        }

        /**
         * Synchronized, and ignored while an ad is already playing. It resolves the pod, lets the
         * ad control veto it, builds currentAd from IMA's ad data, and loads the ad media into the
         * shared player as a child asset.
         */
        @Override
        public synchronized void playAd(AdMediaInfo adMediaInfo) {
            AviaLog.d("IMA: playAd");

            if (adMediaInfo != null && !inAd) {
                currentAdPod = getAdPod();

                if (currentAdPod != null && currentAdPodInfo != null) {
                    /* Drop ad pods that the ad control rejects */
                    if (resourceConfiguration.getAdControl() != null && !shouldPlayAd(currentAdPod)) {
                        // A vetoed pod is neither played nor marked watched; all ad state is
                        // cleared before content resumes.
                        currentAdPod = null;
                        currentAd = null;
                        currentAdPodInfo = null;
                        currentAdMediaInfo = null;
                        resumeContent();
                        return;
                    }

                    // Callbacks get the media info stored by loadAd, before it is replaced with
                    // the argument below.
                    if (currentAdMediaInfo != null) {
                        for (VideoAdPlayer.VideoAdPlayerCallback callback : adCallbacks) {
                            callback.onPlay(currentAdMediaInfo);
                        }
                    }

                    // The pod start is posted once per pod; later ads in the same pod skip it.
                    if (!inAdPod) {
                        inAdPod = true;
                        player.postAdPodStart(currentAdPod);
                    }

                    currentAdMediaInfo = adMediaInfo;
                    currentAd = new AviaAd(currentAdPod.getType());
                    currentAd.setIndex(currentAdPodInfo.getAdPosition());
                    currentAd.setCount(currentAdPodInfo.getTotalAds());
                    currentAd.setAdPod(currentAdPod);

                    if (imaCurrentAd != null) {
                        // IMA durations are in seconds and are truncated before scaling, e.g. 15.7
                        // gives 15000 ms.
                        currentAd.setDuration(Double.valueOf(imaCurrentAd.getDuration()).longValue() * 1000);
                        currentAd.setAdId(imaCurrentAd.getAdId());
                        currentAd.setAdSystem(imaCurrentAd.getAdSystem());
                        currentAd.setAdvertiserName(imaCurrentAd.getAdvertiserName());
                        currentAd.setBitrate(imaCurrentAd.getVastMediaBitrate());
                        currentAd.setClickThroughUri(getClickThroughUri(imaCurrentAd));
                        currentAd.setCreativeAdId(imaCurrentAd.getCreativeAdId());
                        currentAd.setCreativeId(imaCurrentAd.getCreativeId());
                        currentAd.setDealId(imaCurrentAd.getDealId());
                        currentAd.setDescription(imaCurrentAd.getDescription());
                        currentAd.setDisableUI(imaCurrentAd.isUiDisabled());
                        // Falls back to the VAST media size when IMA reports 0.
                        currentAd.setHeight(imaCurrentAd.getHeight() == 0 ? imaCurrentAd.getVastMediaHeight() : imaCurrentAd.getHeight());
                        currentAd.setWidth(imaCurrentAd.getWidth() == 0 ? imaCurrentAd.getVastMediaWidth() : imaCurrentAd.getWidth());
                        currentAd.setLinear(imaCurrentAd.isLinear());
                        currentAd.setSurveyUri(imaCurrentAd.getSurveyUrl());
                        currentAd.setTitle(imaCurrentAd.getTitle());
                        currentAd.setTraffickingParameters(imaCurrentAd.getTraffickingParameters());
                        currentAd.setUri(adMediaInfo.getUrl());
                        currentAd.setAdWrapperSystems(Arrays.asList(imaCurrentAd.getAdWrapperSystems()));
                        currentAd.setAdWrapperIds(Arrays.asList(imaCurrentAd.getAdWrapperIds()));
                        currentAd.setAdWrapperCreativeIds(Arrays.asList(imaCurrentAd.getAdWrapperCreativeIds()));
                        currentAd.setSkippable(imaCurrentAd.isSkippable());

                        // The skip offset is in milliseconds, e.g. 5.0 s gives 5000; non-skippable
                        // ads get -1.
                        if (currentAd.getSkippable()) {
                            currentAd.setSkipOffset(Double.valueOf(imaCurrentAd.getSkipTimeOffset() * 1000).longValue());
                        } else {
                            currentAd.setSkipOffset(-1);
                        }
                    } else {
                        // Without IMA ad data the duration is unknown.
                        currentAd.setDuration(-1);
                    }

                    AviaMediaAsset adMediaAsset = new AviaMediaAsset();
                    adMediaAsset.setChild(true);
                    adMediaAsset.setAutoPlay(true);
                    adMediaAsset.setDrmType(DrmType.NONE);
                    adMediaAsset.setContentType(ContentType.VOD);
                    adMediaAsset.setUri(adMediaInfo.getUrl());
                    adMediaAsset.setPreview(false);
                    adMediaAsset.setRepeat(false);
                    // A position saved by pause resumes the reloaded ad; otherwise the ad starts
                    // from the beginning.
                    adMediaAsset.setStartPosition(adPausePosition > 0 ? adPausePosition : -1);
                    adMediaAsset.setVideoFormat(player._getContentMediaAssetType(adMediaAsset.getUri()));
                    player = loadPlayer(adMediaAsset);
                    // Posts empty caption data while the ad media play.
                    player.postCaptionData(null);

                    // inAd was false on entry, so this block normally runs; the load time is
                    // measured from loadAd's timestamp.
                    if (!inAd) {
                        inAd = true;
                        player.postAdLoad(AviaTime.now() - adLoadTime);
                        player.postAdStart(currentAd);
                        player._sendBasePlayerStartEvent();
                    }
                }
            }
        }

        /**
         * IMA announces each ad here before playAd. The time and pod info recorded here feed
         * playAd's load time and getAdPod.
         */
        @Override
        public void loadAd(AdMediaInfo adMediaInfo, AdPodInfo adPodInfo) {
            AviaLog.d("IMA: loadAd");

            adLoadTime = AviaTime.now();
            currentAdMediaInfo = adMediaInfo;
            currentAdPodInfo = adPodInfo;

            if (currentAdMediaInfo != null) {
                for (VideoAdPlayer.VideoAdPlayerCallback callback : adCallbacks) {
                    callback.onLoaded(currentAdMediaInfo);
                }
            }
        }

        /**
         * Ends the current ad. The base end and ad end events are posted only if an ad was
         * playing, while the saved pause position and currentAd are always reset.
         */
        @Override
        public void stopAd(AdMediaInfo adMediaInfo) {
            AviaLog.d("IMA: stopAd");

            adPausePosition = -1;

            if (inAd) {
                player._sendBasePlayerEndEvent();

                if (currentAd != null) {
                    player.postAdEnd(currentAd);
                } else {
                    AviaLog.e("Current Ad Object is null in 'stopAd'");
                }
            }

            currentAd = null;
            inAd = false;
        }

        /**
         * IMA registers its callbacks here, and every notification in this class iterates over
         * this shared list.
         */
        @Override
        public void addCallback(VideoAdPlayer.VideoAdPlayerCallback callback) {
            adCallbacks.add(callback);
        }

        @Override
        public void removeCallback(VideoAdPlayer.VideoAdPlayerCallback callback) {
            adCallbacks.remove(callback);
        }
    }

    /**
     * Listener
     */
    private class Listener implements AdEvent.AdEventListener, com.google.ads.interactivemedia.v3.api.AdErrorEvent.AdErrorListener, AdsLoader.AdsLoadedListener {
        /**
         * Handles ads manager events. Each event first reapplies the background pause state, so
         * the manager stays paused while the app is in the background.
         */
        @Override
        public void onAdEvent(AdEvent adEvent) {
            AdEvent.AdEventType adEventType = adEvent.getType();

            if (!adEventType.equals(AdEvent.AdEventType.AD_PROGRESS)) {
                AviaLog.d("IMA AdEvent: " + adEventType);
            }

            pauseAdManager(isBackgrounded());

            switch (adEventType) {
                // IMA wants an ad break: content is released and its position stored.
                case CONTENT_PAUSE_REQUESTED:
                    pauseContent();
                    break;
                // The break is over: the pod is ended and the feature flags reapplied before
                // content reloads.
                case CONTENT_RESUME_REQUESTED:
                    if (inAdPod) {
                        inAdPod = false;
                        player.postAdPodEnd(currentAdPod);
                        setFeatureFlags();
                    }

                    resumeContent();
                    break;
                case FIRST_QUARTILE:
                    if (currentAd != null) {
                        player.postAdQuartileFirst(currentAd);
                    }

                    break;
                case MIDPOINT:
                    if (currentAd != null) {
                        player.postAdQuartileSecond(currentAd);
                    }

                    break;
                case THIRD_QUARTILE:
                    if (currentAd != null) {
                        player.postAdQuartileThird(currentAd);
                    }

                    break;
                // A skip reported by IMA takes the same path as a skip requested through skipAd.
                case SKIPPED:
                    skipAd();
                    break;
                case CLICKED:
                    if (currentAd != null) {
                        player.postAdClick(currentAd);
                    }

                    break;
                case TAPPED:
                    if (currentAd != null) {
                        player.postAdTap(currentAd);
                    }

                    break;
                case RESUMED:
                    if (inAd && currentAdMediaInfo != null) {
                        for (VideoAdPlayer.VideoAdPlayerCallback callback : adCallbacks) {
                            callback.onResume(currentAdMediaInfo);
                        }
                    }

                    break;
                // Skippable state changes are not reported for live resources.
                case SKIPPABLE_STATE_CHANGED:
                    if (!resourceConfiguration.isLive() && currentAd != null) {
                        player.postAdSkippableStateChange();
                    }

                    break;
                // Stores the ad for playAd's metadata and starts the ads manager so the ad can
                // play.
                case LOADED:
                    imaCurrentAd = adEvent.getAd();
                    imaAdsManager.start();

                    break;
                case AD_BUFFERING:
                    if (inAd && currentAdMediaInfo != null) {
                        for (VideoAdPlayer.VideoAdPlayerCallback callback : adCallbacks) {
                            callback.onBuffering(currentAdMediaInfo);
                        }
                    }

                    break;
                // Fetch errors only matter inside a pod, where they are reported as non-critical
                // and forwarded to the callbacks.
                case AD_BREAK_FETCH_ERROR:
                    if (inAdPod) {
                        player._sendException(false, new AviaError.AdError("IMA Ad Fetch Error: " + adEvent, null));

                        if (currentAdMediaInfo != null) {
                            for (VideoAdPlayer.VideoAdPlayerCallback callback : adCallbacks) {
                                callback.onError(currentAdMediaInfo);
                            }
                        }
                    }

                    break;
            }
        }

        /**
         * LOAD and PLAY errors are non-critical: the pod is ended, IMA is notified, and inContent
         * is forced false so that resumeContent reloads content. Any other error type is reported
         * as critical and content is not restarted.
         */
        @Override
        public void onAdError(com.google.ads.interactivemedia.v3.api.AdErrorEvent adErrorEvent) {
            if (adErrorEvent.getError().getErrorType().equals(AdError.AdErrorType.LOAD) || adErrorEvent.getError().getErrorType().equals(AdError.AdErrorType.PLAY)) {
                player._sendException(false, new AviaError.AdError("IMA Ad Error '" + adErrorEvent.getError().getMessage() + "'", null));

                if (inAdPod) {
                    inAdPod = false;
                    player._sendBasePlayerEndEvent();
                    player.postAdPodEnd(currentAdPod);
                    setFeatureFlags();
                }

                if (currentAdMediaInfo != null) {
                    for (VideoAdPlayer.VideoAdPlayerCallback callback : adCallbacks) {
                        callback.onError(currentAdMediaInfo);
                    }
                }

                inContent = false;
                resumeContent();
            } else {
                player._sendException(true, new AviaError.AdError("IMA Ad Error '" + adErrorEvent.getError().getMessage() + "'", null));
            }
        }

        /**
         * Builds the pod list from the ads manager's cue points and marks pods already passed by a
         * resume position as watched. It then registers the listeners and initialises the manager
         * with the rendering settings.
         */
        @Override
        public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
            AviaLog.d("IMA AdsManagerLoadedEvent: " + adsManagerLoadedEvent);

            try {
                final AdsManager adsManager = adsManagerLoadedEvent.getAdsManager();
                adPodList.clear();
                List<Float> cuePoints = adsManager.getAdCuePoints();
                // Sorted ascending, so a post-roll's -1 comes first; getPostRollAd still finds it
                // by type.
                Collections.sort(cuePoints);

                for (Float cuePoint : cuePoints) {
                    AviaAdPod adPod = createAdPod(cuePoint.longValue());
                    adPodList.add(adPod);
                }

                if (!adPodList.isEmpty()) {
                    // When resuming, the pre-roll and the last non-post pod at or before the
                    // resume point are marked watched. E.g. cues -1, 0, 30, 60 with a start of
                    // 45000: pod 0 and pod 30000 are watched, and pod 60000 will play.
                    if (resourceConfiguration.getStartPosition() > -1) {
                        AviaAdPod lastAdPod = null;

                        for (AviaAdPod adPod : adPodList) {
                            if (adPod.getStartTime() == 0) {
                                adPod.setWatched(true);
                            }

                            if (adPod.getType() != AviaAdPodType.POST && resourceConfiguration.getStartPosition() >= adPod.getStartTime()) {
                                lastAdPod = adPod;
                            }
                        }

                        if (lastAdPod != null) {
                            lastAdPod.setWatched(true);
                        }
                    }

                    if (!adPodReadySent) {
                        adPodReadySent = true;
                        sendAdPodsReady();
                    }
                }

                imaAdsManager = adsManagerLoadedEvent.getAdsManager();

                // Manager-level errors are only forwarded to the callbacks; the Listener is not
                // registered for them.
                imaAdsManager.addAdErrorListener(adErrorEvent -> {
                    if (currentAdMediaInfo != null) {
                        for (VideoAdPlayer.VideoAdPlayerCallback callback : adCallbacks) {
                            callback.onError(currentAdMediaInfo);
                        }
                    }
                });

                imaAdsManager.addAdEventListener(listener);
                imaAdsManager.init(imaAdsRenderingSetting);
                // Pauses at once if the app is already backgrounded.
                pauseAdManager(isBackgrounded());
            } catch (Exception ex) {
                // Any failure while setting up the manager is critical.
                player._sendException(true, new AviaError.ResourceProviderError("IMA Ads Manager Exception: " + adsManagerLoadedEvent, new AviaResourceProviderException(ex)));
            }
        }
    }

    /**
     * Without an ad control every pod plays.
     */
    private boolean shouldPlayAd(AviaAdPod adPod) {
        if (resourceConfiguration.getAdControl() != null) {
            return resourceConfiguration.getAdControl().playAd(adPod);
        }

        return true;
    }

    private boolean isBackgrounded() {
        return player.isBackgrounded();
    }

    /**
     * Refused for live resources or when no ad is current. Otherwise it pauses the player, posts
     * the skip and tells IMA the ad ended; ad-only resources also stop the ad and the player here.
     */
    @Override
    public boolean skipAd() {
        if (resourceConfiguration.isLive()) {
            AviaLog.w("skip ad is not supported for live streams");
            return false;
        } else if (currentAd == null) {
            AviaLog.w("cannot skip ad when not in an ad or the ad is null");
            return false;
        }

        player.pause(false);
        player.postAdSkip(currentAd);

        if (currentAdMediaInfo != null) {
            for (VideoAdPlayer.VideoAdPlayerCallback callback : adCallbacks) {
                callback.onEnded(currentAdMediaInfo);
            }
        }

        if (adOnly) {
            if (currentAdMediaInfo != null) {
                imaAdPlayer.stopAd(currentAdMediaInfo);
                player.stop();
            }
        }

        return true;
    }

    /**
     * Writes the configured feature flags into the IMA settings; does nothing before loadIMA or
     * after cleanupIMA.
     */
    public void setFeatureFlags() {
        if (settings != null) {
            settings.setFeatureFlags(resourceConfiguration.getFeatureFlags());
        }
    }

    /**
     * Null before loadIMA runs and after cleanupIMA.
     */
    public VideoAdPlayer getImaAdPlayer() {
        return imaAdPlayer;
    }

    /**
     * Registers each view that is not already in the configuration's initial list as a
     * video-controls obstruction; does nothing without a display container.
     */
    public void updateFriendlyViews(List<View> views) {
        if (imaAdDisplayContainer != null) {
            List<View> initialViews = resourceConfiguration.getFriendlyViews();

            for (View view : views) {
                if (!initialViews.contains(view)) {
                    imaAdDisplayContainer.registerFriendlyObstruction(imaFactory.createFriendlyObstruction(view, FriendlyObstructionPurpose.VIDEO_CONTROLS, null));
                }
            }
        }
    }

    public void getThumbnail(long... timeInMillis) {

    }

    /**
     * Ads are inserted on the client by IMA, not in the stream.
     */
    @Override
    public boolean isSSAI() {
        return false;
    }

    @Override
    public void replaceAdParameters(Map<String, String> keyValuePairStringMap) {

    }
}
