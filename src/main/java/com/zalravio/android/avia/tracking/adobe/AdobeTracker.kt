/*
 * Maps player events onto one Adobe Media tracker per resource. onResourceLoad builds the media
 * object from snapshot keys, falling back to player info, and starts a session; onResourceEnd ends
 * that session and clears mediaTracker. Every other callback reaches Adobe only through the
 * nullable mediaTracker, so events that arrive outside a session send nothing. Content callbacks
 * update the playhead before play, complete and seek-complete calls. Ad pods and ads become
 * ad-break and ad events with positions counted from 1, and their times are divided by 1000.
 */
package com.zalravio.android.avia.tracking.adobe

import android.content.Context
import com.adobe.marketing.mobile.Media
import com.adobe.marketing.mobile.MediaConstants
import com.adobe.marketing.mobile.MediaTracker
import com.zalravio.android.avia.tracking.AppInfo
import com.zalravio.android.avia.tracking.Tracker
import com.zalravio.android.avia.tracking.config.Snapshot
import com.zalravio.android.avia.tracking.event.TrackingErrorInfo
import com.zalravio.android.avia.tracking.event.TrackingPlayerInfo
import com.zalravio.android.avia.tracking.event.contentTypeAwarePlayhead
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * This is a tracker-specific implementation of Tracker, using Adobe Experience Platform Media
 * (media heartbeats). One media session runs from resource load to resource end.
 *
 * @param appContext the application context
 * @param appInfo the meta information for the application
 * @param ioDispatcher this is used to allow chosen dispatcher configuration
 */
