// Stand-in for the Mapbox Maps SDK (not served): the style of a map (sources, layers, images, terrain, atmosphere),
// kept in memory; a projection or import config change is only told as a change. Nothing is drawn; the map hands
// custom layers and custom raster sources their callbacks (see MapboxMap).
package com.mapbox.maps

import com.mapbox.bindgen.Expected
import com.mapbox.bindgen.None
import com.mapbox.bindgen.Value
import java.util.concurrent.CopyOnWriteArrayList

/** Everything one loaded style holds. */
class StyleState(val uri: String) {
    class SourceEntry(val id: String, val properties: HashMap<String, Value>) {
        var customRaster: CustomRasterSourceOptions? = null
        var rendererInitialized = false
        var customGeometry: CustomGeometrySourceOptions? = null
        val geometryTiles = LinkedHashMap<CanonicalTileID, List<com.mapbox.geojson.Feature>>()
        /** The image of an image source. */
        var image: Image? = null
        val rasterTiles = LinkedHashMap<CanonicalTileID, Image?>()
        /** Tiles the engine last reported as needed, with their status. */
        val requestedTiles = LinkedHashMap<CanonicalTileID, CustomRasterSourceTileStatus>()
    }

    class LayerEntry(val id: String, val properties: HashMap<String, Value>, val customHost: CustomLayerHost?) {
        var initialized = false
        val type: String get() = if (customHost != null) "custom" else properties["type"]?.contents as? String ?: ""
    }

    class ImageEntry(val scale: Float, val sdf: Boolean, val stretchX: List<ImageStretches>, val stretchY: List<ImageStretches>, val content: ImageContent?)

    val sources = LinkedHashMap<String, SourceEntry>()
    val layers = CopyOnWriteArrayList<LayerEntry>()
    val images = LinkedHashMap<String, ImageEntry>()
    var terrain: HashMap<String, Value>? = null
    var atmosphere: HashMap<String, Value>? = null
    var transition: TransitionOptions? = null
    /** Called whenever something the map renders changed. */
    var onChanged: () -> Unit = {}
}

open class MapboxStyleManager internal constructor(styleState: () -> StyleState?) {

    internal var styleStateProvider: () -> StyleState? = styleState

    private fun styleState(): StyleState? = styleStateProvider()

    private fun state(): StyleState = styleState() ?: throw IllegalStateException("Style is not loaded")

    private fun changed(state: StyleState) = state.onChanged()

    open fun getStyleURI(): String = styleState()?.uri ?: ""

    // region sources

    fun addStyleSource(sourceId: String, properties: Value): Expected<String, None> {
        val state = state()
        if (state.sources.containsKey(sourceId)) return Expected.failure("Source $sourceId already exists")
        // No properties are checked here, so any map with any or no type is accepted; the Mapbox
        // SDK instead rejects a source whose type is missing or unknown.
        state.sources[sourceId] = StyleState.SourceEntry(sourceId, properties.toMap())
        changed(state)
        return Expected.success(None.getInstance())
    }

    fun addStyleCustomRasterSource(sourceId: String, options: CustomRasterSourceOptions): Expected<String, None> {
        val state = state()
        if (state.sources.containsKey(sourceId)) return Expected.failure("Source $sourceId already exists")
        val properties = hashMapOf(
            "type" to Value("custom-raster"),
            "tileSize" to Value(options.tileSize.toLong()),
            "minzoom" to Value(options.minZoom.toLong()),
            "maxzoom" to Value(options.maxZoom.toLong())
        )
        state.sources[sourceId] = StyleState.SourceEntry(sourceId, properties).also { it.customRaster = options }
        changed(state)
        return Expected.success(None.getInstance())
    }

    fun setStyleCustomRasterSourceTileData(sourceId: String, tiles: List<CustomRasterSourceTileData>): Expected<String, None> {
        val state = state()
        val source = state.sources[sourceId] ?: return Expected.failure("Source $sourceId is not in the style")
        if (source.customRaster == null) return Expected.failure("Source $sourceId is not a custom raster source")
        tiles.forEach { source.rasterTiles[it.tileId] = it.image }
        changed(state)
        return Expected.success(None.getInstance())
    }

    fun addStyleCustomGeometrySource(sourceId: String, options: CustomGeometrySourceOptions): Expected<String, None> {
        val state = state()
        if (state.sources.containsKey(sourceId)) return Expected.failure("Source $sourceId already exists")
        val properties = hashMapOf(
            "type" to Value("custom-geometry"),
            "tileSize" to Value(options.tileSize.toLong()),
            "minzoom" to Value(options.minZoom.toLong()),
            "maxzoom" to Value(options.maxZoom.toLong())
        )
        state.sources[sourceId] = StyleState.SourceEntry(sourceId, properties).also { it.customGeometry = options }
        changed(state)
        return Expected.success(None.getInstance())
    }

