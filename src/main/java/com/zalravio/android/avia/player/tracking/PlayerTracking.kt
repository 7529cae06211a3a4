/*
 * Forwards the events of one player to a tracking event handler, calling the handler method that
 * matches each event. Events without player info are dropped; every other event is first converted
 * into a TrackingPlayerInfo, with content, ad pod, ad and stream details, and into a data source.
 * Two flags carry state between events: resourceLoaded pairs each resource end with an earlier
 * init, and contentLoaded limits content-load calls to one per init. Whether the info shows an ad
 * or an ad pod decides if shared playback events go to the ad callbacks or the content callbacks.
 */
package com.zalravio.android.avia.player.tracking

import android.content.Context
import com.zalravio.android.avia.player.dao.AviaPlayerInfo
import com.zalravio.android.avia.player.dao.AviaTrackSelection
import com.zalravio.android.avia.player.dao.error.AviaError
import com.zalravio.android.avia.player.event.*
import com.zalravio.android.avia.player.player.core.AviaPlayer
import com.zalravio.android.avia.tracking.event.TrackingAdInfo
import com.zalravio.android.avia.tracking.event.TrackingAdPodInfo
import com.zalravio.android.avia.tracking.event.TrackingContentInfo
import com.zalravio.android.avia.tracking.event.TrackingErrorInfo
import com.zalravio.android.avia.tracking.event.TrackingEventHandler
import com.zalravio.android.avia.tracking.event.TrackingPlayerInfo
import com.zalravio.android.avia.tracking.event.VideoViewInfo

/**
 * Turns the events of one player into calls on its tracking event handler. Each call gets the
 * event's player info as a [TrackingPlayerInfo] and as the player data source built by
 * [DataSourceGenerator].
 */
