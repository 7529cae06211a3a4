/*
 * Drives the Mapbox location component from a LocationLayer and republishes the component's
 * position and bearing as event streams. Layer style, visibility, slot and zoom-based fade changes
 * all funnel into one puck configuration. Each reconfiguration also attempts a one-time insertion
 * of a LocationLayerNode into the layer group, deferred by a coroutine when the indicator layer is
 * not yet in the style. Later position updates may start a polling coroutine that rearranges the
 * group once that layer appears, and dispose ends every subscription and coroutine.
 */
package com.weather.pangea.mapbox.location

import com.mapbox.maps.Style
import com.weather.pangea.core.CompositeDisposable
import com.weather.pangea.core.Maybe
import com.weather.pangea.core.PropertyDelegates
import com.weather.pangea.core.createEventSource
import com.weather.pangea.core.eventSourceOf
import com.weather.pangea.core.merge
import com.weather.pangea.core.mergeWith
import com.weather.pangea.core.optionalEvent
import com.weather.pangea.core.startWith
import com.weather.pangea.geography.GeoPoint
import com.weather.pangea.layer.location.LocationAdapter
import com.weather.pangea.layer.location.LocationLayer
import com.weather.pangea.mapbox.LayerGroup
import com.weather.pangea.mapbox.LayerNode
import com.weather.pangea.mapbox.LocationLayerNode
import com.weather.pangea.mapbox.MapboxAdapter
import com.weather.pangea.mapbox.MapboxViewport
import com.weather.pangea.mapbox.internal.PuckConfiguration
import com.weather.pangea.mapbox.internal.PuckImage
import com.weather.pangea.mapbox.internal.PUCK_BEARING_COURSE
import com.weather.pangea.mapbox.internal.PUCK_BEARING_HEADING
import com.weather.pangea.mapbox.internal.calculateFadeOpacity
import com.weather.pangea.mapbox.internal.configurePuck
import com.weather.pangea.mapbox.internal.disable
import com.weather.pangea.mapbox.internal.disableBearing
import com.weather.pangea.mapbox.internal.enable
import com.weather.pangea.mapbox.internal.enableBearing
import com.weather.pangea.mapbox.internal.layerIds
import com.weather.pangea.mapbox.internal.setBearingSource
import com.weather.pangea.mapbox.internal.subscribeIndicatorBearingChanges
import com.weather.pangea.mapbox.internal.subscribeIndicatorPositionChanges
import com.weather.pangea.visual.ImageStyle
import com.weather.pangea.visual.TRANSPARENT
import com.weather.pangea.visual.a
import com.weather.pangea.visual.colorOfInt
import com.weather.pangea.visual.copy
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class MapboxLocationAdapter(
    override val map: MapboxViewport,
    override val layer: LocationLayer
) : LocationAdapter, MapboxAdapter {

    private companion object {
        // Accuracy ring color used when the layer has no accuracy ring style
        private val DEFAULT_RING_COLOR = colorOfInt(0x4D89CFF0)

        /**
         * Style layer id whose presence in mapboxStyle is checked before the location node is
         * added or rearranged.
         */
        private const val INDICATOR_LAYER_ID = "mapbox-location-indicator-layer"
    }

    override val layerNode: LayerNode get() = layerGroup

    /**
     * Starts hidden; each change rebuilds the puck, and while false configurePuck passes null.
     */
    override var isVisible by PropertyDelegates.onChanged(false) { configurePuck() }

    /**
     * Each access yields a stream that first emits the cached location wrapped in Maybe, then
     * whatever locationSource emits.
     */
    override val locationEvents get() = locationSource.startWith(Maybe(location))

    override val bearingEvents get() = bearingEventSource.startWith(Maybe(bearing))

    override val isDisposed get() = disposables.isDisposed

    /**
     * Read by the layer-id checks; while null the polling loop in fixPuckLocation does not run, or
     * ends.
     */
    override var mapboxStyle: Style? = null

    override var layerSlot by PropertyDelegates.onChanged<String?>(null) { configurePuck() }

    override fun refreshLocation() {}

    private val layerGroup = LayerGroup()

    private val locationSource = createEventSource<Maybe<GeoPoint>>()

    private var location by optionalEvent(locationSource, null)

    private val bearingEventSource = createEventSource<Maybe<Double>>()

    private var bearing by optionalEvent(bearingEventSource, null)

    private val disposables = CompositeDisposable()

    private var locationNode: LocationLayerNode? = null
    private var fixingLocationJob: Job? = null
    /**
     * Set on the first arrangeLayer call, so the node insertion is attempted only once, even when
     * it is deferred.
     */
    private var layerArranged = false

    private val scope = MainScope()

    /**
     * Clears any polling job when no location is known. Otherwise, once a location node exists and
     * reports needsToMove, it starts at most one coroutine. That coroutine checks the style's
     * layer ids every 10 ms and, when the indicator layer is present, calls arrangeChild(0, 0) on
     * the group and stops.
     */
    private fun fixPuckLocation() {

        if(location == null) {
            fixingLocationJob?.cancel()
            fixingLocationJob = null
            return
        }

        val locationNode = locationNode ?: return
        if (!locationNode.needsToMove) {
            return
        }

        if (fixingLocationJob?.isActive == true) {
            // Already fixing something
            return
        }

        fixingLocationJob = scope.launch {
            while (mapboxStyle != null) {
                val styleLayerIds = mapboxStyle?.layerIds.orEmpty()

                if (INDICATOR_LAYER_ID in styleLayerIds) {
                    layerGroup.arrangeChild(0, 0)

                    break
                }

                delay(10)
            }
        }
    }

    init {
        map.location.enable()
        map.location.enableBearing()

        configurePuck()
        configureBearingSource()

        // Any of these style changes rebuilds the whole configuration, using the fade opacity for
        // the current zoom via the default argument.
        disposables += merge(
            layer.puckImageChanged,
            layer.puckEnabledChanged,
            layer.puckShadowEnabledChanged,
            layer.bearingImageChanged,
            layer.bearingEnabledChanged,
            layer.accuracyRingChanged,
            layer.accuracyEnabledChanged,
            layer.effectiveOpacityChanged,
            layer.pulseColorChanged
        ).subscribe { configurePuck() }

        // Emits whether either fade range is set, starting with the current state. When one is
        // set, zoom events are mapped to a fade opacity seeded with the current zoom; otherwise a
        // constant 1.0 is used. Repeated opacities are dropped before configurePuck sees them.
        disposables += layer.fadeInChanged.mergeWith(layer.fadeOutChanged)
                .map { layer.fadeIn != null || layer.fadeOut != null }
                .startWith(layer.fadeIn != null || layer.fadeOut != null)
        .flatMap {
            if (it) {
                map.zoomed
                        .map { calculateFadeOpacity(it.zoomLevel, layer.fadeIn, layer.fadeOut) }
                        .startWith(calculateFadeOpacity(map.zoomLevel, layer.fadeIn, layer.fadeOut))
            } else {
                eventSourceOf(1.0)
            }
        }
            .uniqueUntilChanged()
            .subscribe(this::configurePuck)

        disposables += layer.bearingSourceChanged
            .subscribe { configureBearingSource() }

        disposables += map.location.subscribeIndicatorPositionChanges {
            location = it // cache the most recent value
            // Every position update re-checks whether the node must be moved, which may start the
            // polling job.
            fixPuckLocation()
        }
        disposables += map.location.subscribeIndicatorBearingChanges {
            bearing = it // cache the most recent value
        }
    }

    /**
     * Cancelling the scope first stops any pending polling or deferred node insertion before the
     * location component is switched off and its puck cleared with null.
     */
    override fun dispose() {
        scope.cancel()
        disposables.dispose()
        map.location.disable()
        map.location.configurePuck(null)
        map.location.disableBearing()
    }

    /**
     * Builds a PuckConfiguration from the layer, or null when hidden, then tries the one-time node
     * insertion. Opacities multiply: an effective opacity of 0.8 and a fade of 0.5 give a puck
     * opacity of 0.4.
     */
    private fun configurePuck(fadeOpacity: Double = calculateFadeOpacity(map.zoomLevel, layer.fadeIn, layer.fadeOut)) {
        map.location.configurePuck(
            if (isVisible) {
                val pulseColor = layer.pulseColor
                val accuracyColor: Int
                val accuracyOutlineColor: Int
                val accuracyRing = layer.accuracyRing
                // Without a ring style, both fill and border use the default color unscaled; with
                // one, a missing fill or stroke becomes transparent.
                if (accuracyRing == null) {
                    accuracyColor = DEFAULT_RING_COLOR
                    accuracyOutlineColor = accuracyColor
                } else {
                    // The alpha factor is the fill's own opacity times layer and fade opacity,
                    // e.g. 0.5 × 0.8 × 0.5 = 0.2.
                    accuracyColor = accuracyRing.fill?.run { multiplyAlpha(color, opacity * layer.effectiveOpacity * fadeOpacity) }
                        ?: TRANSPARENT
                    accuracyOutlineColor = accuracyRing.stroke?.run { multiplyAlpha(color, opacity * layer.effectiveOpacity * fadeOpacity) }
                        ?: TRANSPARENT
                }

                PuckConfiguration(
                    opacity = layer.effectiveOpacity * fadeOpacity,
                    accuracyRingColor = accuracyColor,
                    accuracyRingBorderColor = accuracyOutlineColor,
                    accuracyRingEnabled = layer.accuracyEnabled,
                    pulsingColor = pulseColor ?: TRANSPARENT,
                    pulsingEnabled = pulseColor != null,
                    bearingImage = createPuckImage(layer.bearingEnabled, layer.bearingImage),
                    topImage = createPuckImage(layer.puckEnabled, layer.puckImage),
                    shadowImage = PuckImage(
                        image = null,
                        useDefault = layer.puckEnabled && layer.puckImage == null && layer.puckShadowEnabled
                    ),
                    slot = layerSlot
                )
            } else {
                null
            }
        )

        arrangeLayer()
    }

    /**
     * If the indicator layer is already in the style, the node is added now; otherwise
     * addLayerNode runs from a coroutine after a 1 ms delay.
     */
    private fun arrangeLayer() {
        if (!layerArranged) {
            layerArranged = true

            val styleLayerIds = mapboxStyle?.layerIds.orEmpty()

            if (INDICATOR_LAYER_ID in styleLayerIds) {
                addLayerNode()
            } else scope.launch {
                // Super tricky way to add position for layers
                delay(1)
                addLayerNode()
            }
        }
    }

    /**
     * Guarded by locationNode, so the group receives only one LocationLayerNode; fixPuckLocation
     * does nothing until this has run.
     */
    private fun addLayerNode() {
        if (locationNode == null) {
            val mapboxLayerNode = LocationLayerNode(map.location)
            layerGroup.addChild(mapboxLayerNode)
            locationNode = mapboxLayerNode
        }
    }

    /**
     * When enabled with no image, the default bitmap is used. When enabled with an image, its
     * source is looked up in map.images, giving a null bitmap with no default if the entry is
     * absent. When disabled, neither is used.
     */
    private fun createPuckImage(enabled: Boolean, image: ImageStyle?) =
        if (enabled) {
            PuckImage(
                image = image?.run { map.images[source] }?.bitmap,
                // Fallback to Mapbox's default puck bitmap
                useDefault = image == null
            )
        } else PuckImage(image = null, useDefault = false)

    /**
     * Maps the layer's enum onto the puck bearing constants; the when is exhaustive over the enum.
     */
    private fun configureBearingSource() {
        map.location.setBearingSource(
            when (layer.bearingSource) {
                LocationLayer.BearingSource.HEADING -> PUCK_BEARING_HEADING
                LocationLayer.BearingSource.COURSE -> PUCK_BEARING_COURSE
            }
        )
    }

    /**
     * Scales the color's existing alpha instead of replacing it, so a fill with alpha a ends at a
     * times the factor.
     */
    private fun multiplyAlpha(color: Int, alpha: Double): Int {
        return color.copy(alpha = color.a * alpha)
    }
}
