// Stand-in for the Mapbox Maps SDK style extension (not served): a raster style layer, kept as a property bag.
package com.mapbox.maps.extension.style.layers.generated

import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.types.StyleTransition

/**
 * Stores a raster layer's style properties by key; each setter saves its argument and returns the
 * same layer for chaining, and getters read values back by key.
 */
class RasterLayer(override val layerId: String, val sourceId: String) : Layer() {
    override fun getType(): String = "raster"
    override val initialProperties: Map<String, Any?> get() = mapOf("source" to sourceId)

    val sourceLayer: String? get() = getPropertyValue("source-layer") as? String
    fun sourceLayer(sourceLayer: String): RasterLayer = apply { setProperty("source-layer", sourceLayer) }
    fun filter(filter: Expression): RasterLayer = apply { setProperty("filter", filter) }
    /**
     * These setters take Any, unlike the Mapbox SDK's typed Double or Expression overloads, so no
     * value type is checked.
     */
    fun rasterOpacity(value: Any): RasterLayer = apply { setProperty("raster-opacity", value) }
    fun rasterOpacityTransition(transition: StyleTransition): RasterLayer = apply { setProperty("raster-opacity-transition", transition.toValue()) }
    fun rasterBrightnessMin(value: Any): RasterLayer = apply { setProperty("raster-brightness-min", value) }
    fun rasterBrightnessMinTransition(transition: StyleTransition): RasterLayer = apply { setProperty("raster-brightness-min-transition", transition.toValue()) }
    fun rasterBrightnessMax(value: Any): RasterLayer = apply { setProperty("raster-brightness-max", value) }
    fun rasterBrightnessMaxTransition(transition: StyleTransition): RasterLayer = apply { setProperty("raster-brightness-max-transition", transition.toValue()) }
    fun rasterContrast(value: Any): RasterLayer = apply { setProperty("raster-contrast", value) }
    fun rasterContrastTransition(transition: StyleTransition): RasterLayer = apply { setProperty("raster-contrast-transition", transition.toValue()) }
    fun rasterSaturation(value: Any): RasterLayer = apply { setProperty("raster-saturation", value) }
    fun rasterSaturationTransition(transition: StyleTransition): RasterLayer = apply { setProperty("raster-saturation-transition", transition.toValue()) }
    fun rasterHueRotate(value: Any): RasterLayer = apply { setProperty("raster-hue-rotate", value) }
    fun rasterHueRotateTransition(transition: StyleTransition): RasterLayer = apply { setProperty("raster-hue-rotate-transition", transition.toValue()) }
    fun rasterElevation(value: Any): RasterLayer = apply { setProperty("raster-elevation", value) }
    fun rasterElevationTransition(transition: StyleTransition): RasterLayer = apply { setProperty("raster-elevation-transition", transition.toValue()) }
    fun rasterEmissiveStrength(value: Any): RasterLayer = apply { setProperty("raster-emissive-strength", value) }
    fun rasterResampling(value: Any): RasterLayer = apply { setProperty("raster-resampling", value) }
    fun rasterFadeDuration(value: Any): RasterLayer = apply { setProperty("raster-fade-duration", value) }
    val rasterOpacityAsExpression: Expression? get() = getPropertyAsExpression("raster-opacity")
}
