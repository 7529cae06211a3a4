/*
 * Fans each player event out to one tracker per configuration name. The trackers map is shared by
 * onResourceLoad, release and dispatch, and every access locks on the map itself. Before the first
 * onResourceLoad, or after release, every event reaches no tracker. Trackers are created for every
 * enabled configuration whatever its category, but dispatch filters by category, so a tracker of
 * another category never receives an event. The event name passed to dispatch appears only in log
 * lines.
 */
package com.zalravio.android.avia.tracking.event

import com.zalravio.android.avia.common.logging.AviaLog
import com.zalravio.android.avia.tracking.AviaTracking
import com.zalravio.android.avia.tracking.Tracker
import com.zalravio.android.avia.tracking.TrackerCategory
import com.zalravio.android.avia.tracking.config.Snapshot
import com.zalravio.avia.tracking.data.DataSource

/**
 * Receives the events of one player and hands them to the trackers of the enabled
 * configurations of [aviaTracking]. The trackers are created on [onResourceLoad] for every
 * configuration enabled at that time and kept until [release]. For each event the
 * configuration is evaluated again, with the player's values as the [AviaTracking.PLAYER] data
 * source; a tracker whose configuration is disabled at that time (for example by consent) gets
 * nothing.
 *
 * @param category only configurations of this category are tracked
 */
