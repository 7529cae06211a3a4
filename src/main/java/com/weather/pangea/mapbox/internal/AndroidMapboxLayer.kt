/*
 * Maps the platform-neutral MapboxLayer properties onto a Mapbox style layer that each subclass
 * supplies.
 */
package com.weather.pangea.mapbox.internal

import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility

abstract class AndroidMapboxLayer: MapboxLayer {

    internal abstract val layer: Layer

    override val identifier: String
        get() = layer.layerId

    override var minZoomLevel: Double?
        get() = layer.minZoom
        set(value) {
            // A null zoom is ignored, so the layer keeps its previous minimum; the getter can
            // still return null when no minimum was ever set.
            value?.let {
                layer.minZoom(it)
            }
        }

    override var maxZoomLevel: Double?
        get() = layer.maxZoom
        set(value) {
            value?.let {
                layer.maxZoom(it)
            }
        }

    override var isVisible: Boolean
        get() = layer.visibility == Visibility.VISIBLE
        set(value) {
            // true maps to VISIBLE and false to NONE; the getter treats any value other than
            // VISIBLE as hidden.
            layer.visibility(if (value) Visibility.VISIBLE else Visibility.NONE)
        }

    override var slot: String?
        get() = layer.slot
        set(value) {
            // A null slot is written as an empty string.
            layer.slot(value ?: "")
        }
}