    fun setStyleCustomGeometrySourceTileData(
        sourceId: String,
        tileId: CanonicalTileID,
        featureCollection: List<com.mapbox.geojson.Feature>
    ): Expected<String, None> {
        val state = state()
        val source = state.sources[sourceId] ?: return Expected.failure("Source $sourceId is not in the style")
        if (source.customGeometry == null) return Expected.failure("Source $sourceId is not a custom geometry source")
        source.geometryTiles[tileId] = featureCollection
        changed(state)
        return Expected.success(None.getInstance())
    }

    fun updateStyleImageSourceImage(sourceId: String, image: Image): Expected<String, None> {
        val state = state()
        val source = state.sources[sourceId] ?: return Expected.failure("Source $sourceId is not in the style")
        source.image = image
        changed(state)
        return Expected.success(None.getInstance())
    }

    fun removeStyleSource(sourceId: String): Expected<String, None> {
        val state = state()
        if (state.layers.any { it.properties["source"]?.contents == sourceId }) {
            return Expected.failure("Source $sourceId is in use by a layer")
        }
        if (state.sources.remove(sourceId) == null) return Expected.failure("Source $sourceId is not in the style")
        changed(state)
        return Expected.success(None.getInstance())
    }

    fun styleSourceExists(sourceId: String): Boolean = styleState()?.sources?.containsKey(sourceId) == true

    fun getStyleSourceProperties(sourceId: String): Expected<String, Value> {
        val source = styleState()?.sources?.get(sourceId) ?: return Expected.failure("Source $sourceId is not in the style")
        return Expected.success(Value(HashMap(source.properties)))
    }

    fun getStyleSourceProperty(sourceId: String, property: String): StylePropertyValue =
        styleState()?.sources?.get(sourceId)?.properties?.get(property).toPropertyValue()

    fun setStyleSourceProperty(sourceId: String, property: String, value: Value): Expected<String, None> {
        val state = state()
        val source = state.sources[sourceId] ?: return Expected.failure("Source $sourceId is not in the style")
        source.properties[property] = value
        changed(state)
        return Expected.success(None.getInstance())
    }

    // endregion

    // region layers

    fun addStyleLayer(properties: Value, layerPosition: LayerPosition?): Expected<String, None> {
        val state = state()
        val map = properties.toMap()
        // Only the id is checked in this stub; the Mapbox SDK also rejects a layer whose type is
        // missing or unknown.
        val id = map["id"]?.contents as? String ?: return Expected.failure("Layer has no id")
        return insertLayer(state, StyleState.LayerEntry(id, map, null), layerPosition)
    }

    fun addStyleCustomLayer(layerId: String, layerHost: CustomLayerHost, layerPosition: LayerPosition?): Expected<String, None> {
        val state = state()
        val map = hashMapOf("id" to Value(layerId), "type" to Value("custom"))
        return insertLayer(state, StyleState.LayerEntry(layerId, map, layerHost), layerPosition)
    }

    private fun insertLayer(state: StyleState, entry: StyleState.LayerEntry, position: LayerPosition?): Expected<String, None> {
        if (state.layers.any { it.id == entry.id }) return Expected.failure("Layer ${entry.id} already exists")
        val index = position.resolve(state) ?: return Expected.failure("Layer position of ${entry.id} is not in the style")
        state.layers.add(index, entry)
        changed(state)
        return Expected.success(None.getInstance())
    }

    /** Index in the list, drawn bottom to top, where a layer at [this] position goes; null when the reference is missing. */
    private fun LayerPosition?.resolve(state: StyleState): Int? {
        if (this == null) return state.layers.size
        below?.let { below ->
            val index = state.layers.indexOfFirst { it.id == below }
            return if (index < 0) null else index
        }
        above?.let { above ->
            val index = state.layers.indexOfFirst { it.id == above }
            return if (index < 0) null else index + 1
        }
        return at?.coerceIn(0, state.layers.size) ?: state.layers.size
    }

    fun removeStyleLayer(layerId: String): Expected<String, None> {
        val state = state()
        val entry = state.layers.firstOrNull { it.id == layerId } ?: return Expected.failure("Layer $layerId is not in the style")
        state.layers.remove(entry)
        if (entry.initialized) entry.customHost?.deinitialize()
        changed(state)
        return Expected.success(None.getInstance())
    }

