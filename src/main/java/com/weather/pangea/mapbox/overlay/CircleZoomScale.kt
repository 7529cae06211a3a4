package com.weather.pangea.mapbox.overlay

import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.weather.pangea.core.PangeaLogConfig
import com.weather.pangea.core.Severity
import com.weather.pangea.mapbox.zoomScale
import com.weather.pangea.visual.CalculatedDouble
import com.weather.pangea.visual.DoubleStepList

/**
 * Scales the value of this expression by the [scaleFactor] according to zoom.
 * A [DoubleStepList] is not supported; a warning is logged and the expression is returned unchanged.
 */
fun Expression.circleRadiusZoomScale(scaleFactor: CalculatedDouble): Expression =
    when (scaleFactor) {
        is DoubleStepList -> {
            val severity = Severity.Warn
            // Skips building the tag and message entirely when the configured minimum severity is
            // above Warn.
            if (PangeaLogConfig.minSeverity <= severity) {
                val tag = "${PangeaLogConfig.tag}: CircleRadiusZoomScale"
                // Every registered writer receives the warning; with an empty list nothing is
                // logged.
                for (writer in PangeaLogConfig.logWriterList) {
                    writer.log(severity, "DoubleStepList is not supported at the moment", tag, null)
                }
            }
            // Returns the receiver unscaled, so the radius stays fixed across zoom levels.
            this
        }
        else -> zoomScale(scaleFactor)
    }
