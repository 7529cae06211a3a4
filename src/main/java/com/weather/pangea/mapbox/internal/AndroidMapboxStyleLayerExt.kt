/*
 * Extensions on a Mapbox Style that add, move, remove and look up layers by id, and an adapter
 * that exposes a CustomLayerRenderingHost as a Mapbox CustomLayerHost. Placement is always given
 * as the id of the layer that should end up above the new or moved one. For custom layers, Mapbox
 * calls the adapter, which turns each set of render parameters into a MapScene, forwards it to the
 * host, and converts the host's prerender configuration back into the Mapbox type.
 */
package com.weather.pangea.mapbox.internal

import com.mapbox.bindgen.Value
import com.mapbox.maps.CanonicalTileID
import com.mapbox.maps.CustomLayerHost
import com.mapbox.maps.CustomLayerRenderConfiguration
import com.mapbox.maps.CustomLayerRenderParameters
import com.mapbox.maps.LayerPosition
import com.mapbox.maps.MapboxExperimental
import com.mapbox.maps.MapboxStyleManager
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.layers.LayerUtils
import com.weather.pangea.core.Severity
import com.weather.pangea.core.internal.Logger
import com.weather.pangea.internal.graphics.CommandBuffer
import com.weather.pangea.internal.graphics.CommandEncoder
import com.weather.pangea.internal.graphics.renderPassDescriptor
import com.weather.pangea.internal.graphics.MapScene
import com.weather.pangea.internal.graphics.RenderContext
import com.weather.pangea.mapbox.convertToPangeaZoom

private const val TAG = "StyleLayerExt"

/**
 * A layer that is not an AndroidMapboxLayer fails this cast with a ClassCastException.
 */
private val MapboxLayer.mapbox: Layer
    get() = (this as AndroidMapboxLayer).layer

@OptIn(MapboxExperimental::class)
internal fun Style.addLayer(layer: MapboxLayer, layerAbove: String?) {
    LayerUtils.addLayerBelow(this as MapboxStyleManager, layer.mapbox, layerAbove)
}

@OptIn(MapboxExperimental::class)
internal fun Style.setLayerProperty(id: String, property: String, value: String?) {
    // A null value is sent as a Mapbox null Value rather than as a string.
    val expValue = if (value != null) Value.valueOf(value) else Value.nullValue()
    setStyleLayerProperty(id, property, expValue)
}

@OptIn(MapboxExperimental::class)
internal fun Style.addCustomLayer(id: String, layer: CustomLayerContext, layerAbove: String?) {
    // layerAbove goes in LayerPosition's "below" slot, so the custom layer is inserted beneath
    // that layer.
    addStyleCustomLayer(id, layer.mapboxContext, LayerPosition(null, layerAbove, null))
}

@OptIn(MapboxExperimental::class)
internal fun Style.removeLayer(id: String) {
    removeStyleLayer(id)
}

@OptIn(MapboxExperimental::class)
internal fun Style.arrangeLayer(id: String, layerAbove: String?): Boolean {
    // A failed move is logged and reported as false rather than thrown.
    val result = moveStyleLayer(id, LayerPosition(null, layerAbove, null))
    if (result.isError) {
        Logger.warn(TAG) { "Unable to move $id: ${result.error}" }
        return false
    }
    return true
}

@OptIn(MapboxExperimental::class)
internal fun Style.containsLayer(id: String): Boolean = styleLayerExists(id)

/**
 * Each read for a rendering host builds a new adapter object, and any other context type fails
 * through error().
 */
private val CustomLayerContext.mapboxContext: CustomLayerHost
    get() = when (this) {
        is AndroidCustomLayerContext -> this.host
        is CustomLayerRenderingHost -> toMapbox()
        else -> error("Unknown CustomLayerContext type, $this")
    }

/**
 * Only zoom is rescaled to the Pangea scale, while the matrices and the transition phase are
 * passed positionally in the order MapScene expects.
 */
private fun CustomLayerRenderParameters.toRenderScene() = MapScene(
    fieldOfView = fieldOfView,
    width = width,
    height = height,
    latitude = latitude,
    longitude = longitude,
    bearing = bearing,
    pitch = pitch,
    zoom = zoom.convertToPangeaZoom(),
    projectionMatrix,
    projection.modelMatrix,
    this.projection.transitionMatrix,
    this.projection.transitionPhase,
)

private fun CustomLayerRenderingHost.RenderConfiguration.toMapbox(): CustomLayerRenderConfiguration {
    return CustomLayerRenderConfiguration.Builder()
        .isRenderToTileSupported(renderToTiles)
        .shouldRerenderTiles(shouldRerenderTiles)
        .build()
}

private fun CustomLayerRenderingHost.toMapbox() = object : CustomLayerHost {
    // Initialization hands the host a new RenderContext each time Mapbox calls it.
    override fun initialize() = this@toMapbox.initialize(RenderContext())

    override fun deinitialize() = this@toMapbox.deinitialize()

    override fun contextLost() = this@toMapbox.contextLost()

    override fun prerender(parameters: CustomLayerRenderParameters): CustomLayerRenderConfiguration {
        val scene = parameters.toRenderScene()
        // A null tile-id list from Mapbox becomes an empty list, so the host never receives null.
        val tiles = parameters.renderToTilesIDs ?: listOf()
        return this@toMapbox.prerender(scene, tiles).toMapbox()
    }

    override fun render(parameters: CustomLayerRenderParameters) {
        // A fresh command buffer and the shared render pass descriptor are used for every frame
        this@toMapbox.render(parameters.toRenderScene(), CommandBuffer(), renderPassDescriptor = renderPassDescriptor)
    }

    override fun renderToTile(tileID: CanonicalTileID) {
        // Each tile render gets its own new CommandEncoder.
        this@toMapbox.renderToTile(tileID, CommandEncoder())
    }
}

/**
 * No-op: the layer needs no update.
 */
internal fun Style.updateLayer(layer: MapboxLayer) {
    // Nothing to update
}
