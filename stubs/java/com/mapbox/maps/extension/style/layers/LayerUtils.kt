// Stand-in for the Mapbox Maps SDK style extension (not served): adding a style layer below another.
package com.mapbox.maps.extension.style.layers

import com.mapbox.maps.LayerPosition
import com.mapbox.maps.MapboxStyleManager

object LayerUtils {
    @JvmStatic
    fun addLayerBelow(style: MapboxStyleManager, layer: Layer, below: String?) {
        layer.bindTo(style, LayerPosition(null, below, null))
    }

    @JvmStatic
    fun addLayerAbove(style: MapboxStyleManager, layer: Layer, above: String?) {
        layer.bindTo(style, LayerPosition(above, null, null))
    }
}

fun MapboxStyleManager.addLayerBelow(layer: Layer, below: String?) = LayerUtils.addLayerBelow(this, layer, below)
