/*
 * Serializable sealed base for overlay descriptions, each converting itself to an Overlay.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.overlay.Overlay
import kotlinx.serialization.Serializable

@Serializable
public sealed class OverlayDto {
    internal abstract fun toOverlay(): Overlay
}
