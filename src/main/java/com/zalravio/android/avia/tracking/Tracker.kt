package com.zalravio.android.avia.tracking

import android.content.Context
import com.zalravio.android.avia.tracking.config.Snapshot
import com.zalravio.android.avia.tracking.event.TrackingErrorInfo
import com.zalravio.android.avia.tracking.event.TrackingEventHandler
import com.zalravio.android.avia.tracking.event.TrackingPlayerInfo
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Base of every tracker. A [TrackingEventHandler] creates one tracker per enabled configuration
 * and playback, and calls it with the player's state and the configuration's [Snapshot] taken at
 * the time of the event. Every callback does nothing by default.
 *
 * @param appContext the application context
 * @param appInfo the meta information for the application
 * @param ioDispatcher the dispatcher for work off the main thread
 */
abstract class Tracker(
    protected val appContext: Context,
    protected val appInfo: AppInfo,
    protected val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) {
    /**
     * True between [pause] and [resume], while the app is in the background
     */
    var paused: Boolean = false
        private set

    /** A resource was handed to the player. */
    open fun onResourceLoad(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {}

    /** The resource ended: completed, stopped or replaced. */
    open fun onResourceEnd(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {}

    open fun onResourceError(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot, trackingErrorInfo: TrackingErrorInfo) {}

    /** The content is loaded and ready to play. */
    open fun onContentLoad(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {}

    /** The content plays for the first time. */
    open fun onContentStart(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {}

    /** The content plays to its end. */
    open fun onContentEnd(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {}

    /** The content (re)starts playing after its load or after an ad pod. */
    open fun onContentSegmentStart(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {}

    open fun onContentProgress(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {}

    open fun onContentPause(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {}

    open fun onContentResume(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {}

    open fun onContentBufferingStart(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {}

    open fun onContentBufferingEnd(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {}

    open fun onContentSeekStart(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {}

    open fun onContentSeekEnd(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {}

    open fun onAdPodStart(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {}

    open fun onAdPodEnd(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {}

    open fun onAdStart(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {}

    open fun onAdEnd(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {}

    open fun onAdProgress(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {}

    open fun onAdQuartile(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot, adQuartile: TrackingEventHandler.AdQuartile) {}

    open fun onAdPause(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {}

    open fun onAdResume(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {}

    open fun onAdBufferingStart(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {}

    open fun onAdBufferingEnd(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {}

    open fun onAdSeekStart(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {}

    open fun onAdSeekEnd(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {}

    open fun onVideoBitRateChanged(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {}

    open fun onAudioTrackChanged(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {}

    open fun onCdnChanged(trackingPlayerInfo: TrackingPlayerInfo, snapshot: Snapshot) {}

    /**
     * The app went to the background
     */
    open fun pause(snapshot: Snapshot) {
        paused = true
    }

    /**
     * The app came back to the foreground
     */
    open fun resume(snapshot: Snapshot) {
        paused = false
    }
}
