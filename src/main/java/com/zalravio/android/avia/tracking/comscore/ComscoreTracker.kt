/*
 * Drives one comScore StreamingAnalytics per resource. onResourceLoad registers the configured
 * publisher with Analytics when needed, ends any earlier session, builds content metadata from
 * snapshot keys with player-info fallbacks, and opens a playback session with that metadata.
 * contentMetadata is kept so that each content segment start can set it again after an ad has set
 * advertisement metadata, and that ad metadata also refers to it. Play, pause, buffering and seek
 * callbacks become the matching notify calls through the nullable streamingAnalytics, so they do
 * nothing outside a session. onResourceEnd ends the session and clears it.
 */
package com.zalravio.android.avia.tracking.comscore

import android.content.Context
import com.comscore.Analytics
import com.comscore.PublisherConfiguration
import com.comscore.streaming.AdvertisementMetadata
import com.comscore.streaming.AdvertisementType
import com.comscore.streaming.ContentMetadata
import com.comscore.streaming.ContentType
import com.comscore.streaming.StreamingAnalytics
import com.zalravio.android.avia.tracking.AppInfo
import com.zalravio.android.avia.tracking.Tracker
import com.zalravio.android.avia.tracking.config.Snapshot
import com.zalravio.android.avia.tracking.event.TrackingPlayerInfo
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * This is a tracker-specific implementation of Tracker, using comScore streaming analytics. One
 * playback session runs from resource load to resource end.
 *
 * @param appContext the application context
 * @param appInfo the meta information for the application
 * @param ioDispatcher this is used to allow chosen dispatcher configuration
 */
