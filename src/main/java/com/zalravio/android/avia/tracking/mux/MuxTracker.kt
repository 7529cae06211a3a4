/*
 * Turns the player lifecycle callbacks of Tracker into Mux Data playback events. onResourceLoad
 * builds one MuxStats instance from Snapshot values and player info, registers it on
 * playerListener, and dispatches the view-init, ready and play events. Later callbacks dispatch
 * events through that same playerListener and change the shared playerData and customerData
 * objects in place, assigning customerData back onto muxStats in several of them. The ad and
 * content playing events are cached so that seek, resume and CDN changes can send them again.
 * pause releases the instance and resume rebuilds it from the stored customerData, while
 * onResourceEnd releases it and clears the reference so that the next resource load starts fresh.
 */
package com.zalravio.android.avia.tracking.mux

import android.content.Context

import com.mux.stats.sdk.core.events.InternalErrorEvent
import com.mux.stats.sdk.core.events.playback.AdBreakEndEvent
import com.mux.stats.sdk.core.events.playback.AdBreakStartEvent
import com.mux.stats.sdk.core.events.playback.AdEndedEvent
import com.mux.stats.sdk.core.events.playback.AdFirstQuartileEvent
import com.mux.stats.sdk.core.events.playback.AdMidpointEvent
import com.mux.stats.sdk.core.events.playback.AdPlayEvent
import com.mux.stats.sdk.core.events.playback.AdPlayingEvent
import com.mux.stats.sdk.core.events.playback.AdThirdQuartileEvent
import com.mux.stats.sdk.core.events.playback.EndedEvent
import com.mux.stats.sdk.core.events.playback.ErrorEvent
import com.mux.stats.sdk.core.events.playback.PauseEvent
import com.mux.stats.sdk.core.events.playback.PlayEvent
import com.mux.stats.sdk.core.events.playback.PlayerReadyEvent
import com.mux.stats.sdk.core.events.playback.PlayingEvent
import com.mux.stats.sdk.core.events.playback.RebufferEndEvent
import com.mux.stats.sdk.core.events.playback.RebufferStartEvent
import com.mux.stats.sdk.core.events.playback.RenditionChangeEvent
import com.mux.stats.sdk.core.events.playback.SeekedEvent
import com.mux.stats.sdk.core.events.playback.SeekingEvent
import com.mux.stats.sdk.core.events.playback.ViewInitEvent
import com.mux.stats.sdk.core.model.AdData
import com.mux.stats.sdk.core.model.BandwidthMetricData
import com.mux.stats.sdk.core.model.CustomData
import com.mux.stats.sdk.core.model.CustomerData
import com.mux.stats.sdk.core.model.CustomerPlayerData
import com.mux.stats.sdk.core.model.CustomerVideoData
import com.mux.stats.sdk.core.model.CustomerViewData
import com.mux.stats.sdk.core.model.CustomerViewerData
import com.mux.stats.sdk.core.model.PlayerData
import com.mux.stats.sdk.core.model.VideoData
import com.mux.stats.sdk.core.model.ViewerData
import com.mux.stats.sdk.muxstats.MuxStats
import com.zalravio.android.avia.common.util.AviaTime
import com.zalravio.android.avia.tracking.AppInfo
import com.zalravio.android.avia.tracking.Tracker
import com.zalravio.android.avia.tracking.config.Snapshot
import com.zalravio.android.avia.tracking.event.TrackingErrorInfo
import com.zalravio.android.avia.tracking.event.TrackingEventHandler
import com.zalravio.android.avia.tracking.event.TrackingPlayerInfo

import java.util.Locale

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * This is a tracker-specific implementation of Tracker, using Mux Data
 *
 * @param appContext the application context
 * @param appInfo the meta information for the application
 * @param ioDispatcher this is used to allow chosen dispatcher configuration
 */
