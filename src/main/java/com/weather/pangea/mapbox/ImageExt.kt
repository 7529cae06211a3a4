/*
 * Derives an image's content bounds, preferring its explicit content area and otherwise using the
 * span of its stretchable pixel ranges.
 */
package com.weather.pangea.mapbox

import com.weather.pangea.core.Bounds
import com.weather.pangea.data.dimensions
import com.weather.pangea.visual.Image

internal val Image.derivedContent: Bounds?
    get() {
        return contentArea ?: run {
            val top = verticalStretchablePixels.minOfOrNull { it.first }?.toDouble()
            val bottom = verticalStretchablePixels.maxOfOrNull { it.last }?.toDouble()
            val right = horizontalStretchablePixels.maxOfOrNull { it.last }?.toDouble()
            val left = horizontalStretchablePixels.minOfOrNull { it.first }?.toDouble()
            // The result is null unless some stretch range exists, and a missing axis spans the
            // whole bitmap; e.g. vertical ranges 4..9 and 12..20 on a 32-wide bitmap give left 0,
            // bottom 20, right 32, top 4.
            if (top != null || left != null) {
                Bounds(
                    left ?: 0.0,
                    bottom ?: bitmap.dimensions.height.toDouble(),
                    right ?: bitmap.dimensions.width.toDouble(),
                    top ?: 0.0,
                )
            } else {
                null
            }
        }
    }
