/*
 * Prepares one stream's video data from a ResourceConfiguration and hands it either to the player
 * or, when offline, to an external downloader. loadContent saves the player id and subscribes to
 * events. It then resolves the autoplay flag and fills the VideoData with context, captions,
 * content URL and live flag before calling loadSyncbakContent, which settles the URL, content type
 * and metadata and calls loadPlayer. Every later method keys its events and subscriptions on the
 * player id saved by loadContent, so loadContent must run first. onEvent reloads a live stream on
 * a type 9 error after playback has begun, and stop undoes both subscriptions and removes the
 * provider from the PlayListManager.
 */
package com.galsavio.android.uvp.player.resource_provider;

import android.os.Build;
import android.view.View;

import com.galsavio.android.uvp.player.core.PlayListManager;
import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.core.util.ObjectStore;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.ExternalDownloaderVideoData;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.event.EventDistributor;
import com.galsavio.android.uvp.player.event.dao.EventHandlerInterface;
import com.galsavio.android.uvp.player.exception.PlaybackAssetAccessException;
import com.galsavio.android.uvp.player.logger.LogManager;
import com.galsavio.android.uvp.player.resource_provider.dao.AbstractResourceProvider;
import com.galsavio.android.uvp.player.resource_provider.dao.ResourceProviderInterface;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class SyncbakProvider extends AbstractResourceProvider implements ResourceProviderInterface, EventHandlerInterface {
    public static final int MIN_SDK = Build.VERSION_CODES.JELLY_BEAN;
    private String playerId = null;
    private final String TAG = SyncbakProvider.class.getName();
    /**
     * Event types this provider subscribes to; the constructor adds only type 9, the one onEvent
     * handles.
     */
    private final List<Integer> eventTypeList = new ArrayList();
    private VideoPlayer.VideoData videoData = null;
    /**
     * Starts true; loadContent replaces it from metadata 611 and any pending-play entry, and
     * resume forces it back to true.
     */
    private boolean autoPlayFlag = true;
    private final String streamId = null;
    private boolean offlineFlag = false;
    private boolean inAd = false;
    private boolean inAdPod = false;
    private boolean paused = false;
    /**
     * Set only after startPlayer returns, so onEvent never reloads for an error raised before the
     * first playback start.
     */
    private boolean playbackStartedFlag = false;

    public SyncbakProvider() {
        this.eventTypeList.add(Integer.valueOf(9));
    }

    public String getId() {
        return this.streamId;
    }

    public boolean isInAd() {
        return this.inAd;
    }

    public void setInAd(boolean inAd) {
        this.inAd = inAd;
    }

    public boolean isInAdPod() {
        return this.inAdPod;
    }

    public void loadContent(String playerId, ResourceConfiguration resourceConfiguration) throws Exception {
        this.playerId = playerId;
        // Subscribes under a provider-specific key built from the player id; stop must unsubscribe
        // with the same concatenation.
        EventDistributor.getInstance().subscribe(Util.concatenate("UVP.", "syncbakProvider_", playerId), this, this.eventTypeList);
        // The configuration must supply metadata 611 as a Boolean, since the cast result is
        // unboxed.
        this.autoPlayFlag = (Boolean) resourceConfiguration.getMetadata(Integer.valueOf(611));
        // With autoplay off, a pending-play entry stored for this player can turn it on or keep it
        // off; with no entry the metadata value stands.
        if (!this.autoPlayFlag) {
            Object playFlag = ObjectStore.getInstance().get(Util.concatenate("UVP.pendingPlay_", playerId));
            if (playFlag != null) {
                this.autoPlayFlag = ((Boolean) playFlag).booleanValue();
            }
        }
        // The entry is removed whether or not it was read, so it affects only one load.
        ObjectStore.getInstance().remove(Util.concatenate("UVP.pendingPlay_", playerId));
        this.offlineFlag = Util.isOffline(resourceConfiguration);
        this.videoData = resourceConfiguration.getVideoData();
        // Without VideoData the method ends after setting the flags; nothing is stored, sent or
        // loaded.
        if (this.videoData != null) {
            this.videoData.setAutoPlay(Util.getInternalMethodKeyTag(), this.autoPlayFlag);
            // Stored under the player id so onEvent can fetch the same VideoData later through
            // Util.getVideoData.
            Util.setVideoData(playerId, this.videoData);
            UVPEvent assetConfigRetrievalEvent = new UVPEvent(playerId, 7);
            assetConfigRetrievalEvent.setValue(Util.getInternalMethodKeyTag(), resourceConfiguration);
            Util.sendEventNotification(assetConfigRetrievalEvent);
            this.videoData.setContext(Util.getInternalMethodKeyTag(), resourceConfiguration.getContext());

            this.videoData.setClosedCaptionUri(Util.getInternalMethodKeyTag(), (String) resourceConfiguration.getMetadata(Integer.valueOf(105)), (String) resourceConfiguration.getMetadata(Integer.valueOf(104)));
            // The URL from metadata 103 is resolved through redirects and then the proxy, in that
            // order; loadSyncbakContent repeats both steps on the stored URI.
            String contentUrl = Util.followRedirects(playerId, this.videoData.getContext(), (String) resourceConfiguration.getMetadata(Integer.valueOf(103)));
            contentUrl = Util.applyProxy(playerId, contentUrl);
            this.videoData.setContentUri(Util.getInternalMethodKeyTag(), contentUrl);
            this.videoData.setLive(Util.getInternalMethodKeyTag(), (Boolean) resourceConfiguration.getMetadata(Integer.valueOf(400)));
            loadSyncbakContent(playerId, this.videoData);
        }
    }

    private void loadSyncbakContent(String playerId, VideoPlayer.VideoData videoData) throws Exception {
        try {
            String contentUrl = videoData.getContentUri();
            contentUrl = Util.followRedirects(playerId, videoData.getContext(), contentUrl);
            contentUrl = Util.applyProxy(playerId, contentUrl);
            videoData.setContentUri(Util.getInternalMethodKeyTag(), contentUrl);
            // Content type is derived from the final URL, so it must follow redirect and proxy
            // handling.
            videoData.setContentType(Util.getInternalMethodKeyTag(), Util.getContentType(videoData.getContentUri()));
            videoData.setMetadata(Util.getInternalMethodKeyTag(), 200, Integer.valueOf(0));
            videoData.setMetadata(Util.getInternalMethodKeyTag(), 903, Integer.valueOf(3));
            // Sent before the null check, so listeners see it even when the URL is missing.
            Util.sendEventNotification(new UVPEvent(playerId, 6, 2));
            if (videoData.getContentUri() != null) {
                videoData.setMetadata(Util.getInternalMethodKeyTag(), 400, "CONTENT");
                videoData.setMetadata(Util.getInternalMethodKeyTag(), 202, Boolean.valueOf(false));
                loadPlayer(playerId, videoData);
                return;
            }
            // With no URL, playback is not started; an exception with code 22 is registered on the
            // PlayListManager and the method returns normally.
            PlayListManager.getInstance().setException(playerId, "Content Unavailable Error", "Content URL Empty", new PlaybackAssetAccessException("Content Unavailable Error", null), 22);
            if (UVPAPI.getInstance().isDebugMode()) {
                LogManager.getInstance().debug(this.TAG, "Exception (146): Content Unavailable");
            }
        } catch (Exception ex) {
            if (UVPAPI.getInstance().isDebugMode()) {
                LogManager.getInstance().error(this.TAG, Util.concatenate("Exception (96): ", ex.getMessage()));
            }
            throw ex;
        }
    }

    /**
     * Passes the VideoData to the player; any exception inside is caught and reported as a code 26
     * warning, so callers never receive one.
     */
    private void loadPlayer(String playerId, VideoPlayer.VideoData videoData) {
        try {
            videoData.setAutoPlay(Util.getInternalMethodKeyTag(), this.autoPlayFlag);
            // A null URI sends event 1 for data flagged as an ad; otherwise it sends event 2 and
            // clears the content-start entry.
            if (videoData.getContentUri() == null) {
                if (videoData.getAdFlag()) {
                    Util.sendEventNotification(new UVPEvent(playerId, 1, 2));
                } else {
                    Util.sendEventNotification(new UVPEvent(playerId, 2, 2));
                    ObjectStore.getInstance().remove(Util.concatenate("UVP.contentStart_", playerId));
                }
            } else {
                // The stored load time is used only for debug logging, e.g. stored 1000 and now
                // 1350 logs 350 mSecs.
                Object startTime = ObjectStore.getInstance().get(Util.concatenate("UVP.loadTime_", playerId));
                if (startTime != null) {
                    long elapsedTime = System.currentTimeMillis() - ((Long) startTime).longValue();
                    if (UVPAPI.getInstance().isDebugMode()) {
                        LogManager.getInstance().debug(this.TAG, Util.concatenate("Processing Time (Provider Load): ", Long.valueOf(elapsedTime), " mSecs"));
                    }
                }
                // Online or live streams start playback; offline non-live content goes to an
                // external downloader only if one is set for this player, otherwise nothing
                // happens.
                if (!this.offlineFlag || videoData.getLiveFlag()) {
                    UVPAPI.getInstance().startPlayer(playerId, videoData);
                    this.playbackStartedFlag = true;
                } else if (Util.isExternalDownloader(playerId)) {
                    UVPEvent externalDownloaderVideoDataEvent = new UVPEvent(playerId, 32, 8);
                    // Offline download reads the DRM type and URI, so VideoData must carry DRM
                    // info here, or the exception becomes the code 26 warning.
                    ExternalDownloaderVideoData externalDownloaderVideoData = new ExternalDownloaderVideoData(videoData.getDrm().getType(), videoData.getDrm().getUri(), videoData.getContentUri(), videoData.getContentType(), videoData.getClosedCaptionUriMap());
                    externalDownloaderVideoDataEvent.setValue(Util.getInternalMethodKeyTag(), externalDownloaderVideoData);
                    Util.sendEventNotification(externalDownloaderVideoDataEvent);
                    Util.sendEventNotification(new UVPEvent(playerId, 10));
                }
            }
        } catch (Exception ex) {
            PlayListManager.getInstance().setWarning(playerId, "Playback Error", ex.getMessage(), ex, 26);
        }
    }

    public void replaceAdTagParameters(Map<String, String> adParameters) {
    }

    public boolean isPaused() {
        return this.paused;
    }

    /**
     * Only sets the flag and sends event 27 with sub-value 4; resume mirrors it with sub-value 3.
     */
    public void pause() {
        this.paused = true;
        Util.sendEventNotification(new UVPEvent(this.playerId, 27, 4));
    }

    public void resume() {
        this.autoPlayFlag = true;
        this.paused = false;
        Util.sendEventNotification(new UVPEvent(this.playerId, 27, 3));
    }

    /**
     * No seek is performed; the requested position is returned unchanged.
     */
    public long seekTo(long milliSecs, boolean skipAdFlag) {
        return milliSecs;
    }

    public void adjustBitrate() {
    }

    public void disableAdPostroll() {
    }

    public boolean skipAd() {
        return false;
    }

    public void skipNextAdPod() {
    }

    public long getAdCountDownTimer() {
        return -1;
    }

    public long getContentCountDownTimer() {
        try {
            // Remaining time is duration minus position, e.g. 60000 − 15000 = 45000 ms; -1 is
            // returned if the API throws.
            return UVPAPI.getInstance().getContentDuration(this.playerId) - UVPAPI.getInstance().getContentPosition(this.playerId);
        } catch (UVPAPIException e) {
            return -1;
        }
    }

    public void onAdClicked() {
    }

    public boolean isSSAI() {
        return false;
    }

    public int getMinSdk() {
        return MIN_SDK;
    }

    public void onEvent(UVPEvent event) {
        // Events for other player ids are ignored.
        if (event.getPlayerId().equals(this.playerId)) {
            // Reloads only for a type 9 event with error class 100 after playback has started, and
            // only for a live stream that has a network connection.
            if (event.getType() == 9 && this.playbackStartedFlag && event.getError().getErrorClass() == 100) {
                VideoPlayer.VideoData videoData = Util.getVideoData(this.playerId);
                if (videoData != null && videoData.getLiveFlag() && Util.hasNetworkConnection(videoData)) {
                    try {
                        loadPlayer(this.playerId, videoData);
                        // loadPlayer catches its own errors, so the reload count grows on each
                        // attempt, even a failed one.
                        Util.incrementAutoReloadCount(this.playerId);
                    } catch (Exception ex) {
                        PlayListManager.getInstance().setWarning(this.playerId, "Playback Error", ex.getMessage(), new PlaybackAssetAccessException(ex.getMessage(), ex), 30);
                        if (UVPAPI.getInstance().isDebugMode()) {
                            LogManager.getInstance().error(this.TAG, Util.concatenate("Exception (147): Reloading Live Stream -> ", ex.getMessage()));
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds a second subscription keyed by the bare player id; it relies on the id saved by
     * loadContent.
     */
    public void start() {
        this.paused = false;
        EventDistributor.getInstance().subscribe(this.playerId, this, this.eventTypeList);
    }

    /**
     * Unsubscribes both keys used by loadContent and start, sends event 27 with sub-value 2, then
     * removes this provider for the player.
     */
    public void stop() {
        this.paused = true;
        EventDistributor.getInstance().unSubscribe(Util.concatenate("UVP.", "syncbakProvider_", this.playerId), this, this.eventTypeList);
        EventDistributor.getInstance().unSubscribe(this.playerId, this, this.eventTypeList);
        Util.sendEventNotification(new UVPEvent(this.playerId, 27, 2));
        PlayListManager.getInstance().removeResourceProvider(this.playerId);
    }

    @Override
    public boolean isInAdSnap() {
        return false;
    }

    public void replaceOverlays(View adView) {

    }
}