class ComscoreTracker(
    appContext: Context,
    appInfo: AppInfo,
    ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : Tracker(appContext, appInfo, ioDispatcher) {

    companion object {
        /**
         * The snapshot keys read below. Missing content keys fall back to player info.
         */
        const val PUBLISHER_ID = "publisherId"
        const val CONTENT_ID = "content.uniqueId"
        const val CONTENT_LENGTH = "content.length"
        const val PROGRAM_TITLE = "content.programTitle"
        const val EPISODE_TITLE = "content.episodeTitle"
        const val EPISODE_SEASON_NUMBER = "content.episodeSeasonNumber"
        const val EPISODE_NUMBER = "content.episodeNumber"
        const val PUBLISHER_NAME = "content.publisherName"
        const val STATION_TITLE = "content.stationTitle"
        const val LONG_FORM = "content.longForm"
        /** Every "customLabels.*" key (c3, c4, c6, ...) is sent as a custom label. */
        const val CUSTOM_LABELS = "customLabels"
    }

    /**
     * The session of the current resource; null before the first load and after resource end.
     */
    private var streamingAnalytics: StreamingAnalytics? = null
    /**
     * Content metadata of the latest loaded resource. Resource end does not clear it; the next
     * load replaces it.
     */
    private var contentMetadata: ContentMetadata? = null

    override fun onResourceLoad(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {
        // This runs on every load, but it returns early when the publisher id is missing, empty or
        // already configured.
        startAnalytics(snapshot.getString(PUBLISHER_ID))
        // A session still open from the previous resource is ended before it is replaced.
        streamingAnalytics?.notifyEnd()
        contentMetadata = createContentMetadata(trackingPlayerInfo, snapshot)
        streamingAnalytics = StreamingAnalytics().also {
            it.setMediaPlayerName(appInfo.playerName)
            it.setMediaPlayerVersion(appInfo.playerVersion)
            // The playback session is created before its content metadata is set.
            it.createPlaybackSession()
            it.setMetadata(contentMetadata)
        }
    }

    override fun onResourceEnd(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {
        streamingAnalytics?.notifyEnd()
        streamingAnalytics = null
    }

    override fun onContentSegmentStart(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {
        streamingAnalytics?.let {
            // An earlier onAdStart may have left ad metadata on this session, so the content
            // metadata is set again before play.
            it.setMetadata(contentMetadata)
            // Only when the player reports VOD does playback restart from the content position, 0
            // when unknown. Otherwise play is notified directly.
            if (trackingPlayerInfo.vod) {
                it.startFromPosition(trackingPlayerInfo.contentInfo?.position ?: 0L)
            }
            it.notifyPlay()
        }
    }

    override fun onContentEnd(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {
        streamingAnalytics?.notifyEnd()
    }

    override fun onContentPause(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {
        streamingAnalytics?.notifyPause()
    }

    override fun onContentResume(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {
        streamingAnalytics?.notifyPlay()
    }

    override fun onContentBufferingStart(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {
        streamingAnalytics?.notifyBufferStart()
    }

    override fun onContentBufferingEnd(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {
        streamingAnalytics?.notifyBufferStop()
    }

    override fun onContentSeekStart(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {
        streamingAnalytics?.notifySeekStart()
    }

    /**
     * Seek end restarts from the new content position and notifies play, whether or not the
     * content is VOD.
     */
    override fun onContentSeekEnd(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {
        streamingAnalytics?.let {
            it.startFromPosition(trackingPlayerInfo.contentInfo?.position ?: 0L)
            it.notifyPlay()
        }
    }

    /**
     * There is no onAdEnd override: the ad metadata stays until the next content segment start
     * sets the content metadata again.
     */
    override fun onAdStart(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {
        val adInfo = trackingPlayerInfo.adInfo
        // Ad length is the ad's duration, 0 when unknown. relatedContentMetadata ties the ad to
        // the current content metadata.
        val metadata = AdvertisementMetadata.Builder()
            .mediaType(getAdvertisementType(trackingPlayerInfo))
            .uniqueId(adInfo?.id ?: "")
            .length(adInfo?.duration ?: 0L)
            .relatedContentMetadata(contentMetadata)
            .build()
        streamingAnalytics?.let {
            it.setMetadata(metadata)
            it.notifyPlay()
        }
    }

    override fun onAdPause(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {
        streamingAnalytics?.notifyPause()
    }

    override fun onAdResume(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {
        streamingAnalytics?.notifyPlay()
    }

    override fun onAdBufferingStart(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {
        streamingAnalytics?.notifyBufferStart()
    }

    override fun onAdBufferingEnd(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {
        streamingAnalytics?.notifyBufferStop()
    }

    /**
     * Live ads are LIVE; on demand, a pod at position 0 is a pre-roll, one at or after the end of
     * the content a post-roll, any other a mid-roll.
     */
    private fun getAdvertisementType(trackingPlayerInfo: TrackingPlayerInfo): Int {
        // Live and DVR ads are LIVE, whatever the pod's position.
        if (trackingPlayerInfo.live || trackingPlayerInfo.dvr) {
            return AdvertisementType.LIVE
        }
        // A pod without info counts as starting at 0, so it is a pre-roll.
        val podStart = trackingPlayerInfo.adPodInfo?.startTime ?: 0L
        val duration = trackingPlayerInfo.contentInfo?.duration
        return when {
            podStart <= 0L -> AdvertisementType.ON_DEMAND_PRE_ROLL
            // With a duration of 1800000, pods at 0, 900000 and 1800000 are pre-roll, mid-roll and
            // post-roll. With an unknown duration, no pod is a post-roll.
            duration != null && podStart >= duration -> AdvertisementType.ON_DEMAND_POST_ROLL
            else -> AdvertisementType.ON_DEMAND_MID_ROLL
        }
    }

    private fun createContentMetadata(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot): ContentMetadata {
        val contentInfo = trackingPlayerInfo.contentInfo
        // Live or DVR comes first. Otherwise content.longForm set to true gives long form, and a
        // missing or false value gives short form.
        val mediaType = when {
            trackingPlayerInfo.live || trackingPlayerInfo.dvr -> ContentType.LIVE
            snapshot.getBoolean(LONG_FORM, false) -> ContentType.LONG_FORM_ON_DEMAND
            else -> ContentType.SHORT_FORM_ON_DEMAND
        }
        // Program title and episode title both fall back to the content title. Season, episode
        // number, publisher and station default to empty strings, and custom label values are
        // turned into strings.
        return ContentMetadata.Builder()
            .mediaType(mediaType)
            .uniqueId(snapshot.getString(CONTENT_ID, contentInfo?.id ?: ""))
            .length(snapshot.getLong(CONTENT_LENGTH, contentInfo?.duration ?: 0L))
            .programTitle(snapshot.getString(PROGRAM_TITLE, contentInfo?.title ?: ""))
            .episodeTitle(snapshot.getString(EPISODE_TITLE, contentInfo?.title ?: ""))
            .episodeSeasonNumber(snapshot.getString(EPISODE_SEASON_NUMBER, ""))
            .episodeNumber(snapshot.getString(EPISODE_NUMBER, ""))
            .publisherName(snapshot.getString(PUBLISHER_NAME, ""))
            .stationTitle(snapshot.getString(STATION_TITLE, ""))
            .customLabels(snapshot.getMap(CUSTOM_LABELS).mapValuesTo(HashMap()) { it.value.toString() })
            .build()
    }

    /**
     * Streaming analytics report through the publisher of the app's comScore analytics; the
     * configured publisher is added and analytics started when the app has not done so.
     */
    private fun startAnalytics(publisherId: String?) {
        // A publisher that is already configured, whether by the app or by an earlier load, is not
        // added again and Analytics is not restarted.
        if (publisherId.isNullOrEmpty() || Analytics.getConfiguration().getPublisherConfiguration(publisherId) != null) {
            return
        }
        Analytics.getConfiguration().addClient(
            PublisherConfiguration.Builder().publisherId(publisherId).build()
        )
        // Analytics starts only on this path, after the new publisher client has been added.
        Analytics.start(appContext)
    }
}
