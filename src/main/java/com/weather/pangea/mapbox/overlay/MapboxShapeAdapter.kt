/*
 * Draws a shape layer's overlays on a Mapbox map by turning the visible overlays into one GeoJSON
 * feature collection, which feeds a geometry source drawn by data-driven style layers.
 * renderOverlays sets the active overlays, and processUpdates, renderOverlays and
 * processZoomChange each rebuild the collection, reusing cached per-overlay features that
 * updateOverlay and removeOverlay invalidate. Property changes on the layer arrive through
 * subscriptions made at construction and are pushed to the style layers once they exist. Setting
 * mapboxStyle rebinds the source and rebuilds the style layers, and dispose releases the scope,
 * the subscriptions, the layers and the source.
 */
package com.weather.pangea.mapbox.overlay

import com.mapbox.maps.Style
import com.weather.pangea.core.Bounds
import com.weather.pangea.core.CompositeDisposable
import com.weather.pangea.core.Disposable
import com.weather.pangea.core.PropertyDelegates
import com.weather.pangea.core.nullableSubscribe
import com.weather.pangea.layer.overlay.ShapeAdapter
import com.weather.pangea.layer.overlay.ShapeLayer
import com.weather.pangea.mapbox.AbstractMapboxViewport
import com.weather.pangea.mapbox.LayerGroup
import com.weather.pangea.mapbox.LayerNode
import com.weather.pangea.mapbox.MapboxAdapter
import com.weather.pangea.overlay.Overlay
import kotlin.coroutines.CoroutineContext
import kotlin.properties.Delegates
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

