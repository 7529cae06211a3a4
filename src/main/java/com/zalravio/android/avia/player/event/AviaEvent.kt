/*
 * The base of every player event. Each subclass gives a fixed topic string and a nullable payload
 * of type T, and the creation time is stamped once when the object is built. playerInfo is left
 * empty at construction and filled in afterwards. Error events override error, and every other
 * event reports null. Listeners pick events by matching topic strings against the names in
 * allTopics.
 */
package com.zalravio.android.avia.player.event

import com.zalravio.android.avia.player.dao.AviaPlayerInfo
import com.zalravio.android.avia.player.dao.error.AviaError

/**
 * An event posted by the player to the listeners that subscribed to its [topic]. [data] is the
 * event's payload; [playerInfo] is a snapshot of the player's state taken when it was posted.
 */
abstract class AviaEvent<T>(val data: T?) {
    /**
     * The subclasses shown return their companion TOPIC constant, which matches the class's simple
     * name. allTopics is a hand-kept list and is not built from the subclasses, so a new event
     * type's topic has to be added there as well.
     */
    abstract val topic: String

    /**
     * Null when the event is built and only set later, so code that reads it must allow for null.
     */
    var playerInfo: AviaPlayerInfo? = null

    /**
     * Set only on error events.
     */
    open val error: AviaError?
        get() = null

    /**
     * Wall-clock time in ms at which the event was created.
     */
    val time: Long = System.currentTimeMillis()

    /**
     * Shows only the topic and payload. For example, AdLoadEvent(250) prints
     * "AdLoadEvent(data=250)" and AdOverlayCollapseEvent prints
     * "AdOverlayCollapseEvent(data=kotlin.Unit)"; time and playerInfo are not shown.
     */
    override fun toString(): String = "$topic(data=$data)"

    companion object {
        /**
         * The topic of every event; subscribing to it delivers all events.
         */
        @JvmField
        val allTopics: List<String> = listOf(
            "AdClickEvent",
            "AdEndEvent",
            "AdErrorEvent",
            "AdFetchDataEvent",
            "AdFetchErrorEvent",
            "AdLoadEvent",
            "AdOverlayCollapseEvent",
            "AdOverlayDataEvent",
            "AdOverlayEndEvent",
            "AdOverlayExpandEvent",
            "AdOverlayStartEvent",
            "AdOverlayVideoEndEvent",
            "AdPodCuePointsReadyEvent",
            "AdPodEndEvent",
            "AdPodStartEvent",
            "AdQuartileFirstEvent",
            "AdQuartileSecondEvent",
            "AdQuartileThirdEvent",
            "AdSkipEvent",
            "AdSkippableStateChangeEvent",
            "AdStartEvent",
            "AdTapEvent",
            "AutoReloadEvent",
            "BackgroundEvent",
            "BasePlayerEndEvent",
            "BasePlayerStartEvent",
            "BitrateSwitchAudioEvent",
            "BitrateSwitchCombinedEvent",
            "BitrateSwitchVideoEvent",
            "CaptionDataEvent",
            "ConnectionDataEvent",
            "ContentEndEvent",
            "ContentStartEvent",
            "DoneEvent",
            "DurationReadyEvent",
            "ErrorCriticalEvent",
            "ErrorNonCriticalEvent",
            "ForegroundEvent",
            "Id3DataEvent",
            "Id3MetadataEvent",
            "InitEvent",
            "InternalPlayerEndEvent",
            "IsPlayingEvent",
            "LiveEdgeChangeEvent",
            "LiveToVodEvent",
            "LoadEndEvent",
            "LoadFirstFrameEvent",
            "LoadStartEvent",
            "ManifestUpdateEvent",
            "MuteEvent",
            "PauseEvent",
            "PlayEvent",
            "PlaybackParametersChangedEvent",
            "PlaybackStateChangedEvent",
            "PositionDiscontinuityEvent",
            "ProgressEvent",
            "ResourceProviderEndEvent",
            "ResourceProviderStartEvent",
            "ResumeEvent",
            "SeekEndEvent",
            "SeekStartEvent",
            "StateChangeEvent",
            "SurfaceSizeChangedEvent",
            "ThumbnailDataEvent",
            "ThumbnailEndEvent",
            "ThumbnailErrorEvent",
            "ThumbnailReadyEvent",
            "ThumbnailStartEvent",
            "TickerEvent",
            "TimelineChangedEvent",
            "TracksChangedEvent",
            "TracksReadyEvent",
            "UriLoadEndEvent",
            "UriLoadStartEvent",
            "VideoSizeDataEvent",
            "VolumeEvent",
        )
    }
}
