package com.weather.mapsdk.layers

import com.weather.mapsdk.utils.toPangea
import com.weather.pangea.core.DoubleRange
import com.weather.pangea.layer.Layer
import com.weather.pangea.source.Source
import kotlin.ranges.ClosedRange

/**
 * Defines a basic template for a map layer to be implemented by all layers
 */
abstract class TWCMapSDKLayer {
    /**
     * List of Pangea Map Data Model Layer objects.
     * This property is internal and can be accessed within the same module.
     */
    internal val pangeaLayers: MutableList<Layer> = mutableListOf()

    /**
     * List of Pangea Map Data Model Source objects.
     * This property is internal and can be accessed within the same module.
     */
    internal val pangeaSources: MutableList<Source> = mutableListOf()

    open var parentLayer: TWCMapSDKLayer? = null

    /**
     * Defines the zoom range for the layer.
     * Setting it applies the closed range of Double values, representing the minimum and maximum
     * zoom levels, to every Pangea layer of this layer.
     *
     * @return The zoom range of the first Pangea layer, or 0.0..0.0 when there is none.
     */
    open var zoomRange: ClosedRange<Double>
        get() {
            // Reads only the first Pangea layer, so differing ranges on later layers are not
            // reflected. With no layers, 0.0..0.0 is returned.
            return pangeaLayers.firstOrNull()?.let {
                DoubleRange(it.zoomRange.first, it.zoomRange.last).toPangea()
            } ?: DoubleRange(0.0, 0.0).toPangea()
        }
        set(value) {
            // There is no backing field. The range reaches only layers present now; layers added
            // later keep their own range.
            pangeaLayers.forEach {
                it.zoomRange = DoubleRange(value.start, value.endInclusive)
            }
        }

    /**
     * The opacity of the map layer, ranging from 0.0 (completely transparent) to 1.0 (completely opaque).
     *
     * @param value The desired opacity level for the map layer, within the range of 0.0 to 1.0.
     */
    open var opacity: Double = 1.0
        set(value) {
            // The value is stored and pushed to current layers only. Nothing here enforces the 0.0
            // to 1.0 range.
            field = value
            pangeaLayers.forEach {
                it.opacity = opacity
            }
        }

    /**
     * Sets up the layer for display on the map. This function is called internally to prepare the layer
     * for rendering on the map. The method returns a list of Pangea Map Data Model Layers that are
     * created for this layer. These layers represent the visual and functional components of the layer.
     *
     * @return A list of Pangea Map Data Model Layers that are created for this layer.
     */
    internal abstract fun setupLayer(): List<Layer>

    /**
     * The `clear()` function is used to clear the dynamic data displayed on the map for this specific
     * layer, while the layer's configuration remains unchanged.
     *
     * This is an internal function and can only be used within the same module (internal visibility).
     * It should not be accessed from outside the module.
     */
    internal abstract fun clear()
}
