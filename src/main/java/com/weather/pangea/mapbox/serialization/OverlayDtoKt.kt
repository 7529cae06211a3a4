@file:JvmName("OverlayDtoKt")

package com.weather.pangea.mapbox.serialization

import com.weather.pangea.overlay.Overlay
import com.weather.pangea.overlay.OverlayOptions
import com.weather.pangea.visual.Style

private val DEFAULT_ZOOM_RANGE = 1..25

/**
 * Applies the global options of the [Overlay].
 */
internal fun <OverlayT : Overlay> OverlayT.applyOptions(options: OverlayOptionsDto): OverlayT {
    // A missing zoom range resets the overlay to 1..25 rather than keeping its current range.
    zoomRange = options.overlayZoomRange ?: DEFAULT_ZOOM_RANGE
    // Only hides; a visible flag never calls show, so visibility is never turned back on.
    if (!options.isVisible) {
        hide()
    }
    feature = options.feature?.toFeature()
    return this
}

/**
 * Converts [OverlayOptionsDto] type to [OverlayOptions] type.
 *
 * @param style The style to apply to the [OverlayOptions].
 * @return An [OverlayOptions] using the specified [style].
 */
internal fun <StyleT : Style> OverlayOptionsDto.toOptions(style: StyleT?): OverlayOptions<StyleT> {
    return toOptions<StyleT>().also { it.style = style }
}