class PlayerTracking(
    private val context: Context,
    private val handler: TrackingEventHandler
) {
    /**
     * Reset by every InitEvent and set by the first ContentStartEvent after it, so content that
     * starts again after an ad pod gets onContentStart but not another onContentLoad.
     */
    private var contentLoaded = false
    /**
     * Set by InitEvent and cleared by DoneEvent; a DoneEvent with no init before it sends nothing
     * and does not release the handler.
     */
    private var resourceLoaded = false

    fun onEvent(player: AviaPlayer, event: AviaEvent<*>) {
        // An event without player info is ignored completely, DoneEvent included.
        val info = event.playerInfo ?: return
        val error = event.error
        val trackingInfo = toTrackingPlayerInfo(player, info, error)
        // The data source is built with no extra entries.
        val data = DataSourceGenerator.generate(context, info, error, emptyMap())
        // An ad or an ad pod in the info is enough to send progress, pause, play, buffering and
        // seek events to the ad callbacks, so time inside a pod between two ads also counts as ad
        // time.
        val inAd = info.ad != null || info.adPod != null

        when (event) {
            is InitEvent -> {
                // A new resource restarts the load cycle, so its first content start sends the
                // content load again.
                contentLoaded = false
                resourceLoaded = true
                handler.onResourceLoad(trackingInfo, data)
            }
            is DoneEvent -> {
                if (resourceLoaded) {
                    // For each loaded resource the handler gets the resource end and then the
                    // release, in that order; a second DoneEvent finds the flag cleared and sends
                    // neither.
                    handler.onResourceEnd(trackingInfo, data)
                    handler.release()
                }
                resourceLoaded = false
            }
            is ErrorCriticalEvent -> {
                // A critical event without an error object is not reported.
                if (error != null) {
                    handler.onResourceError(trackingInfo, data, toTrackingErrorInfo(error))
                }
            }
            is ContentStartEvent -> {
                if (!contentLoaded) {
                    contentLoaded = true
                    handler.onContentLoad(trackingInfo, data)
                }
                // Every content start, the first one included, also opens a content segment.
                handler.onContentStart(trackingInfo, data)
                handler.onContentSegmentStart(trackingInfo, data)
            }
            is ContentEndEvent -> handler.onContentEnd(trackingInfo, data)
            is ProgressEvent -> if (inAd) handler.onAdProgress(trackingInfo, data) else handler.onContentProgress(trackingInfo, data)
            is PauseEvent -> if (inAd) handler.onAdPause(trackingInfo, data) else handler.onContentPause(trackingInfo, data)
            is PlayEvent -> if (inAd) handler.onAdResume(trackingInfo, data) else handler.onContentResume(trackingInfo, data)
            is LoadStartEvent -> if (inAd) handler.onAdBufferingStart(trackingInfo, data) else handler.onContentBufferingStart(trackingInfo, data)
            is LoadEndEvent -> if (inAd) handler.onAdBufferingEnd(trackingInfo, data) else handler.onContentBufferingEnd(trackingInfo, data)
            is SeekStartEvent -> if (inAd) handler.onAdSeekStart(trackingInfo, data) else handler.onContentSeekStart(trackingInfo, data)
            is SeekEndEvent -> if (inAd) handler.onAdSeekEnd(trackingInfo, data) else handler.onContentSeekEnd(trackingInfo, data)
            is AdPodStartEvent -> handler.onAdPodStart(trackingInfo, data)
            is AdPodEndEvent -> handler.onAdPodEnd(trackingInfo, data)
            is AdStartEvent -> handler.onAdStart(trackingInfo, data)
            is AdEndEvent -> handler.onAdEnd(trackingInfo, data)
            is AdQuartileFirstEvent -> handler.onAdQuartile(trackingInfo, data, TrackingEventHandler.AdQuartile.FIRST)
            is AdQuartileSecondEvent -> handler.onAdQuartile(trackingInfo, data, TrackingEventHandler.AdQuartile.SECOND)
            is AdQuartileThirdEvent -> handler.onAdQuartile(trackingInfo, data, TrackingEventHandler.AdQuartile.THIRD)
            is BitrateSwitchVideoEvent -> handler.onVideoBitRateChanged(trackingInfo, data)
            is TracksChangedEvent -> if (event.trackType == AviaTrackSelection.TrackSelectionTypeEnum.AUDIO) {
                // Only audio track changes are reported; changes to any other track type send
                // nothing.
                handler.onAudioTrackChanged(trackingInfo, data)
            }
            is BackgroundEvent -> handler.pause(data)
            is ForegroundEvent -> handler.resume(data)
            else -> Unit
        }
    }

    /**
     * A missing exception is replaced by a new one that carries the description, so the handler
     * always receives a non-null exception.
     */
    private fun toTrackingErrorInfo(error: AviaError): TrackingErrorInfo =
        TrackingErrorInfo(
            code = error.code,
            name = error.name,
            message = error.description,
            exception = error.exception ?: Exception(error.description)
        )

    private fun toTrackingPlayerInfo(player: AviaPlayer, info: AviaPlayerInfo, error: AviaError?): TrackingPlayerInfo {
        // Content fields are null without a resource configuration, and the ad pod and ad infos
        // are null when the player info has no pod or ad.
        val configuration = info.resourceConfiguration
        val ad = info.ad
        val adPod = info.adPod
        // Name and version come from the player class. The debug flag and the elapsed playback
        // come from this player instance rather than from the event's info, and an error is mapped
        // the same way as for onResourceError.
        return TrackingPlayerInfo(
            contentInfo = TrackingContentInfo(
                id = configuration?.id?.toString(),
                title = configuration?.title,
                resourceUrl = configuration?.uri,
                position = info.contentPosition,
                duration = info.contentDuration
            ),
            adPodInfo = adPod?.let {
                TrackingAdPodInfo(
                    index = it.index,
                    adCount = it.adCount,
                    startTime = it.startTime,
                    duration = it.duration,
                    type = it.type?.toString()
                )
            },
            adInfo = ad?.let {
                TrackingAdInfo(
                    id = it.adId,
                    title = it.title,
                    resourceUrl = it.uri,
                    index = it.index.toInt(),
                    position = info.adPosition,
                    duration = it.duration,
                    creativeId = it.creativeId,
                    adSystem = it.adSystem
                )
            },
            videoViewInfo = info.playerSize?.let { VideoViewInfo(it.width.toInt(), it.height.toInt()) },
            isHdr = info.isHdr,
            adPodCount = info.adPods?.size,
            audioBitrate = info.audioFormat?.bitrate,
            videoBitrate = info.videoFormat?.bitrate,
            frameRate = info.frameRate,
            cdn = info.cdn,
            drmType = configuration?.drmType,
            contentType = info.contentType,
            name = AviaPlayer.getPlayerName(),
            version = AviaPlayer.getPlayerVersion(),
            error = error?.let { toTrackingErrorInfo(it) },
            debug = player.isDebug,
            isSsai = info.isSsai,
            playerSessionId = configuration?.playerSessionId,
            contentPlaybackElapsed = player.playbackDuration
        )
    }
}