class TrackingEventHandler(
    private val aviaTracking: AviaTracking,
    val category: TrackerCategory = TrackerCategory.VIDEO
) {
    /**
     * Only three quartiles exist; an ad's start and end arrive through onAdStart and onAdEnd
     * instead. The value is passed to the trackers unchanged.
     */
    enum class AdQuartile {
        FIRST, SECOND, THIRD
    }

    /**
     * Keyed by configuration name, so there is at most one tracker per name. Insertion order is
     * kept, so trackers receive each event in the order their configurations were first created.
     */
    private val trackers = LinkedHashMap<String, Tracker>()

    fun onResourceLoad(trackingPlayerInfo: TrackingPlayerInfo, playerData: DataSource) {
        synchronized(trackers) {
            for (name in aviaTracking.enabledConfigs) {
                // A repeated load keeps the existing tracker instance and its state. A
                // configuration that is no longer enabled keeps its tracker, and dispatch stops it
                // from receiving events. When createTracker returns null, nothing is stored, so
                // the next load tries that name again.
                if (!trackers.containsKey(name)) {
                    aviaTracking.createTracker(name)?.let { trackers[name] = it }
                }
            }
        }
        // This runs after the creation loop, so trackers created just now receive this same
        // onResourceLoad.
        dispatch("onResourceLoad", playerData) { onResourceLoad(trackingPlayerInfo, it) }
    }

    /**
     * Like each event method below, this forwards the event name to dispatch with a lambda that
     * calls the Tracker method of the same name, passing the fresh snapshot as it.
     */
    fun onResourceEnd(trackingPlayerInfo: TrackingPlayerInfo, playerData: DataSource) =
        dispatch("onResourceEnd", playerData) { onResourceEnd(trackingPlayerInfo, it) }

    fun onResourceError(trackingPlayerInfo: TrackingPlayerInfo, playerData: DataSource, trackingErrorInfo: TrackingErrorInfo) =
        dispatch("onResourceError", playerData) { onResourceError(trackingPlayerInfo, it, trackingErrorInfo) }

    fun onContentLoad(trackingPlayerInfo: TrackingPlayerInfo, playerData: DataSource) =
        dispatch("onContentLoad", playerData) { onContentLoad(trackingPlayerInfo, it) }

    fun onContentStart(trackingPlayerInfo: TrackingPlayerInfo, playerData: DataSource) =
        dispatch("onContentStart", playerData) { onContentStart(trackingPlayerInfo, it) }

    fun onContentEnd(trackingPlayerInfo: TrackingPlayerInfo, playerData: DataSource) =
        dispatch("onContentEnd", playerData) { onContentEnd(trackingPlayerInfo, it) }

    fun onContentSegmentStart(trackingPlayerInfo: TrackingPlayerInfo, playerData: DataSource) =
        dispatch("onContentSegmentStart", playerData) { onContentSegmentStart(trackingPlayerInfo, it) }

    fun onContentProgress(trackingPlayerInfo: TrackingPlayerInfo, playerData: DataSource) =
        dispatch("onContentProgress", playerData) { onContentProgress(trackingPlayerInfo, it) }

    fun onContentPause(trackingPlayerInfo: TrackingPlayerInfo, playerData: DataSource) =
        dispatch("onContentPause", playerData) { onContentPause(trackingPlayerInfo, it) }

    fun onContentResume(trackingPlayerInfo: TrackingPlayerInfo, playerData: DataSource) =
        dispatch("onContentResume", playerData) { onContentResume(trackingPlayerInfo, it) }

    fun onContentBufferingStart(trackingPlayerInfo: TrackingPlayerInfo, playerData: DataSource) =
        dispatch("onContentBufferingStart", playerData) { onContentBufferingStart(trackingPlayerInfo, it) }

    fun onContentBufferingEnd(trackingPlayerInfo: TrackingPlayerInfo, playerData: DataSource) =
        dispatch("onContentBufferingEnd", playerData) { onContentBufferingEnd(trackingPlayerInfo, it) }

    fun onContentSeekStart(trackingPlayerInfo: TrackingPlayerInfo, playerData: DataSource) =
        dispatch("onContentSeekStart", playerData) { onContentSeekStart(trackingPlayerInfo, it) }

    fun onContentSeekEnd(trackingPlayerInfo: TrackingPlayerInfo, playerData: DataSource) =
        dispatch("onContentSeekEnd", playerData) { onContentSeekEnd(trackingPlayerInfo, it) }

    fun onAdPodStart(trackingPlayerInfo: TrackingPlayerInfo, playerData: DataSource) =
        dispatch("onAdPodStart", playerData) { onAdPodStart(trackingPlayerInfo, it) }

    fun onAdPodEnd(trackingPlayerInfo: TrackingPlayerInfo, playerData: DataSource) =
        dispatch("onAdPodEnd", playerData) { onAdPodEnd(trackingPlayerInfo, it) }

    fun onAdStart(trackingPlayerInfo: TrackingPlayerInfo, playerData: DataSource) =
        dispatch("onAdStart", playerData) { onAdStart(trackingPlayerInfo, it) }

    fun onAdEnd(trackingPlayerInfo: TrackingPlayerInfo, playerData: DataSource) =
        dispatch("onAdEnd", playerData) { onAdEnd(trackingPlayerInfo, it) }

    fun onAdProgress(trackingPlayerInfo: TrackingPlayerInfo, playerData: DataSource) =
        dispatch("onAdProgress", playerData) { onAdProgress(trackingPlayerInfo, it) }

    fun onAdQuartile(trackingPlayerInfo: TrackingPlayerInfo, playerData: DataSource, adQuartile: AdQuartile) =
        dispatch("onAdQuartile", playerData) { onAdQuartile(trackingPlayerInfo, it, adQuartile) }

    fun onAdPause(trackingPlayerInfo: TrackingPlayerInfo, playerData: DataSource) =
        dispatch("onAdPause", playerData) { onAdPause(trackingPlayerInfo, it) }

    fun onAdResume(trackingPlayerInfo: TrackingPlayerInfo, playerData: DataSource) =
        dispatch("onAdResume", playerData) { onAdResume(trackingPlayerInfo, it) }

    fun onAdBufferingStart(trackingPlayerInfo: TrackingPlayerInfo, playerData: DataSource) =
        dispatch("onAdBufferingStart", playerData) { onAdBufferingStart(trackingPlayerInfo, it) }

    fun onAdBufferingEnd(trackingPlayerInfo: TrackingPlayerInfo, playerData: DataSource) =
        dispatch("onAdBufferingEnd", playerData) { onAdBufferingEnd(trackingPlayerInfo, it) }

    fun onAdSeekStart(trackingPlayerInfo: TrackingPlayerInfo, playerData: DataSource) =
        dispatch("onAdSeekStart", playerData) { onAdSeekStart(trackingPlayerInfo, it) }

    fun onAdSeekEnd(trackingPlayerInfo: TrackingPlayerInfo, playerData: DataSource) =
        dispatch("onAdSeekEnd", playerData) { onAdSeekEnd(trackingPlayerInfo, it) }

    fun onVideoBitRateChanged(trackingPlayerInfo: TrackingPlayerInfo, playerData: DataSource) =
        dispatch("onVideoBitRateChanged", playerData) { onVideoBitRateChanged(trackingPlayerInfo, it) }

    fun onAudioTrackChanged(trackingPlayerInfo: TrackingPlayerInfo, playerData: DataSource) =
        dispatch("onAudioTrackChanged", playerData) { onAudioTrackChanged(trackingPlayerInfo, it) }

    fun onCdnChanged(trackingPlayerInfo: TrackingPlayerInfo, playerData: DataSource) =
        dispatch("onCdnChanged", playerData) { onCdnChanged(trackingPlayerInfo, it) }

    /**
     * The app went to the background
     */
    fun pause(playerData: DataSource) = dispatch("pause", playerData) { pause(it) }

    /**
     * The app came back to the foreground
     */
    fun resume(playerData: DataSource) = dispatch("resume", playerData) { resume(it) }

    /**
     * Drops the trackers; the next [onResourceLoad] creates them again
     */
    fun release() {
        // A dispatch already running keeps its own copy of the map, so a tracker can still receive
        // that event after release returns.
        synchronized(trackers) {
            trackers.clear()
        }
    }

    /**
     * Calls [call] on every tracker whose configuration is enabled now and of this handler's
     * category. A tracker that throws is logged and does not stop the others.
     */
    private fun dispatch(event: String, playerData: DataSource, call: Tracker.(Snapshot) -> Unit) {
        // The copy is taken under the lock and the trackers are called outside it. A slow or
        // re-entrant tracker therefore never holds the lock, and onResourceLoad or release can
        // change the map meanwhile.
        val current = synchronized(trackers) { trackers.toList() }
        for ((name, tracker) in current) {
            try {
                // The snapshot is evaluated per tracker and per event, with the given playerData.
                // A failure here is caught below as well and skips only this tracker.
                val snapshot = aviaTracking.getSnapshot(name, playerData)
                // For example, a configuration enabled at load but later disabled by consent keeps
                // its tracker. That tracker gets no calls while snapshot.enabled is false and
                // receives events again once it is true.
                if (snapshot.enabled && snapshot.category == category) {
                    tracker.call(snapshot)
                }
            } catch (e: Exception) {
                AviaLog.Loggers.e("$name tracker failed on $event", e)
            } catch (e: LinkageError) {
                AviaLog.Loggers.e("$name tracker failed on $event", e)
            }
        }
    }
}