internal class MapboxShapeAdapter(
    override val map: AbstractMapboxViewport,
    override val layer: ShapeLayer,
    mainCoroutineContext: CoroutineContext
) : ShapeAdapter, MapboxAdapter, Disposable {

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling its siblings; the scope is
     * handed to the geometry source and cancelled in dispose.
     */
    private val scope = CoroutineScope(SupervisorJob() + mainCoroutineContext)

    private val disposables = CompositeDisposable()

    private val layerGroup = LayerGroup()

    /**
     * Null until a non-null style is set, and again after dispose, so every push goes through a
     * safe call and changes made meanwhile live only in layerProperties.
     */
    private var layers: DataDrivenLayers? = null

    // Cached GeoJSON feature per overlay; entries are dropped when an overlay changes or is removed
    private val overlayMap = mutableMapOf<Overlay, String>()

    /**
     * The source id comes from the layer id, so a layer "radar" gets the source
     * "radar_geometries".
     */
    private val source = GeometrySource(layer.id + "_geometries", scope)

    /**
     * Replaced as a whole by renderOverlays; findOverlays resolves queried feature ids against
     * this collection.
     */
    private var activeOverlays: Collection<Overlay> = emptyList()

    override val layerNode: LayerNode
        get() = layerGroup

    /**
     * A new slot goes straight to the existing style layers, and the current value is also passed
     * in when layers are built in mapboxStyle.
     */
    override var layerSlot: String? by PropertyDelegates.onChanged(null) { layers?.slot = it }

    override var isDisposed = false
        private set

    override fun updateOverlay(overlay: Overlay) {
        // Only drops the cached feature so the next processOverlays serializes the overlay again;
        // it does not trigger a redraw itself.
        overlayMap.remove(overlay)
    }

    override fun removeOverlay(overlay: Overlay) {
        overlayMap.remove(overlay)
    }

    override fun processUpdates() {
        processOverlays()
    }

    override fun renderOverlays(overlays: Set<Overlay>) {
        activeOverlays = overlays
        processOverlays()
    }

    override fun processZoomChange() {
        processOverlays()
    }

    override fun findOverlays(bounds: Bounds, callback: (List<Overlay>) -> Unit): Disposable {
        // Queries only this group's layers; one overlay can yield features in several layers, so
        // ids are deduplicated in first-seen order, and ids with no active overlay are dropped.
        return map.queryVisibleFeatures(bounds, layerGroup.layers.map { it.identifier }) { features ->
            callback(features.asSequence()
                .map { it.id() }
                .distinct()
                .mapNotNull { id -> activeOverlays.firstOrNull { it.id == id } }
                .toList()
            )
        }
    }

    /**
     * Starts from the layer's current values and is then changed both by the init subscriptions
     * and by processOverlay for each rendered overlay.
     */
    private val layerProperties = OverlayLayerProperties(
        layer.opacity,
        layer.fadeIn,
        layer.fadeOut,
        layer.imageOverlapEnabled,
        layer.textOverlapEnabled,
        layer.imageCollisionPadding,
        layer.textCollisionPadding,
        layer.pitchAlignment,
        layer.pitchScale,
        layer.rotationAlignment,
        layer.textLineUpright,
        layer.textLineRepeat,
        layer.textLineCentered,
        layer.circleScale,
        layer.lineScale,
        layer.imageScale,
        layer.textScale,
        layer.polygonScale
    )

    private fun processOverlays() {
        // Snapshot taken before overlays are processed, so style layers are updated only when
        // processing actually changed a property.
        val prevProps = layerProperties.copy()
        // The zoom is truncated, so at zoom 5.9 z is 5 and an overlay whose zoomRange is 6..10 is
        // skipped until the zoom reaches 6.
        val z = map.zoomLevel.toInt()
        // Builds a GeoJSON FeatureCollection from the visible overlays within the current zoom
        val dsl = JsonObjectDsl()
        dsl.with("type", "FeatureCollection")
        dsl.appendFieldName("features").appendStartArray()
        val arrayDsl = dsl.arrayDsl
        // Hidden or out-of-range overlays are left out of the collection but keep their cache
        // entries.
        activeOverlays.asSequence().filter { it.isVisible && z in it.zoomRange }.forEach { overlay ->
            layerProperties.processOverlay(overlay)
            // A cache hit reuses the stored string; a miss converts the overlay with the map's
            // fonts and "Open Sans", then stores the result.
            val feature = overlayMap[overlay] ?: run {
                val f = overlay.toMapbox(map.fonts, "Open Sans")
                overlayMap[overlay] = f
                f
            }
            arrayDsl.appendLiteral(feature)
        }
        dsl.resultBuilder.appendEndArray().append(',')
        val featureCollection = dsl.create()
        if (prevProps != layerProperties) {
            layers?.updateLayerProperties(layerProperties)
        }
        // Sent on every pass, even when no overlay qualifies, in which case the features array is
        // empty.
        source.updateFeatures(featureCollection)
    }

    /**
     * On each style change, including to null, the source is rebound and the group cleared; layers
     * are rebuilt only for a non-null style, using the properties and slot gathered so far.
     */
    override var mapboxStyle: Style? by Delegates.observable<Style?>(null) { _, _, style ->
        source.updateMapboxStyle(style)
        layerGroup.clear()
        layers = style?.run {
            DataDrivenLayers(
                layerGroup,
                layer.id,
                source.id,
                layer.order,
                layerProperties,
                layerSlot
            )
        }
    }

    init {
        disposables += layer.arranged.subscribe {
            layers?.reorderLayers(it)
        }

        // Each handler below stores the new value and then pushes the whole property set; before a
        // style exists only the stored value changes.
        disposables += layer.effectiveOpacityChanged.subscribe {
            layerProperties.layerOpacity = it
            layers?.updateLayerProperties(layerProperties)
        }
        disposables += layer.fadeInChanged.nullableSubscribe {
            layerProperties.layerFadeIn = it
            layers?.updateLayerProperties(layerProperties)
        }
        disposables += layer.fadeOutChanged.nullableSubscribe {
            layerProperties.layerFadeOut = it
            layers?.updateLayerProperties(layerProperties)
        }
        disposables += layer.imageOverlapEnabledChanged.subscribe {
            layerProperties.imageOverlapEnabled = it
            layers?.updateLayerProperties(layerProperties)
        }
        disposables += layer.textOverlapEnabledChanged.subscribe {
            layerProperties.textOverlapEnabled = it
            layers?.updateLayerProperties(layerProperties)
        }
        disposables += layer.textCollisionPaddingChanged.subscribe {
            layerProperties.textCollisionPadding = it
            layers?.updateLayerProperties(layerProperties)
        }
        disposables += layer.imageCollisionPaddingChanged.subscribe {
            layerProperties.imageCollisionPadding = it
            layers?.updateLayerProperties(layerProperties)
        }
        disposables += layer.pitchAlignmentChanged.subscribe {
            layerProperties.pitchAlignment = it
            layers?.updateLayerProperties(layerProperties)
        }
        disposables += layer.pitchScaleChanged.subscribe {
            layerProperties.pitchScale = it
            layers?.updateLayerProperties(layerProperties)
        }
        disposables += layer.rotationAlignmentChanged.subscribe {
            layerProperties.rotationAlignment = it
            layers?.updateLayerProperties(layerProperties)
        }
        disposables += layer.textLineUprightChanged.subscribe {
            layerProperties.textKeepUpright = it
            layers?.updateLayerProperties(layerProperties)
        }
        disposables += layer.textLineRepeatChanged.subscribe {
            layerProperties.textLineRepeat = it
            layers?.updateLayerProperties(layerProperties)
        }
        disposables += layer.textLineCenteredChanged.subscribe {
            layerProperties.textLineCentered = it
            layers?.updateLayerProperties(layerProperties)
        }
        disposables += layer.circleScaleChanged.subscribe {
            layerProperties.circleScale = it
            layers?.updateLayerProperties(layerProperties)
        }
        disposables += layer.lineScaleChanged.subscribe {
            layerProperties.lineScale = it
            layers?.updateLayerProperties(layerProperties)
        }
        disposables += layer.imageScaleChanged.subscribe {
            layerProperties.imageScale = it
            layers?.updateLayerProperties(layerProperties)
        }
        disposables += layer.textScaleChanged.subscribe {
            layerProperties.textScale = it
            layers?.updateLayerProperties(layerProperties)
        }
        disposables += layer.polygonScaleChanged.subscribe {
            layerProperties.polygonScale = it
            layers?.updateLayerProperties(layerProperties)
        }
    }

    /**
     * The scope is cancelled and the subscriptions disposed before layers is cleared, so no
     * pending work or late event reaches the style layers afterwards.
     */
    override fun dispose() {
        scope.cancel()
        isDisposed = true
        disposables.dispose()
        layerGroup.clear()
        layers = null
        source.dispose()
    }
}
