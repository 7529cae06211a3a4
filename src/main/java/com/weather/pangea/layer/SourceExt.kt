/*
 * Holds source helpers for layers: a lookup of the current time sequence for temporal sources, and
 * a verbose log line describing what a layer binds for display and preload. The message is built
 * only when verbose output is enabled, then sent to every configured log writer under a combined
 * tag.
 */
package com.weather.pangea.layer

import com.weather.pangea.core.PangeaLogConfig
import com.weather.pangea.core.Severity
import com.weather.pangea.data.Temporal
import com.weather.pangea.source.Source
import com.weather.pangea.source.grid.TiledGridSource
import kotlinx.datetime.Instant

/**
 * Null when the source does not implement Temporal or has no current sequence.
 */
internal val Source.currentSequence get() = (this as? Temporal)?.currentSequence

internal fun Source.logBind(
    tag: String,
    layerId: String,
    displayTime: Instant?,
    preloadTime: Instant?,
    isPreloading: Boolean
) {
    val severity = Severity.Verbose
    // Skip building the message when verbose logging is disabled
    if (PangeaLogConfig.minSeverity <= severity) {
        val message = if (this is TiledGridSource) {
            val displayTileset = displayTime?.let { findTileset(it) }
            val preloadTileset = preloadTime?.let { findTileset(it) }

            // The range bounds come from opposite ends of the sequence's times: earliestTime of
            // the last entry and lastestTime of the first; each is null when there is no sequence
            // or it has no times.
            val earliest = currentSequence?.times?.lastOrNull()?.earliestTime
            val latest = currentSequence?.times?.firstOrNull()?.lastestTime
            if (isPreloading) {
                "$layerId: Updating display to ${displayTileset?.time?.logText} for $displayTime " +
                        "and loading ${preloadTileset?.time?.logText} for $preloadTime " +
                        "sources time ranges are [$earliest, $latest]"
            } else {
                "$layerId: Updating display to ${displayTileset?.time?.logText} for $displayTime " +
                        "sources time ranges are [$earliest, $latest]"
            }
        } else {
            if (isPreloading) {
                "$layerId: Updating to display $displayTime and loading $preloadTime"
            } else {
                "$layerId: Updating to display $displayTime "
            }
        }
        val fullTag = "${PangeaLogConfig.tag}: $tag"
        for (writer in PangeaLogConfig.logWriterList) {
            writer.log(severity, message, fullTag, null)
        }
    }
}
