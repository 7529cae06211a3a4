package com.weather.pangea.mapbox

import com.mapbox.maps.extension.style.types.StyleTransition
import com.weather.pangea.core.nextId
import com.weather.pangea.mapbox.internal.MapboxLayer
import kotlinx.serialization.Serializable

/**
 * Base class for all layer configurations when defining a set of Mapbox layers.
 *
 * @param id The layer ID.  Generated if this value is null
 * @param source The source ID to use with this layer.  Uses the default source ID if this value is null
 * @param transition Default transition when attribute updates are applied to this layer.
 * @param minZoom The minimum zoom level for this layer.
 * @param maxZoom The maximum zoom level for this layer.
 */
@Serializable
public sealed class LayerProperties {
    internal abstract val id: String?
    internal abstract val source: String?
    internal abstract val transition: Transition?
    internal abstract val minZoom: Double?
    internal abstract val maxZoom: Double?
    internal abstract val slot: String?

    protected abstract fun createLayer(id: String, sourceId: String): MapboxLayer

    /**
     * A null id yields a freshly generated id on each call, so repeated calls make distinct
     * layers. Zoom limits and slot are copied onto every layer created.
     */
    internal fun createLayer(defaultSourceId: String): MapboxLayer {
        val layerId = id ?: nextId("mapbox-layer")
        val layerSource = source ?: defaultSourceId
        return createLayer(layerId, layerSource).also {
            it.maxZoomLevel = maxZoom
            it.minZoomLevel = minZoom
            it.slot = slot
        }
    }

    /**
     * A transition on the receiver overrides this layer's default. If both are null, or the chosen
     * one has no mapbox value, block never runs.
     */
    internal fun Transition?.withTransition(block: (StyleTransition) -> Unit) {
        val target = this ?: this@LayerProperties.transition
        target?.mapbox?.let {
            block.invoke(it)
        }
        // else NOOP
    }
}