class AdobeTracker(
    appContext: Context,
    appInfo: AppInfo,
    ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : Tracker(appContext, appInfo, ioDispatcher) {

    companion object {
        /**
         * The snapshot keys read below. Missing media keys fall back to player info.
         */
        const val MEDIA_NAME = "media.name"
        const val MEDIA_ID = "media.id"
        const val MEDIA_LENGTH = "media.length"
        const val MEDIA_STREAM_TYPE = "media.streamType"
        /** Every "contextData.*" key is sent as the session's custom metadata. */
        const val CONTEXT_DATA = "contextData"
        /** Every "adData.*" key is sent as the ad's custom metadata. */
        const val AD_DATA = "adData"
        const val AD_BREAK_NAME = "adBreak.name"

        /** Length sent for live streams, whose length is unknown. */
        const val LIVE_LENGTH = 86400.0
    }

    /** The tracker of the running media session; null outside a session. */
    private var mediaTracker: MediaTracker? = null

    /**
     * Each media field comes from its snapshot key when set. Otherwise it comes from contentInfo,
     * and failing that it is an empty string or zero.
     */
    override fun onResourceLoad(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {
        // A session still open from an earlier resource is ended first.
        mediaTracker?.trackSessionEnd()
        val contentInfo = trackingPlayerInfo.contentInfo
        // DVR counts as live, so it also gets LIVE_LENGTH and the LIVE stream type unless the
        // snapshot sets them.
        val isLive = trackingPlayerInfo.live || trackingPlayerInfo.dvr
        // Length order: media.length from the snapshot, then 86400.0 for live or DVR, then
        // duration / 1000. A VOD of 5400000 gives 5400.0, and a missing contentInfo gives 0.0.
        val length = snapshot.getDouble(MEDIA_LENGTH)
            ?: if (isLive) LIVE_LENGTH else (contentInfo?.duration ?: 0L) / 1000.0
        val mediaObject = Media.createMediaObject(
            snapshot.getString(MEDIA_NAME, contentInfo?.title ?: ""),
            snapshot.getString(MEDIA_ID, contentInfo?.id ?: ""),
            length,
            snapshot.getString(MEDIA_STREAM_TYPE, if (isLive) MediaConstants.StreamType.LIVE else MediaConstants.StreamType.VOD),
            Media.MediaType.Video
        )
        // A fresh tracker is created for each session. Its context data is every contextData.*
        // value, converted to a string.
        mediaTracker = Media.createTracker().also {
            it.trackSessionStart(mediaObject, snapshot.getStringMap(CONTEXT_DATA))
        }
    }

    override fun onResourceEnd(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {
        mediaTracker?.trackSessionEnd()
        // After clearing, every callback sends nothing until the next resource load.
        mediaTracker = null
    }

    override fun onResourceError(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot, trackingErrorInfo: TrackingErrorInfo) {
        // The error id joins code and name with a colon, so code 404 with name NotFound becomes
        // "404:NotFound".
        mediaTracker?.trackError("${trackingErrorInfo.code}:${trackingErrorInfo.name}")
    }

    override fun onContentSegmentStart(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {
        // The playhead is moved first, so play is reported at the current position.
        updatePlayhead(trackingPlayerInfo)
        mediaTracker?.trackPlay()
    }

    override fun onContentEnd(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {
        // The playhead is moved before completion, so the session ends at the final position.
        updatePlayhead(trackingPlayerInfo)
        mediaTracker?.trackComplete()
    }

    /**
     * Progress only moves the playhead and sends no event.
     */
    override fun onContentProgress(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {
        updatePlayhead(trackingPlayerInfo)
    }

    override fun onContentPause(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {
        mediaTracker?.trackPause()
    }

    override fun onContentResume(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {
        mediaTracker?.trackPlay()
    }

    override fun onContentBufferingStart(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {
        mediaTracker?.trackEvent(Media.Event.BufferStart, null, null)
    }

    override fun onContentBufferingEnd(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {
        mediaTracker?.trackEvent(Media.Event.BufferComplete, null, null)
    }

    override fun onContentSeekStart(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {
        mediaTracker?.trackEvent(Media.Event.SeekStart, null, null)
    }

    override fun onContentSeekEnd(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {
        // On seek end the playhead moves to the new position before SeekComplete is sent. Seek
        // start sends only its event.
        updatePlayhead(trackingPlayerInfo)
        mediaTracker?.trackEvent(Media.Event.SeekComplete, null, null)
    }

    override fun onAdPodStart(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {
        // A pod with index 0 is sent as position 1. Without pod info, the pod is position 1 at
        // start 0.0, named by adBreak.name or the empty string. A start of 600000 becomes 600.0.
        val adPodInfo = trackingPlayerInfo.adPodInfo
        // Adobe counts pods from 1.
        val adBreakObject = Media.createAdBreakObject(
            snapshot.getString(AD_BREAK_NAME, adPodInfo?.type ?: ""),
            ((adPodInfo?.index ?: 0) + 1).toLong(),
            (adPodInfo?.startTime ?: 0L) / 1000.0
        )
        mediaTracker?.trackEvent(Media.Event.AdBreakStart, adBreakObject, null)
    }

    override fun onAdPodEnd(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {
        mediaTracker?.trackEvent(Media.Event.AdBreakComplete, null, null)
    }

    override fun onAdStart(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {
        // The ad position is the index plus 1, and a duration of 15000 becomes 15.0. Every
        // adData.* value goes along as the ad's metadata.
        val adInfo = trackingPlayerInfo.adInfo
        // Adobe counts ads in a pod from 1.
        val adObject = Media.createAdObject(
            adInfo?.title ?: "",
            adInfo?.id ?: "",
            ((adInfo?.index ?: 0) + 1).toLong(),
            (adInfo?.duration ?: 0L) / 1000.0
        )
        mediaTracker?.trackEvent(Media.Event.AdStart, adObject, snapshot.getStringMap(AD_DATA))
        // After AdStart, trackPlay puts the session into playing for the ad.
        mediaTracker?.trackPlay()
    }

    override fun onAdEnd(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {
        // AdComplete sends no play; the content's next segment start calls trackPlay again.
        mediaTracker?.trackEvent(Media.Event.AdComplete, null, null)
    }

    override fun onAdPause(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {
        mediaTracker?.trackPause()
    }

    override fun onAdResume(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {
        mediaTracker?.trackPlay()
    }

    override fun onAdBufferingStart(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {
        mediaTracker?.trackEvent(Media.Event.BufferStart, null, null)
    }

    override fun onAdBufferingEnd(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {
        mediaTracker?.trackEvent(Media.Event.BufferComplete, null, null)
    }

    override fun onVideoBitRateChanged(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {
        // QoE carries the video bitrate and frame rate, each 0 when unknown. Startup time and
        // dropped frames are always sent as 0.
        mediaTracker?.updateQoEObject(
            Media.createQoEObject(
                trackingPlayerInfo.videoBitrate ?: 0L,
                0.0,
                (trackingPlayerInfo.frameRate ?: 0f).toDouble(),
                0L
            )
        )
        mediaTracker?.trackEvent(Media.Event.BitrateChange, null, null)
    }

    /**
     * Going to the background pauses the session; the player's next play event restarts it.
     */
    override fun pause(snapshot: Snapshot) {
        // The pause is sent before the base class marks the tracker paused. resume is not
        // overridden, so returning to the foreground sends nothing by itself.
        mediaTracker?.trackPause()
        super.pause(snapshot)
    }

    private fun updatePlayhead(trackingPlayerInfo: TrackingPlayerInfo) {
        // The playhead value is passed through, only converted to Double.
        mediaTracker?.updateCurrentPlayhead(trackingPlayerInfo.contentTypeAwarePlayhead().toDouble())
    }

    /** The non-blank values under [prefix], as strings. */
    private fun Snapshot.getStringMap(prefix: String): HashMap<String, String> =
        getMap(prefix).mapValuesTo(HashMap()) { it.value.toString() }
}