class MuxTracker(
    appContext: Context,
    appInfo: AppInfo,
    ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : Tracker(appContext, appInfo, ioDispatcher) {

    /**
     * Keys looked up in the Snapshot, nearly always with a fallback value passed alongside.
     * CONFIG_BUCKET_CUSTOM_TAG names a map rather than a single value; setCustomData applies its
     * entries to CustomData by setter name.
     */
    companion object {
        const val SESSION_ID_KEY = "videoData.viewSessionId"
        const val VIEWER_APPLICATION_NAME = "viewerData.viewerApplicationName"
        const val VIEWER_APPLICATION_VERSION = "viewerData.viewerApplicationVersion"
        const val VIEWER_PLAN = "viewerData.viewerPlan"
        const val VIEWER_PLAN_CATEGORY = "viewerData.viewerPlanCategory"
        const val VIEWER_PLAN_STATUS = "viewerData.viewerPlanStatus"
        const val VIEW_USER_ID = "videoData.viewerUserId"
        const val DRM_TYPE_KEY = "viewData.drmType"
        const val MUX_KEY = "playerData.environmentKey"
        const val PLAYER_NAME = "videoData.playerName"
        const val PLAYER_VERSION = "videoData.playerVersion"
        const val PLAYER_SOFTWARE_NAME = "playerData.playerSoftwareName"
        const val PLAYER_SOFTWARE_VERSION = "playerData.playerSoftwareVersion"
        const val AUTO_PLAY = "playerData.playerAutoplayOn"
        const val AD_CONFIG_VARIANT = "playerData.adConfigVariant"
        const val EXPERIMENT_NAME = "playerData.experimentName"
        const val PAGE_TYPE = "playerData.pageType"
        const val SUB_PROPERTY_ID = "playerData.subPropertyId"
        const val VIDEO_AFFILIATE = "videoData.videoAffiliate"
        const val VIDEO_BRAND = "videoData.videoBrand"
        const val VIDEO_CODEC = "videoData.videoCodec"
        const val VIDEO_AUDIO_CODEC = "videoData.videoAudioCodec"
        const val VIDEO_CDN = "videoData.videoCdn"
        const val VIDEO_CONTENT_TYPE = "videoData.videoContentType"
        const val VIDEO_CREATOR_ID = "videoData.videoCreatorId"
        const val VIDEO_DYNAMIC_RANGE_TYPE = "videoData.videoDynamicRangeType"
        const val VIDEO_ENCODING_VARIANT = "videoData.videoEncodingVariant"
        const val VIDEO_PRODUCER = "videoData.videoProducer"
        const val VIDEO_SERIES = "videoData.videoSeries"
        const val VIDEO_TITLE = "videoData.videoTitle"
        const val VIDEO_LANGUAGE_CODE = "videoData.videoLanguageCode"
        const val VIDEO_SOURCE_URL = "videoData.videoSourceUrl"
        const val VIDEO_VARIANT_ID = "videoData.videoVariantId"
        const val VIDEO_VARIANT_NAME = "videoData.videoVariantName"
        const val VIDEO_ID = "videoData.videoId"
        const val VIDEO_DURATION = "videoData.videoDuration"
        const val VIDEO_EXPERIMENTS = "videoData.videoExperiments"
        const val DRM_LEVEL = "videoData.viewDrmLevel"
        const val CLIENT_APPLICATION_NAME = "viewData.viewClientApplicationName"
        const val CLIENT_APPLICATION_VERSION = "viewData.viewClientApplicationVersion"
        const val CONFIG_BUCKET_CUSTOM_TAG = "customInfo"

        /** The stream type values reported to Mux. */
        const val MUX_STREAM_TYPE_LIVE = "live"
        /**
         * Built from MUX_STREAM_TYPE_LIVE by a constant template, so "live" becomes "live:dvr".
         */
        const val MUX_STREAM_TYPE_DVR = "$MUX_STREAM_TYPE_LIVE:dvr"
        const val MUX_STREAM_TYPE_VOD = "on-demand"
    }

    /** The last session id. */
    var lastSessionId: String? = null

    /**
     * Set by onResourceLoad and consumed once by whichever of onAdStart, onContentStart or
     * onContentLoad runs first; the later ones see null and record nothing.
     * createCustomerPlayerData also reads it as playerInitTime, which is why it must be set before
     * createMuxStats.
     */
    private var initTime: Long? = null
    /**
     * Created in onContentSegmentStart and dispatched again after a content seek, a content resume
     * and a CDN change while no ad is playing.
     */
    private var contentPlayingEvent: PlayingEvent? = null
    /**
     * Non-null only between onAdStart and onAdEnd; onCdnChanged and onAdResume use that to tell
     * whether an ad is active.
     */
    private var adPlayingEvent: AdPlayingEvent? = null

    /** The Mux stats instance; created on resource load or resume, released on pause or resource end. */
    private var muxStats: MuxStats? = null

    /** True while muxStats holds an instance that pause() has released. */
    private var muxStatsReleased = false

    /**
     * Every event passes through this listener, which also carries the playback state set here
     * (position, duration, bitrate, frame rate, size, paused and buffering). MuxStats instances
     * are added to it and removed from it as they are created and released.
     */
    private var playerListener = PlayerListener()
    /**
     * The same instance goes to every event constructor, so pageUrl and the startup and load times
     * set later are on the object that each later event receives.
     */
    private var playerData = PlayerData()
    private var viewerData = ViewerData()
    /**
     * Filled in createMuxStats, then changed in place by setVideoMetrics, onAudioTrackChanged and
     * onCdnChanged. resume also builds its replacement MuxStats from it, so it must outlive a
     * pause.
     */
    private var customerData = CustomerData()

    /**
     * The order matters: initTime is set first so it is recorded as playerInitTime, and
     * createMuxStats runs before the dispatches so the instance is registered to receive them. If
     * an instance already exists, createMuxStats returns early and these events go to it.
     * lastSessionId stays null when no instance exists.
     */
    override fun onResourceLoad(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {
        initTime = AviaTime.now()
        createMuxStats(trackingPlayerInfo, snapshot)
        playerListener.dispatch(ViewInitEvent(playerData))
        playerListener.dispatch(PlayerReadyEvent(playerData))
        playerListener.dispatch(PlayEvent(playerData))
        lastSessionId = muxStats?.customerData?.customerViewData?.viewSessionId
    }

    override fun onResourceEnd(
        trackingPlayerInfo: TrackingPlayerInfo,
        snapshot: Snapshot
    ) {
        // EndedEvent is dispatched while the instance is still registered. The reference and flag
        // are then reset so the next onResourceLoad passes the guard in createMuxStats and builds
        // a new instance.
        playerListener.dispatch(EndedEvent(playerData))
        muxStats?.release()
        playerListener.removeListener(muxStats)
        muxStats = null
        muxStatsReleased = false
    }

    /**
     * Ad and content buffering share one pair of rebuffer events, so Mux sees no difference
     * between them.
     */
    override fun onAdBufferingStart(
        trackingPlayerInfo: TrackingPlayerInfo,
        snapshot: Snapshot
    ) {
        sendBufferStart()
    }

    override fun onAdBufferingEnd(
        trackingPlayerInfo: TrackingPlayerInfo,
        snapshot: Snapshot
    ) {
        sendBufferEnd()
    }

    /**
     * Refreshes metrics and pushes customerData before the playing event. pageUrl is switched to
     * the content URL, replacing the ad URL that onAdStart set. A new PlayingEvent is cached on
     * each segment start.
     */
    override fun onContentSegmentStart(
        trackingPlayerInfo: TrackingPlayerInfo,
        snapshot: Snapshot
    ) {
        setPlaybackMetrics(trackingPlayerInfo)
        setVideoMetrics(snapshot)
        muxStats?.customerData = customerData
        playerData.pageUrl = trackingPlayerInfo.contentInfo?.resourceUrl
        playerListener.duration = trackingPlayerInfo.contentInfo?.duration
        contentPlayingEvent = PlayingEvent(playerData)
        playerListener.dispatch(contentPlayingEvent)
    }

    override fun onContentBufferingStart(
        trackingPlayerInfo: TrackingPlayerInfo,
        snapshot: Snapshot
    ) {
        sendBufferStart()
    }

    override fun onContentBufferingEnd(
        trackingPlayerInfo: TrackingPlayerInfo,
        snapshot: Snapshot
    ) {
        sendBufferEnd()
    }

    override fun onAdPodStart(
        trackingPlayerInfo: TrackingPlayerInfo,
        snapshot: Snapshot
    ) {
        playerListener.dispatch(AdBreakStartEvent(playerData))
    }

    override fun onAdSeekStart(
        trackingPlayerInfo: TrackingPlayerInfo,
        snapshot: Snapshot
    ) {
        playerListener.dispatch(SeekingEvent(playerData))
    }

    override fun onAdSeekEnd(
        trackingPlayerInfo: TrackingPlayerInfo,
        snapshot: Snapshot
    ) {
        playerListener.dispatch(SeekedEvent(playerData))
        // Re-sends the cached ad playing event to mark that playback has resumed after the seek.
        playerListener.dispatch(adPlayingEvent)
    }

    override fun onContentSeekStart(
        trackingPlayerInfo: TrackingPlayerInfo,
        snapshot: Snapshot
    ) {
        playerListener.dispatch(SeekingEvent(playerData))
    }

    override fun onContentSeekEnd(
        trackingPlayerInfo: TrackingPlayerInfo,
        snapshot: Snapshot
    ) {
        playerListener.dispatch(SeekedEvent(playerData))
        // Re-sends the cached content playing event in the same way after a content seek.
        playerListener.dispatch(contentPlayingEvent)
    }

    override fun onVideoBitRateChanged(
        trackingPlayerInfo: TrackingPlayerInfo,
        snapshot: Snapshot
    ) {
        // Updates the listener metrics and customerData before the rendition event. customerData
        // is not assigned to muxStats here.
        setPlaybackMetrics(trackingPlayerInfo)
        setVideoMetrics(snapshot)
        sendRenditionChange(trackingPlayerInfo, snapshot)
    }

    private fun sendRenditionChange(
        trackingPlayerInfo: TrackingPlayerInfo,
        snapshot: Snapshot
    ) {
        // Each rendition change carries a fresh VideoData with the codec from the snapshot and the
        // size from videoViewInfo, which is null when videoViewInfo is absent. The
        // BandwidthMetricData is left empty.
        val renditionChangeEvent = RenditionChangeEvent(playerData)
        renditionChangeEvent.videoData = VideoData()
        renditionChangeEvent.bandwidthMetricData = BandwidthMetricData()
        renditionChangeEvent.videoData.let {
            it.videoSourceCodec = snapshot.getString(VIDEO_CODEC, "")
            it.videoSourceWidth = trackingPlayerInfo.videoViewInfo?.width
            it.videoSourceHeight = trackingPlayerInfo.videoViewInfo?.height
        }
        playerListener.dispatch(renditionChangeEvent)
    }

    private fun setPlaybackMetrics(trackingPlayerInfo: TrackingPlayerInfo) {
        // Each field is overwritten, so a null in trackingPlayerInfo clears the previous value
        // rather than keeping it.
        playerListener.sourceBitrate = trackingPlayerInfo.videoBitrate?.toInt()
        playerListener.sourceFrameRate = trackingPlayerInfo.frameRate
        playerListener.videoSourceWidth = trackingPlayerInfo.videoViewInfo?.width
        playerListener.videoSourceHeight = trackingPlayerInfo.videoViewInfo?.height
    }

    override fun onAdPause(
        trackingPlayerInfo: TrackingPlayerInfo,
        snapshot: Snapshot
    ) {
        // The paused flag is set before the dispatch, so the listener state already matches when
        // the event arrives.
        playerListener.paused = true
        playerListener.dispatch(PauseEvent(playerData))
    }

    override fun onContentPause(
        trackingPlayerInfo: TrackingPlayerInfo,
        snapshot: Snapshot
    ) {
        playerListener.paused = true
        playerListener.dispatch(PauseEvent(playerData))
    }

    override fun onAdResume(
        trackingPlayerInfo: TrackingPlayerInfo,
        snapshot: Snapshot
    ) {
        playerListener.paused = false
        // Dispatches nothing when no ad has started or the last one has ended.
        adPlayingEvent?.let {
            playerListener.dispatch(it)
        }
    }

    override fun onContentResume(
        trackingPlayerInfo: TrackingPlayerInfo,
        snapshot: Snapshot
    ) {
        // Unlike the ad path, contentPlayingEvent is passed on even before any content segment has
        // started.
        playerListener.paused = false
        playerListener.dispatch(contentPlayingEvent)
    }

    override fun onAdPodEnd(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {
        playerListener.dispatch(AdBreakEndEvent(playerData))
    }

    override fun onAdStart(
        trackingPlayerInfo: TrackingPlayerInfo,
        snapshot: Snapshot
    ) {
        // For example, initTime 1000 and now 3500 give a playerStartupTime of 2500. Clearing
        // initTime keeps later starts from overwriting it.
        initTime?.let {
            playerData.playerStartupTime = AviaTime.now() - it
            initTime = null
        }
        setPlaybackMetrics(trackingPlayerInfo)
        setVideoMetrics(snapshot)
        playerData.pageUrl = trackingPlayerInfo.adInfo?.resourceUrl
        // Clears any buffering flag left by a buffer start with no matching end, without
        // dispatching RebufferEndEvent.
        playerListener.buffering = false
        val bandwidthMetricData = BandwidthMetricData()
        // The labeled bitrate is attached only to the AdPlayingEvent below, not to AdPlayEvent.
        bandwidthMetricData.requestLabeledBitrate = trackingPlayerInfo.videoBitrate?.toInt()
        playerListener.dispatch(
            AdPlayEvent(playerData)
                .also {
                    // AdPlayEvent carries the ad asset URL and id taken from adInfo, each null
                    // when adInfo is absent.
                    it.adData = AdData().also { adData ->
                        adData.adAssetUrl = trackingPlayerInfo.adInfo?.resourceUrl
                        adData.adId = trackingPlayerInfo.adInfo?.id
                    }
                }
        )
        // This is cached for re-dispatch after an ad seek, an ad resume or a CDN change, and its
        // VideoData records the ad URL as the source.
        adPlayingEvent = AdPlayingEvent(playerData)
            .also { it.bandwidthMetricData = bandwidthMetricData }
        adPlayingEvent?.let {
            it.videoData = VideoData()
            it.videoData?.videoSourceUrl = trackingPlayerInfo.adInfo?.resourceUrl
        }
        playerListener.dispatch(adPlayingEvent)
    }

    /**
     * Overwrites five fields of customerVideoData in place. The change reaches muxStats only when
     * a caller assigns customerData, as onContentSegmentStart does afterwards.
     */
    private fun setVideoMetrics(snapshot: Snapshot) {
        customerData.customerVideoData.videoLanguageCode = snapshot.getString(VIDEO_LANGUAGE_CODE, "")
        customerData.customerVideoData.videoCodec = snapshot.getString(VIDEO_CODEC, "")
        customerData.customerVideoData.videoAudioCodec = snapshot.getString(VIDEO_AUDIO_CODEC, "")
        customerData.customerVideoData.videoVariantId = snapshot.getString(VIDEO_VARIANT_ID, "")
        customerData.customerVideoData.videoVariantName = snapshot.getString(VIDEO_VARIANT_NAME, "")
    }

    override fun onAdEnd(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {
        playerListener.dispatch(AdEndedEvent(playerData))
        // After this, onCdnChanged falls back to the content event and onAdResume dispatches
        // nothing.
        adPlayingEvent = null
    }

    override fun onContentStart(
        trackingPlayerInfo: TrackingPlayerInfo,
        snapshot: Snapshot
    ) {
        initTime?.let {
            playerData.playerStartupTime = AviaTime.now() - it
            initTime = null
        }
    }

    override fun onAdQuartile(
        trackingPlayerInfo: TrackingPlayerInfo,
        snapshot: Snapshot,
        adQuartile: TrackingEventHandler.AdQuartile
    ) {
        // SECOND maps to the midpoint event.
        when (adQuartile) {
            TrackingEventHandler.AdQuartile.FIRST -> playerListener.dispatch(AdFirstQuartileEvent(playerData))
            TrackingEventHandler.AdQuartile.SECOND -> playerListener.dispatch(AdMidpointEvent(playerData))
            TrackingEventHandler.AdQuartile.THIRD -> playerListener.dispatch(AdThirdQuartileEvent(playerData))
        }
    }

    override fun onContentLoad(
        trackingPlayerInfo: TrackingPlayerInfo,
        snapshot: Snapshot
    ) {
        // Shares initTime with the start callbacks, so when load runs first it records
        // playerLoadTime and no startup time is recorded, and when a start runs first no load time
        // is recorded.
        initTime?.let {
            playerData.playerLoadTime = AviaTime.now() - it
            initTime = null
        }
    }

    override fun onAudioTrackChanged(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {
        // Only the audio-related fields change, and the update is pushed to the instance straight
        // away.
        customerData.customerVideoData.videoLanguageCode = snapshot.getString(VIDEO_LANGUAGE_CODE, "")
        customerData.customerVideoData.videoAudioCodec = snapshot.getString(VIDEO_AUDIO_CODEC, "")
        muxStats?.customerData = customerData
    }

    override fun onContentProgress(
        trackingPlayerInfo: TrackingPlayerInfo,
        snapshot: Snapshot
    ) {
        // Position is updated only from content progress, and becomes null when contentInfo is
        // missing.
        playerListener.position = trackingPlayerInfo.contentInfo?.position
    }

    override fun onResourceError(
        trackingPlayerInfo: TrackingPlayerInfo,
        snapshot: Snapshot,
        trackingErrorInfo: TrackingErrorInfo
    ) {
        sendError(trackingErrorInfo)
    }

    private fun sendError(trackingErrorInfo: TrackingErrorInfo) {
        // The context is the first stack frame, such as "[Player.kt:42]". It is null when the
        // stack trace is empty.
        val errorContextInfo: String? =
            trackingErrorInfo.exception.stackTrace.firstOrNull()?.let {
                "[${it.fileName}:${it.lineNumber}]"
            }
        // The detailed internal error goes first, followed by the generic ErrorEvent tied to
        // playerData.
        val internalErrorEvent = InternalErrorEvent(
            trackingErrorInfo.code,
            trackingErrorInfo.name,
            errorContextInfo
        )
        playerListener.dispatch(internalErrorEvent)
        playerListener.dispatch(ErrorEvent(playerData))
    }

    override fun pause(snapshot: Snapshot) {
        // The listener is removed before release so no event reaches a released instance. The
        // reference is kept, and the flag is true only when an instance existed, which tells
        // resume whether to rebuild.
        playerListener.removeListener(muxStats)
        muxStats?.release()
        muxStatsReleased = muxStats != null
        super.pause(snapshot)
    }

    /**
     * When pause() released an instance, a new one is built from the last customerData, and an
     * empty player name is used when none is set.
     */
    override fun resume(snapshot: Snapshot) {
        // The flag is cleared even when nothing was rebuilt, so a second resume without a pause
        // creates nothing.
        if (muxStatsReleased) {
            muxStats = MuxStats(
                playerListener,
                customerData.customerPlayerData.playerName ?: "",
                customerData
            ).also {
                playerListener.addListener(it)
            }
        }
        muxStatsReleased = false
        super.resume(snapshot)
    }

    /**
     * On a cdn change we dispatch our AdPlayingEvent or ContentPlayingEvent to Mux
     * (whichever is applicable) and pass the updated customer data.
     */
    override fun onCdnChanged(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {
        // The CDN is written into customerData even when no playing event exists, and it is pushed
        // to muxStats afterwards. When both cached events are set, the ad event takes priority.
        customerData.customerVideoData?.videoCdn = snapshot.getString(VIDEO_CDN, "")
        when {
            adPlayingEvent != null -> {
                playerListener.dispatch(adPlayingEvent)
            }
            contentPlayingEvent != null -> {
                playerListener.dispatch(contentPlayingEvent)
            }
        }
        muxStats?.let {
            it.customerData = customerData
        }
    }

    private fun createDeviceInfo(snapshot: Snapshot): DeviceInfo {
        // The player name and version come from the snapshot and fall back to appInfo.
        return DeviceInfo(
            appContext,
            playerName = snapshot.getString(PLAYER_NAME, appInfo.playerName),
            playerVersion = snapshot.getString(PLAYER_VERSION, appInfo.playerVersion)
        )
    }

    private fun createCustomerViewerData(
        deviceInfo: DeviceInfo,
        snapshot: Snapshot
    ): CustomerViewerData {
        // Combines the device fields from DeviceInfo with viewer plan values from the snapshot,
        // each defaulting to an empty string.
        return CustomerViewerData().also {
            it.muxViewerOsFamily = deviceInfo.oSFamily
            it.muxViewerDeviceCategory = deviceInfo.deviceCategory
            it.muxViewerOsVersion = deviceInfo.oSVersion
            it.muxViewerDeviceModel = deviceInfo.modelName
            it.muxViewerDeviceManufacturer = deviceInfo.manufacturer
            it.muxViewerDeviceName = deviceInfo.deviceName
            it.viewerPlan = snapshot.getString(VIEWER_PLAN, "")
            it.viewerPlanCategory = snapshot.getString(VIEWER_PLAN_CATEGORY, "")
            it.viewerPlanStatus = snapshot.getString(VIEWER_PLAN_STATUS, "")
        }
    }

    private fun createCustomerViewData(
        trackingPlayerInfo: TrackingPlayerInfo,
        snapshot: Snapshot
    ) =
        CustomerViewData().also {
            it.viewDrmType = snapshot.getString(
                DRM_TYPE_KEY,
                trackingPlayerInfo.drmType?.name?.lowercase(Locale.ROOT).toString()
            )
            it.viewSessionId = snapshot.getString(SESSION_ID_KEY, "")
            it.viewDrmLevel = snapshot.getString(DRM_LEVEL, "")
            it.viewClientApplicationName = snapshot.getString(CLIENT_APPLICATION_NAME, "")
            it.viewClientApplicationVersion = snapshot.getString(CLIENT_APPLICATION_VERSION, "")
        }

    private fun createCustomerPlayerData(
        trackingPlayerInfo: TrackingPlayerInfo,
        snapshot: Snapshot
    ) =
        CustomerPlayerData().also {
            // This is the only field read without a fallback argument.
            it.environmentKey = snapshot.getString(MUX_KEY)
            it.playerName = snapshot.getString(PLAYER_NAME, appInfo.playerName)
            it.viewerUserId = snapshot.getString(VIEW_USER_ID, "")
            // Autoplay defaults to true when not configured.
            it.autoPlayOn = snapshot.getBoolean(AUTO_PLAY, true)
            // This is non-null only while the first start or load callback has not yet consumed
            // initTime, which onResourceLoad guarantees by setting it before createMuxStats.
            it.playerInitTime = initTime
            it.playerVersion = snapshot.getString(PLAYER_VERSION, trackingPlayerInfo.version ?: "")
            it.adConfigVariant = snapshot.getString(AD_CONFIG_VARIANT, "")
            it.experimentName = snapshot.getString(EXPERIMENT_NAME, "")
            it.pageType = snapshot.getString(PAGE_TYPE, "")
            it.subPropertyId = snapshot.getString(SUB_PROPERTY_ID, "")
        }

    private fun createCustomerVideoData(
        trackingPlayerInfo: TrackingPlayerInfo,
        snapshot: Snapshot
    ) =
        CustomerVideoData().also {
            // Title and source URL fall back to contentInfo, then to an empty string.
            it.videoTitle = snapshot.getString(VIDEO_TITLE, trackingPlayerInfo.contentInfo?.title ?: "")
            it.videoId = snapshot.getString(VIDEO_ID, "")
            it.videoLanguageCode = snapshot.getString(VIDEO_LANGUAGE_CODE, "")
            it.videoSourceUrl =
                snapshot.getString(VIDEO_SOURCE_URL, trackingPlayerInfo.contentInfo?.resourceUrl ?: "")
            it.videoAffiliate = snapshot.getString(VIDEO_AFFILIATE, "")
            it.videoBrand = snapshot.getString(VIDEO_BRAND, "")
            it.videoCodec = snapshot.getString(VIDEO_CODEC, "")
            it.videoAudioCodec = snapshot.getString(VIDEO_AUDIO_CODEC, "")
            it.videoCdn = snapshot.getString(VIDEO_CDN, "")
            it.videoContentType = snapshot.getString(VIDEO_CONTENT_TYPE, "")
            it.videoCreatorId = snapshot.getString(VIDEO_CREATOR_ID, "")
            it.videoDynamicRangeType = snapshot.getString(VIDEO_DYNAMIC_RANGE_TYPE, "")
            it.videoEncodingVariant = snapshot.getString(VIDEO_ENCODING_VARIANT, "")
            it.videoProducer = snapshot.getString(VIDEO_PRODUCER, "")
            it.videoSeries = snapshot.getString(VIDEO_SERIES, "")
            it.videoVariantId = snapshot.getString(VIDEO_VARIANT_ID, "")
            it.videoVariantName = snapshot.getString(VIDEO_VARIANT_NAME, "")
            it.videoExperiments = snapshot.getString(VIDEO_EXPERIMENTS, "")

            // dvr is checked before live, so a stream flagged as both reports "live:dvr". Both
            // live types force a duration of -1, while on-demand uses VIDEO_DURATION with -1 as
            // the fallback.
            if (trackingPlayerInfo.dvr) {
                it.videoStreamType = MUX_STREAM_TYPE_DVR
                it.videoIsLive = true
                it.videoDuration = -1L
            } else if (trackingPlayerInfo.live) {
                it.videoStreamType = MUX_STREAM_TYPE_LIVE
                it.videoIsLive = true
                it.videoDuration = -1L
            } else {
                it.videoStreamType = MUX_STREAM_TYPE_VOD
                it.videoIsLive = false
                it.videoDuration = snapshot.getLong(VIDEO_DURATION, -1L)
            }
        }

    private fun createMuxStats(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {
        // An existing instance is kept as it is, including after a pause. A second onResourceLoad
        // without onResourceEnd therefore leaves the old customerData and device data in place.
        if (muxStats != null) {
            return
        }
        val deviceInfo = createDeviceInfo(snapshot)
        playerData.playerSoftwareName = snapshot.getString(PLAYER_SOFTWARE_NAME, "")
        playerData.playerSoftwareVersion = snapshot.getString(PLAYER_SOFTWARE_VERSION, "")
        viewerData.viewerApplicationName = snapshot.getString(VIEWER_APPLICATION_NAME, "")
        viewerData.viewerApplicationVersion = snapshot.getString(VIEWER_APPLICATION_VERSION, "")
        customerData.customerViewerData = createCustomerViewerData(deviceInfo, snapshot)
        customerData.customerViewData = createCustomerViewData(trackingPlayerInfo, snapshot)
        customerData.customerPlayerData = createCustomerPlayerData(trackingPlayerInfo, snapshot)
        customerData.customerVideoData = createCustomerVideoData(trackingPlayerInfo, snapshot)

        // The host device and network handler are set on MuxStats itself before construction,
        // using the same DeviceInfo that filled the viewer data.
        MuxStats.setHostDevice(deviceInfo)
        MuxStats.setHostNetworkApi(NetworkRequestHandler())
        // Custom data must be in customerData before it is handed to the MuxStats constructor.
        setCustomData(snapshot)
        muxStats = MuxStats(playerListener, customerData.customerPlayerData.playerName ?: "", customerData)
            .also {
                // Seeds the listener duration from the video data, so it is -1 for live and DVR
                // streams until onContentSegmentStart sets it from contentInfo.
                playerListener.duration = customerData.customerVideoData.videoDuration
                playerListener.addListener(it)
            }
    }

    /** Applies each custom info entry through the matching CustomData setter, looked up by name. */
    private fun setCustomData(snapshot: Snapshot) {
        // An empty map leaves customData untouched. Otherwise a fresh CustomData replaces the
        // previous one, and each entry key "foo" looks for the first public method named "setfoo"
        // in any letter case, so setFoo matches. Null values and keys with no matching method are
        // skipped. A value whose type does not fit the setter makes Method.invoke throw
        // IllegalArgumentException.
        val customInfo = snapshot.getMap(CONFIG_BUCKET_CUSTOM_TAG)
        if (customInfo.isNotEmpty()) {
            customerData.customData = CustomData()
            customInfo.entries.forEach {
                val key = it.key
                val value = it.value
                if (value != null) {
                    val functionName = "set$key"
                    val customDataMethods = customerData.customData.javaClass.methods
                    val mutator =
                        customDataMethods.firstOrNull { method ->
                            method.name.equals(functionName, ignoreCase = true)
                        }
                    mutator?.invoke(customerData.customData, value)
                }
            }
        }
    }

    private fun sendBufferStart() {
        // The buffering flag is raised before the event, so the listener state is already set when
        // the event is handled.
        playerListener.buffering = true
        playerListener.dispatch(RebufferStartEvent(playerData))
    }

    private fun sendBufferEnd() {
        // The flag is lowered before RebufferEndEvent in the same way.
        playerListener.buffering = false
        playerListener.dispatch(RebufferEndEvent(playerData))
    }
}