    fun moveStyleLayer(layerId: String, layerPosition: LayerPosition?): Expected<String, None> {
        val state = state()
        val entry = state.layers.firstOrNull { it.id == layerId } ?: return Expected.failure("Layer $layerId is not in the style")
        state.layers.remove(entry)
        val index = layerPosition.resolve(state)
        if (index == null) {
            state.layers.add(entry)
            return Expected.failure("Layer position of $layerId is not in the style")
        }
        state.layers.add(index, entry)
        changed(state)
        return Expected.success(None.getInstance())
    }

    fun styleLayerExists(layerId: String): Boolean = styleState()?.layers?.any { it.id == layerId } == true

    val styleLayers: List<StyleObjectInfo> get() = styleState()?.layers?.map { StyleObjectInfo(it.id, it.type) }.orEmpty()

    fun getStyleLayerProperty(layerId: String, property: String): StylePropertyValue =
        styleState()?.layers?.firstOrNull { it.id == layerId }?.properties?.get(property).toPropertyValue()

    fun setStyleLayerProperty(layerId: String, property: String, value: Value): Expected<String, None> {
        val state = state()
        val layer = state.layers.firstOrNull { it.id == layerId } ?: return Expected.failure("Layer $layerId is not in the style")
        if (value.contents == null) layer.properties.remove(property) else layer.properties[property] = value
        changed(state)
        return Expected.success(None.getInstance())
    }

    // endregion

    // region images

    fun addStyleImage(
        imageId: String,
        scale: Float,
        image: Image,
        sdf: Boolean,
        stretchX: List<ImageStretches>,
        stretchY: List<ImageStretches>,
        content: ImageContent?
    ): Expected<String, None> {
        val state = state()
        // The image argument is dropped here and only its settings are kept, while the Mapbox SDK
        // stores the image pixels under imageId.
        state.images[imageId] = StyleState.ImageEntry(scale, sdf, stretchX, stretchY, content)
        changed(state)
        return Expected.success(None.getInstance())
    }

    fun removeStyleImage(imageId: String): Expected<String, None> {
        val state = state()
        if (state.images.remove(imageId) == null) return Expected.failure("Image $imageId is not in the style")
        changed(state)
        return Expected.success(None.getInstance())
    }

    // endregion

    // region terrain, atmosphere, projection, imports

    fun setStyleTerrain(properties: Value): Expected<String, None> {
        val state = state()
        state.terrain = properties.toMap().takeIf { it.isNotEmpty() }
        changed(state)
        return Expected.success(None.getInstance())
    }

    fun getStyleTerrainProperty(property: String): StylePropertyValue = styleState()?.terrain?.get(property).toPropertyValue()

    fun setStyleAtmosphere(properties: Value): Expected<String, None> {
        val state = state()
        state.atmosphere = properties.toMap().takeIf { it.isNotEmpty() }
        changed(state)
        return Expected.success(None.getInstance())
    }

    fun getStyleAtmosphereProperty(property: String): StylePropertyValue = styleState()?.atmosphere?.get(property).toPropertyValue()

    fun setStyleProjection(properties: Value): Expected<String, None> {
        // The properties are ignored and nothing is stored, so only onChanged fires; the Mapbox
        // SDK applies them as the style's projection.
        val state = state()
        changed(state)
        return Expected.success(None.getInstance())
    }

    fun setStyleImportConfigProperty(importId: String, config: String, value: Value): Expected<String, None> {
        // importId, config and value are ignored and nothing is stored, so only onChanged fires;
        // the Mapbox SDK sets that config option on the named import.
        val state = state()
        changed(state)
        return Expected.success(None.getInstance())
    }

    fun setStyleTransition(transitionOptions: TransitionOptions) {
        state().transition = transitionOptions
    }

    // endregion

    private companion object {
        @Suppress("UNCHECKED_CAST")
        fun Value.toMap(): HashMap<String, Value> = HashMap(contents as? Map<String, Value> ?: emptyMap())

        fun Value?.toPropertyValue(): StylePropertyValue = when {
            this == null -> StylePropertyValue(Value.nullValue(), StylePropertyValueKind.UNDEFINED)
            this is com.mapbox.maps.extension.style.expressions.generated.Expression && !isLiteral() ->
                StylePropertyValue(this, StylePropertyValueKind.EXPRESSION)
            else -> StylePropertyValue(this, StylePropertyValueKind.CONSTANT)
        }
    }
}
