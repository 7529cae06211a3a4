/*
 * Shows a BackgroundLayer on a Mapbox style as one Mapbox background layer, held in a LayerGroup
 * that is exposed as the layerNode. Setting mapboxStyle builds the layer, or drops it when the
 * style is null. Color, pattern, opacity and fade changes arrive through one merged subscription
 * and either restyle the live layer or rebuild it when it switches between color and pattern. Slot
 * and visibility are copied onto the live layer, and the group's updateStyle follows each change.
 */
package com.weather.pangea.mapbox.background

import com.mapbox.maps.Style
import com.weather.pangea.core.Disposable
import com.weather.pangea.core.EventSource
import com.weather.pangea.core.merge
import com.weather.pangea.core.PropertyDelegates
import com.weather.pangea.layer.background.BackgroundAdapter
import com.weather.pangea.layer.background.BackgroundLayer
import com.weather.pangea.mapbox.AbstractMapboxViewport
import com.weather.pangea.mapbox.LayerGroup
import com.weather.pangea.mapbox.LayerNode
import com.weather.pangea.mapbox.MapboxAdapter
import com.weather.pangea.mapbox.createOpacityExpression
import com.weather.pangea.mapbox.internal.toLiteral
import com.weather.pangea.mapbox.internal.mapboxFactory
import com.weather.pangea.mapbox.internal.MapboxTransition
import com.weather.pangea.mapbox.internal.BackgroundLayer as MapboxBackgroundLayer
import com.weather.pangea.mapbox.internal.toMapbox

/**
 * The Mapbox implementation of [BackgroundAdapter].
 *
 * @property map The [AbstractMapboxViewport] for this layer.
 * @property layer The [BackgroundLayer] to display.
 */
class MapboxBackgroundAdapter(
    override val map: AbstractMapboxViewport,
    override val layer: BackgroundLayer
) : BackgroundAdapter, MapboxAdapter {
    /**
     * Null until a style is attached; replaced on every rebuild.
     */
    private var backgroundLayer: MapboxBackgroundLayer? = null
    /**
     * Records whether the live layer was styled with a pattern, so updateStyle can spot a switch
     * between color and pattern.
     */
    private var isUsingPattern = false

    /**
     * Only touches an existing layer; with none, the value is kept and applied later by
     * createLayer.
     */
    override var layerSlot: String? by PropertyDelegates.onChanged(null) { value ->
        backgroundLayer?.let { bg ->
            bg.slot = value
            layerGroup.updateStyle()
        }
    }
    
    /**
     * Stored even with no layer, so createLayer can apply it to the next layer it builds.
     */
    override var isVisible: Boolean = true
        set(value) {
            field = value
            backgroundLayer?.visible(value)
            layerGroup.updateStyle()
        }

    private val layerGroup = LayerGroup()

    private fun createLayer() {
        // The Mapbox id is the BackgroundLayer id plus a suffix, e.g. "clouds" becomes
        // "clouds_layer".
        val bg = mapboxFactory.createBackgroundLayer(layer.id + "_layer")
        bg.slot = layerSlot
        bg.emissiveStrength(1.0)
        bg.style()
        bg.visible(isVisible)
        layerGroup.addLayer(bg)
        backgroundLayer = bg
    }

    private fun MapboxBackgroundLayer.style() {
        // Zero duration and zero delay, so each restyle applies at once instead of animating.
        val transition = MapboxTransition(0L, 0L)
        // Configure layer opacity
        opacity(createOpacityExpression(layer.effectiveOpacity, layer.fadeIn, layer.fadeOut, null))
        opacityTransition(transition)

        // Configure layer pattern or color
        val pattern = layer.pattern
        if (pattern == null) {
            color(layer.color.toMapbox().toLiteral())
            colorTransition(transition)
        } else {
            this.pattern(pattern.toLiteral())
        }

        isUsingPattern = pattern != null
    }

    private fun styleEvents(): EventSource<Any> = merge(
        layer.colorChanged,
        layer.patternChanged,
        layer.effectiveOpacityChanged,
        layer.fadeInChanged,
        layer.fadeOutChanged
    )

    private fun updateStyle() {
        // Restyles in place only when the mode is unchanged; e.g. pattern going from null to an
        // image while isUsingPattern is false clears the group and builds a fresh layer, which
        // starts without the old color.
        if ((layer.pattern != null) == isUsingPattern) {
            backgroundLayer?.style()
            layerGroup.updateStyle()
        } else {
            layerGroup.clear()
            createLayer()
        }
    }

    /**
     * Subscribed at construction, so every style change is handled until dispose.
     */
    private val disposables: Disposable = styleEvents().subscribe {
        updateStyle()
    }

    override val isDisposed: Boolean
        get() = disposables.isDisposed

    override var mapboxStyle: Style? = null
        set(value) {
            field = value
            // Drops any layer tied to the previous style before a new one is built.
            layerGroup.clear()

            if (value == null) {
                backgroundLayer = null
                layerGroup.clear()
            } else {
                createLayer()
            }
        }

    override val layerNode: LayerNode
        get() = layerGroup

    override fun dispose() {
        disposables.dispose()
        layerGroup.clear()
    }
}
