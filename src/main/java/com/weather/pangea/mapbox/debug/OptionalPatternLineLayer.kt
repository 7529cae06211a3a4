/*
 * Wraps one Mapbox line layer that is restyled in place, or rebuilt when its style switches
 * between a solid colour and a pattern. style() stores the style, opacity factor and fade ranges
 * even when no layer exists, so a later createLayer applies them. Nothing is drawn until
 * createLayer is called, and the layer always goes to the same index in the shared LayerGroup.
 * clear only forgets the layer; removing it from the group is left to the caller.
 */
package com.weather.pangea.mapbox.debug

import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.weather.pangea.core.DoubleRange
import com.weather.pangea.core.PropertyDelegates
import com.weather.pangea.core.nextId
import com.weather.pangea.mapbox.LayerGroup
import com.weather.pangea.mapbox.createOpacityExpression
import com.weather.pangea.mapbox.internal.LineLayer
import com.weather.pangea.mapbox.internal.MapboxTransition
import com.weather.pangea.mapbox.internal.mapboxFactory
import com.weather.pangea.mapbox.internal.toLiteral
import com.weather.pangea.mapbox.internal.toMapbox
import com.weather.pangea.mapbox.overlay.toMapbox
import com.weather.pangea.visual.LineStyle

internal class OptionalPatternLineLayer(
    private val layerGroup: LayerGroup,
    private val index: Int,
    private val id: String,
    private val sourceId: String,
    private val filter: Expression?
) {

    private var layer: LineLayer? = null
    private var style: LineStyle? = null
    private var opacityModifier = 1.0
    private var fadeIn: DoubleRange? = null
    private var fadeOut: DoubleRange? = null

    /**
     * Records how the live layer was last styled, so style() can tell when a rebuild is needed.
     */
    private var isUsingPattern = false

    internal var slot: String? by PropertyDelegates.onChanged(null) { s -> layer?.slot = s }

    internal var isVisible = true
        set(value) {
            field = value
            // A layer with no style stays hidden even when visible is true.
            layer?.visible(value && style != null)
        }

    internal fun createLayer() {
        val newLayer = mapboxFactory.createLineLayer(nextId(id), sourceId)
        newLayer.slot = slot
        filter?.let { newLayer.setFilter(it) }
        val currentStyle = style
        if (currentStyle == null) {
            newLayer.isVisible = false
        } else {
            newLayer.isVisible = isVisible
            styleLayer(newLayer, currentStyle)
        }
        // Set on every new layer, whether or not it has a style yet.
        newLayer.emissiveStrength(1.0)
        layerGroup.addLayer(newLayer, index)
        layer = newLayer
    }

    internal fun style(
        style: LineStyle?,
        opacityModifier: Double,
        fadeIn: DoubleRange? = null,
        fadeOut: DoubleRange? = null
    ) {
        this.style = style
        this.opacityModifier = opacityModifier
        this.fadeIn = fadeIn
        this.fadeOut = fadeOut
        // Without a live layer the new values are only stored.
        layer?.let {
            if (style == null) {
                // A null style only hides the layer and leaves isUsingPattern unchanged.
                it.isVisible = false
            } else {
                // Rebuilds when pattern use flips; e.g. a style gaining a pattern while
                // isUsingPattern is false removes the child at index and creates a new layer
                // styled with it.
                if ((style.pattern != null) == isUsingPattern) {
                    it.isVisible = isVisible
                    styleLayer(it, style)
                } else {
                    layerGroup.removeChildAt(index)
                    createLayer()
                }
            }
        }
    }

    private fun styleLayer(layer: LineLayer, lineStyle: LineStyle) {
        val transition = MapboxTransition(0L, 0L)
        layer.width(lineStyle.width.toLiteral())
        layer.widthTransition(transition)
        layer.opacity(createOpacityExpression(lineStyle.opacity * opacityModifier, fadeIn, fadeOut, null))
        layer.opacityTransition(transition)
        layer.cap(lineStyle.cap.toMapbox())
        // The join's enum name is lowercased, so a name ROUND becomes "round".
        layer.join(lineStyle.join.name.lowercase().toLiteral())
        // A null dash array is sent as an empty list.
        layer.dashArray(lineStyle.dashArray ?: emptyList())
        layer.blur(lineStyle.blur.toLiteral())
        layer.offset(lineStyle.offset.toLiteral())
        val pattern = lineStyle.pattern
        if (pattern == null) {
            layer.color(lineStyle.color.toMapbox().toLiteral())
            layer.colorTransition(transition)
            isUsingPattern = false
        } else {
            layer.pattern(pattern.toLiteral())
            isUsingPattern = true
        }
    }

    /**
     * The layer stays in the group; style() calls after this only store values until createLayer
     * runs again.
     */
    internal fun clear() {
        layer = null
    }
}
