/*
 * Supplies the Mapbox side of a map viewport. Helpers resolve the configured basemap to a default,
 * a style URI and Standard import properties. An abstract viewport tracks the shown style, creates
 * an adapter for each layer and mirrors the layer order into groups of Mapbox layers. A basemap
 * change clears the style and calls loadStyle, and a subclass later assigns style, whose setter
 * moves every adapter and group from the old style to the new one. The add, remove, arrange and
 * move overrides keep an ordered adapter map and the slot groups in step. The state can also be
 * exported as options or as a serialized DTO.
 */
package com.weather.pangea.mapbox

import com.mapbox.geojson.Feature
import com.mapbox.maps.CanonicalTileID
import com.mapbox.maps.Style
import com.weather.pangea.core.CompositeDisposable
import com.weather.pangea.core.Disposable
import com.weather.pangea.core.EventSource
import com.weather.pangea.core.ExperimentalPangeaApi
import com.weather.pangea.core.InternalPangeaApi
import com.weather.pangea.core.Maybe
import com.weather.pangea.core.Point
import com.weather.pangea.core.TriggerableEventSource
import com.weather.pangea.core.createEventSource
import com.weather.pangea.core.event
import com.weather.pangea.core.plusAssign
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.geography.GeoPoint
import com.weather.pangea.layer.Layer
import com.weather.pangea.layer.LayerSlot
import com.weather.pangea.layer.background.BackgroundLayer
import com.weather.pangea.layer.debug.GraticuleLayer
import com.weather.pangea.layer.debug.MeridianLayer
import com.weather.pangea.layer.debug.TileLayer
import com.weather.pangea.layer.grid.GridLayer
import com.weather.pangea.layer.grid.PackedLayer
import com.weather.pangea.layer.heatmap.HeatmapLayer
import com.weather.pangea.layer.image.ImageLayer
import com.weather.pangea.layer.overlay.ShapeLayer
import com.weather.pangea.layer.particle.ParticleLayer
import com.weather.pangea.layer.radar.RadarLayer
import com.weather.pangea.layer.raster.RasterLayer
import com.weather.pangea.layer.vector.VectorLayer
import com.weather.pangea.map.ExportOptions
import com.weather.pangea.map.ImportOptions
import com.weather.pangea.map.MapProjection
import com.weather.pangea.map.MapRegion
import com.weather.pangea.map.MapViewport
import com.weather.pangea.map.MapViewportOptions
import com.weather.pangea.map.toOptions
import com.weather.pangea.mapbox.background.MapboxBackgroundAdapter
import com.weather.pangea.mapbox.debug.MapboxGraticuleAdapter
import com.weather.pangea.mapbox.debug.MapboxMeridianAdapter
import com.weather.pangea.mapbox.debug.MapboxTileAdapter
import com.weather.pangea.mapbox.geo.MapboxGeoAdapter
import com.weather.pangea.mapbox.geo.MapboxGeoLayer
import com.weather.pangea.mapbox.grid.ExperimentalTiledRasterGridAdapter
import com.weather.pangea.mapbox.grid.MapboxGridContourAdapter
import com.weather.pangea.mapbox.grid.MapboxTiledMultiPaletteGridAdapter
import com.weather.pangea.mapbox.grid.MapboxTiledRasterGridAdapter
import com.weather.pangea.mapbox.grid.MapboxTiledRasterPackedAdapter
import com.weather.pangea.mapbox.heatmap.MapboxHeatmapAdapter
import com.weather.pangea.mapbox.image.MapboxImageAdapter
import com.weather.pangea.mapbox.internal.setImportProperty
import com.weather.pangea.mapbox.internal.setProjection
import com.weather.pangea.mapbox.overlay.MapboxShapeAdapter
import com.weather.pangea.mapbox.particle.ExperimentalParticleAdapter
import com.weather.pangea.mapbox.particle.MapboxSpeedDirectionParticlePullAdapter
import com.weather.pangea.mapbox.particle.ParticleTiled
import com.weather.pangea.mapbox.radar.MapboxRadarAdapter
import com.weather.pangea.mapbox.raster.MapboxRasterAdapter
import com.weather.pangea.mapbox.serialization.AttributionDto
import com.weather.pangea.mapbox.serialization.CompassDto
import com.weather.pangea.mapbox.serialization.ImportOptionsDto
import com.weather.pangea.mapbox.serialization.LogoDto
import com.weather.pangea.mapbox.serialization.ScaleBarDto
import com.weather.pangea.mapbox.serialization.encode
import com.weather.pangea.mapbox.serialization.toBasemapDto
import com.weather.pangea.mapbox.serialization.toDto
import com.weather.pangea.mapbox.sky.MapboxSky
import com.weather.pangea.mapbox.terrain.MapboxTerrain
import com.weather.pangea.mapbox.vector.MapboxVectorAdapter
import com.weather.pangea.source.grid.TiledGridSource
import com.weather.pangea.source.particle.SpeedDirectionParticleSource
import com.weather.pangea.visual.Font
import com.weather.pangea.visual.GridContourStyle
import com.weather.pangea.visual.GridRasterStyle
import com.weather.pangea.visual.PackedRasterStyle
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers

internal val DEFAULT_TERRAIN = MapboxTerrain("mapbox://mapbox.mapbox-terrain-dem-v1")

internal val DEFAULT_SKY = MapboxSky()

/**
 * Font family used by default for the map.
 */
internal const val DEFAULT_FONT_FAMILY = "Open Sans"

/**
 * Default star intensity of the sky.
 */
internal const val DEFAULT_STAR_INTENSITY = 0.15

internal const val SKY_RANGE_FACTOR = 20

/**
 * Resolves the options' basemap to the style URI the engine loads, using the default Standard
 * basemap when none is set. Unsupported basemap types throw IllegalArgumentException.
 */
public fun MapViewportOptions.getBasemapUri(): String = getBasemapUri(basemap)

private fun MapViewportOptions.getBasemapOrDefault(): Any = getBasemapOrDefault(basemap)

/**
 * Unwraps Maybe values recursively, so a Maybe wrapping null resolves to a new
 * MapboxBasemapStandard. A null basemap yields a fresh default on each call, and any unlisted type
 * throws.
 */
private fun getBasemapOrDefault(basemap: Any?): Any = when (basemap) {
    null -> MapboxBasemapStandard()
    is Maybe<*> -> getBasemapOrDefault(basemap.value)
    is String, is MapboxBasemapStandard, is MapboxBasemapClassic -> basemap
    else -> throw IllegalArgumentException("MapboxViewport only supports String, MapboxBasemapStandard, or MapboxClassicBasemap basemaps")
}

/**
 * A String basemap is already the URI and passes through unchanged, while Standard and Classic
 * basemaps supply their source.
 */
private fun getBasemapUri(basemap: Any?): String = when (val basemapOrDefault = getBasemapOrDefault(basemap)) {
    is String -> basemapOrDefault
    is MapboxBasemapStandard -> basemapOrDefault.source
    is MapboxBasemapClassic -> basemapOrDefault.source
    else -> throw IllegalArgumentException("MapboxViewport only supports String or MapboxBasemapStandard basemaps")
}

/**
 * Writes each Standard basemap setting into the style import named "basemap". The light preset is
 * sent as its styleValue rather than as the enum itself. attachStyle calls this for every new
 * style, so each style picks up the current settings.
 */
internal fun Style.configureStandard(basemap: MapboxBasemapStandard) {
    setImportProperty("basemap", "theme", basemap.theme)
    setImportProperty("basemap", "lightPreset", basemap.lightPreset.styleValue)
    setImportProperty("basemap", "showPlaceLabels", basemap.showPlaceLabels)
    setImportProperty("basemap", "showPointOfInterestLabels", basemap.showPointOfInterestLabels)
    setImportProperty("basemap", "showRoadLabels", basemap.showRoadLabels)
    setImportProperty("basemap", "showTransitLabels", basemap.showTransitLabels)
    setImportProperty("basemap", "show3dObjects", basemap.show3dObjects)
}

/**
 * The base of the Mapbox-backed viewports. It keeps the Mapbox style that is shown, gives each pangea
 * layer added to the map its Mapbox adapter, and keeps the adapters' Mapbox layers in the style in
 * the order of the pangea layers: each [LayerSlot] has its own group, and a [MapboxBasemapClassic]
 * names the basemap layers each group sits below, while other basemaps take the groups on top in
 * bottom, middle, top order (a Standard basemap also gets the Mapbox slot of each layer).
 */
public abstract class AbstractMapboxViewport(
    initialRegion: MapRegion,
    protected val mapboxOptions: MapboxViewportOptions,
    mapOptions: MapViewportOptions,
    density: Double = 1.0,
) : MapViewport(initialRegion, mapOptions, density) {

    /** The coroutine context the adapters post their work back to. */
    protected open val mainContext: CoroutineContext = Dispatchers.Main

    /** The context the adapters decode and prepare data on. */
    public val backgroundContext: CoroutineContext
        get() = mapboxOptions.backgroundContext

    /** The Mapbox font stack used for each pangea font. */
    public val fonts: Map<Font, String>
        get() = mapboxOptions.fonts

    /** Holds every group of layers this viewport puts in the style, topped by any extra node. */
    internal val allLayersGroup: LayerGroup = LayerGroup()

    /**
     * One group per slot, created once. Init adds them to allLayersGroup in LayerSlot.entries
     * order, which fixes how the slots stack relative to one another.
     */
    private val slotGroups: Map<LayerSlot, LayerGroup> = LayerSlot.entries.associateWith { LayerGroup() }

    /**
     * Insertion-ordered, so attachStyle visits adapters in the order their layers were added. Only
     * layers whose adapter is a MapboxAdapter get an entry.
     */
    private val adapters = LinkedHashMap<Layer, MapboxAdapter>()

    /**
     * Holds the subscriptions made in init, which dispose releases.
     */
    private val disposables = CompositeDisposable()

    /** The range of zoom last asked for, which may go beyond what the engine can apply. */
    protected var zoomRangeField: com.weather.pangea.core.DoubleRange = mapOptions.zoomRange

    /**
     * These protected properties let subclasses set the base class's moving and basemap-changing
     * state. JvmName renames the generated setters so they do not clash with the base methods
     * setMovingState and setBasemapChangingState, which have the same JVM signature.
     */
    protected var movingState: Boolean
        get() = isMoving
        @JvmName("changeMovingState") set(value) = setMovingState(value)

    protected var basemapChangingState: Boolean
        get() = isBasemapChanging
        @JvmName("changeBasemapChangingState") set(value) = setBasemapChangingState(value)

    /**
     * The Mapbox style shown now, null while a basemap loads. Setting it takes the layers out of the
     * old style and puts them into the new one.
     */
    public var style: Style? = null
        /**
         * The identity check ignores reassigning the same style. Otherwise the old style is
         * detached before the field changes, so adapters and groups leave it before joining the
         * new one. Assigning null leaves everything detached until a later style arrives.
         */
        protected set(value) {
            if (field === value) return
            detachStyle()
            field = value
            if (value != null) attachStyle(value)
        }

    private val projectionSource: TriggerableEventSource<MapProjection> = createEventSource()

    override val projectionChanged: EventSource<MapProjection>
        get() = projectionSource

    override var projection: MapProjection by event(projectionSource, mapOptions.projection)

    private val drapingRequiredSource: TriggerableEventSource<Boolean> = createEventSource()

    /** True while the layers must be draped over terrain or the globe. */
    public var isDrapingRequired: Boolean by event(drapingRequiredSource, false)
        /**
         * Only updateDrapingRequired changes this value, and each change goes out through
         * drapingRequiredChanged.
         */
        private set

    public val drapingRequiredChanged: EventSource<Boolean>
        get() = drapingRequiredSource

    init {
        // Adds exactly three slot groups, in enum order. No style exists yet, so groups gain
        // Mapbox layers only once style is assigned.
        LayerSlot.entries.forEach { allLayersGroup.addChild(slotGroups.getValue(it)) }
        // Each projection change is pushed to the current style, if one is set, and draping is
        // recomputed.
        disposables += projectionChanged.subscribe { projection ->
            style?.setProjection(projection.toMapbox())
            updateDrapingRequired()
        }
        // Locale and world-view changes build a fresh options object holding only those two values
        // and pass it to setupMapboxSettings.
        disposables += localeChanged.subscribe { mapOptionsForSettings().setupMapboxSettings() }
        disposables += worldViewChanged.subscribe { mapOptionsForSettings().setupMapboxSettings() }
    }

    private fun mapOptionsForSettings(): MapViewportOptions = MapViewportOptions().also {
        it.locale = locale
        it.worldView = worldView
    }

    private fun updateDrapingRequired() {
        // Draping is required on the globe projection, or when terrain is defined and holds a
        // non-null value. With any other projection, an undefined terrain or one set to null keeps
        // it false.
        isDrapingRequired = projection == MapProjection.GLOBE ||
            (mapboxOptions.terrain.defined && mapboxOptions.terrain.get() != null)
    }

    //region engine

    /** Calculates tile coordinates that cover the current camera view. */
    public abstract fun coveringTiles(
        tileSize: Int,
        minimumZoom: Int,
        maximumZoom: Int,
        roundZoom: Boolean
    ): List<CanonicalTileID>

    /** Asks the engine for a new frame. */
    public abstract fun triggerRepaint()

    /** Runs [task] on the engine's render thread. */
    public abstract fun runOnRenderThread(task: () -> Unit)

    /** Loads the basemap style at [uri], then calls [callback], whether it loaded or failed. */
    protected abstract fun loadStyle(uri: String, options: MapboxBasemapOptions, callback: () -> Unit)

    /**
     * Finds the features drawn by the Mapbox layers [ids] inside the screen box given by its edges.
     */
    public abstract fun queryVisibleFeatures(
        left: Double,
        bottom: Double,
        right: Double,
        top: Double,
        ids: Sequence<String>,
        callback: (List<Feature>) -> Unit
    ): Disposable

    /**
     * Finds the features drawn by the Mapbox layers [ids] inside the screen [bounds].
     */
    public fun queryVisibleFeatures(
        bounds: com.weather.pangea.core.Bounds,
        ids: Sequence<String>,
        callback: (List<Feature>) -> Unit
    ): Disposable = queryVisibleFeatures(bounds.left, bounds.bottom, bounds.right, bounds.top, ids, callback)

    /**
     * The geographic point under [screenPoint], or null when that pixel does not show the map.
     */
    @InternalPangeaApi
    public open fun convertToGeoPoint(screenPoint: Point): GeoPoint? = convertToGeo(screenPoint)

    //endregion

    //region basemap

    override fun changeBasemap(basemap: Any, callback: () -> Unit) {
        // Records the new basemap and flags the change before the load starts. Clearing style
        // detaches every layer, and style stays null until a subclass assigns it. The callback
        // runs whether the load succeeds or fails.
        setBasemapTo(basemap)
        basemapChangingState = true
        style = null
        // The terrain and sky of the current Mapbox options load together with the new style.
        val options = MapboxBasemapOptions().withTerrain(mapboxOptions.terrain).withSky(mapboxOptions.sky)
        loadStyle(getBasemapUri(basemap), options) {
            callback()
        }
    }

    /**
     * Finishes the creation once the first basemap has loaded: the basemap of [options] is the one
     * shown, and the automation of [options] runs.
     */
    @OptIn(ExperimentalPangeaApi::class)
    internal fun completeCreate(options: MapViewportOptions) {
        // The resolved basemap must be set before reattaching, because attachStyle reads
        // currentBasemap to choose the Standard configuration and the slot names. Detaching and
        // then attaching an existing style reapplies both for the basemap that is now correct.
        setBasemapTo(getBasemapOrDefault(options.basemap))
        style?.let {
            detachStyle()
            attachStyle(it)
        }
        updateDrapingRequired()
        applyAutomationAfterLoad(options.automation)
    }

    /**
     * Standard properties and the projection go onto the style first. Each adapter then gets its
     * Mapbox slot and the style, and only after that are the groups added. With a Classic basemap
     * each slot group is placed at its own basemap layer id. With Standard or a URI string, the
     * whole group tree goes in with no anchor id.
     */
    private fun attachStyle(style: Style) {
        val basemap = currentBasemap()
        if (basemap is MapboxBasemapStandard) style.configureStandard(basemap)
        style.setProjection(projection.toMapbox())
        adapters.forEach { (layer, adapter) ->
            adapter.layerSlot = mapboxSlotFor(layer.slot, basemap)
            adapter.mapboxStyle = style
        }
        if (basemap is MapboxBasemapClassic) {
            slotGroups.getValue(LayerSlot.BOTTOM).addToStyle(style, basemap.bottomEndId)
            slotGroups.getValue(LayerSlot.MIDDLE).addToStyle(style, basemap.middleEndId)
            slotGroups.getValue(LayerSlot.TOP).addToStyle(style, basemap.topEndId)
        } else {
            allLayersGroup.addToStyle(style, null)
        }
    }

    private fun detachStyle() {
        // Adapters lose their style before the group tree's layers are removed and its style
        // reference is cleared.
        adapters.values.forEach { it.mapboxStyle = null }
        allLayersGroup.removeFromStyle()
        allLayersGroup.clearStyle()
    }

    /** The basemap shown, or the default one before any was set. */
    private fun currentBasemap(): Any = getBasemapOrDefault(basemap.takeUnless { it::class == Any::class })

    /**
     * Only a Standard basemap uses named Mapbox slots; for example, TOP becomes "top". Classic and
     * URI basemaps get null, which leaves placement to the layer groups.
     */
    private fun mapboxSlotFor(slot: LayerSlot, basemap: Any = currentBasemap()): String? =
        if (basemap is MapboxBasemapStandard) {
            when (slot) {
                LayerSlot.BOTTOM -> "bottom"
                LayerSlot.MIDDLE -> "middle"
                LayerSlot.TOP -> "top"
            }
        } else {
            null
        }

    //endregion

    //region layers

    /**
     * Gives [layer] the Mapbox adapter of its kind, then attaches it to the map.
     */
    override fun initializeLayerForMap(layer: Layer) {
        // The adapter is created before the base class attaches the layer, so it exists when
        // addLayer later looks for it. addLayer ignores layers that have no MapboxAdapter.
        createAdapter(layer)
        super.initializeLayerForMap(layer)
    }

    @OptIn(InternalPangeaApi::class)
    @Suppress("UNCHECKED_CAST")
    private fun createAdapter(layer: Layer) {
        // Branches are tested in order, so a layer matching several types gets the first matching
        // adapter. A packed layer without a PackedRasterStyle gets no adapter here, and neither
        // does any unlisted layer kind.
        when (layer) {
            is RasterLayer -> layer.adapter = MapboxRasterAdapter(this, layer, mainContext)
            is ShapeLayer -> layer.adapter = MapboxShapeAdapter(this, layer, mainContext)
            is VectorLayer -> layer.adapter = MapboxVectorAdapter(this, layer)
            is HeatmapLayer -> layer.adapter = MapboxHeatmapAdapter(this, layer)
            is ImageLayer -> layer.adapter = MapboxImageAdapter(this, layer)
            is BackgroundLayer -> layer.adapter = MapboxBackgroundAdapter(this, layer)
            is GraticuleLayer -> layer.adapter = MapboxGraticuleAdapter(this, layer)
            is MeridianLayer -> layer.adapter = MapboxMeridianAdapter(this, layer)
            is TileLayer -> layer.adapter = MapboxTileAdapter(this, layer, mainContext)
            is MapboxGeoLayer -> layer.adapter = MapboxGeoAdapter(this, layer)
            is RadarLayer -> layer.adapter = MapboxRadarAdapter(this, layer, mainContext, backgroundContext)
            is PackedLayer<*> -> if (layer.style is PackedRasterStyle) {
                (layer as PackedLayer<PackedRasterStyle>).adapter = MapboxTiledRasterPackedAdapter(this, layer)
            }
            is GridLayer<*> -> createGridAdapter(layer)
            is ParticleLayer<*> -> {
                // Only speed-direction sources get an adapter. The pull adapter casts speed and
                // direction to Tiled, so a non-tiled speed or direction source throws
                // ClassCastException. A non-tiled style source becomes null instead.
                val source = layer.source
                if (source is SpeedDirectionParticleSource) {
                    val particleLayer = layer as ParticleLayer<SpeedDirectionParticleSource>
                    particleLayer.adapter = if (particleLayer.experimentalRender) {
                        ExperimentalParticleAdapter(this, particleLayer, source)
                    } else {
                        MapboxSpeedDirectionParticlePullAdapter(
                            this,
                            particleLayer,
                            ParticleTiled(
                                source.speedSource as com.weather.pangea.source.Tiled,
                                source.directionSource as com.weather.pangea.source.Tiled,
                                source.styleSource as? com.weather.pangea.source.Tiled
                            )
                        )
                    }
                }
            }
        }
    }

    @OptIn(InternalPangeaApi::class)
    @Suppress("UNCHECKED_CAST")
    private fun createGridAdapter(layer: GridLayer<*>) {
        // A grid layer whose source is not tiled gets no adapter. A tiled palette source takes
        // precedence over experimentalRender: a raster-styled layer with one gets the
        // multi-palette adapter even when experimentalRender is true.
        val source = layer.source as? TiledGridSource ?: return
        val paletteSource = layer.paletteSource as? TiledGridSource
        when (layer.style) {
            is GridRasterStyle -> {
                val rasterLayer = layer as GridLayer<GridRasterStyle>
                rasterLayer.adapter = when {
                    paletteSource != null -> MapboxTiledMultiPaletteGridAdapter(this, rasterLayer, source, paletteSource, mainContext)
                    rasterLayer.experimentalRender -> ExperimentalTiledRasterGridAdapter(this, rasterLayer, source, mainContext)
                    else -> MapboxTiledRasterGridAdapter(this, rasterLayer, source, mainContext)
                }
            }
            is GridContourStyle ->
                (layer as GridLayer<GridContourStyle>).adapter = MapboxGridContourAdapter(this, layer, source, mainContext)
        }
    }

    @OptIn(InternalPangeaApi::class)
    private fun adapterOf(layer: Layer): MapboxAdapter? = layer.adapter as? MapboxAdapter

    override fun addLayer(layer: Layer, index: Int, slot: LayerSlot) {
        // The index is clamped to the group's current size. In a group of 2, index 5 appends at 2,
        // and a negative index inserts first. The style is handed over only if one is attached;
        // otherwise attachStyle supplies it later.
        val adapter = adapterOf(layer) ?: return
        adapters[layer] = adapter
        val basemap = currentBasemap()
        adapter.layerSlot = mapboxSlotFor(slot, basemap)
        style?.let { adapter.mapboxStyle = it }
        val group = slotGroups.getValue(slot)
        group.addChildAt(index.coerceIn(0, group.size), adapter.layerNode)
    }

    override fun removeLayer(layer: Layer, index: Int, slot: LayerSlot) {
        // Only a layer with a recorded adapter is removed, and its node is removed from the group
        // of the slot passed in.
        val adapter = adapters.remove(layer) ?: return
        slotGroups.getValue(slot).removeChild(adapter.layerNode)
    }

    override fun arrangeLayer(layer: Layer, previousIndex: Int, newIndex: Int, slot: LayerSlot) {
        val adapter = adapters[layer] ?: return
        val group = slotGroups.getValue(slot)
        // Uses the node's actual position in the group rather than a passed index. The target is
        // clamped to the last index because the node already occupies a place; in a group of 3,
        // newIndex 7 moves the node to index 2.
        val from = group.indexOf(adapter.layerNode)
        if (from >= 0) group.arrangeChild(from, newIndex.coerceIn(0, group.size - 1))
    }

    override fun moveLayer(layer: Layer, fromSlot: LayerSlot, fromIndex: Int, toSlot: LayerSlot, toIndex: Int) {
        val adapter = adapters[layer] ?: return
        // The node leaves the source group first, so when both slots are the same, clamping uses
        // the size without it. The Mapbox slot is updated for the target slot before the node is
        // reinserted.
        slotGroups.getValue(fromSlot).removeChild(adapter.layerNode)
        val basemap = currentBasemap()
        adapter.layerSlot = mapboxSlotFor(toSlot, basemap)
        val group = slotGroups.getValue(toSlot)
        group.addChildAt(toIndex.coerceIn(0, group.size), adapter.layerNode)
    }

    //endregion

    //region import and export

    /** The ornaments as exported; null when the viewport has none. */
    internal open fun getAttributionDto(excludeDefaults: Boolean): AttributionDto? = null

    internal open fun getLogoDto(excludeDefaults: Boolean): LogoDto? = null

    internal open fun getCompassDto(excludeDefaults: Boolean): CompassDto? = null

    internal open fun getScaleDto(excludeDefaults: Boolean): ScaleBarDto? = null

    /**
     * Applies [options] and [mapboxOptions] to this viewport, as [MapViewport.import] does, with the
     * Mapbox options (terrain, sky, fonts) taking effect with the basemap.
     */
    @ExperimentalPangeaApi
    public open fun import(
        options: MapViewportOptions,
        mapboxOptions: MapboxViewportOptions,
        importOptions: ImportOptions?
    ) {
        // Copies only fonts, collisions, terrain and sky into the existing options object, so its
        // other fields, such as backgroundContext, stay as they were. These are set before the
        // general import, so the override's draping update sees the new terrain.
        this.mapboxOptions.fonts = mapboxOptions.fonts
        this.mapboxOptions.crossSourceCollisions = mapboxOptions.crossSourceCollisions
        this.mapboxOptions.terrain = mapboxOptions.terrain
        this.mapboxOptions.sky = mapboxOptions.sky
        import(options, importOptions)
    }

    @ExperimentalPangeaApi
    override fun import(options: MapViewportOptions, importOptions: ImportOptions?) {
        // Draping is recomputed after the base import, since the projection or terrain may have
        // changed.
        super.import(options, importOptions)
        updateDrapingRequired()
    }

    /** The current state as the options that would recreate it. */
    @ExperimentalPangeaApi
    public open fun toState(): MapState = MapState(
        MapViewportOptions().also {
            it.basemap = basemap
            it.geoCenter = geoCenter
            it.zoomLevel = zoomLevel
            it.bearing = bearing
            it.pitch = pitch
            it.zoomRange = zoomRange
            it.pitchRange = pitchRange
            it.maximumBounds = maximumBounds
            it.projection = projection
            it.locale = locale
            it.worldView = worldView
            it.loadingTimeout = loadingTimeout
            it.animatorOptions = animator.toOptions()
            it.behaviors = behaviors.toOptions()
            // The map and list here are new collections, but the source and layer objects in them
            // are the viewport's own.
            it.sources = sources.entries.associate { entry -> entry.key to entry.value }
            it.layers = layers.items.values.toList()
        },
        MapboxViewportOptions().also {
            it.fonts = mapboxOptions.fonts
            it.crossSourceCollisions = mapboxOptions.crossSourceCollisions
            it.optimizeForTerrain = mapboxOptions.optimizeForTerrain
            it.backgroundContext = mapboxOptions.backgroundContext
            it.terrain = mapboxOptions.terrain
            it.sky = mapboxOptions.sky
        }
    )

    /** The state of this viewport as the DTO that export writes. */
    @ExperimentalPangeaApi
    internal fun toDto(excludeDefaults: Boolean): ImportOptionsDto = ImportOptionsDto(
        animator = com.weather.pangea.mapbox.serialization.NullForUndefined(animator.toOptions().toDto()),
        basemap = com.weather.pangea.core.definedOf(basemap.toBasemapDto()),
        behaviors = com.weather.pangea.mapbox.serialization.NullForUndefined(behaviors.toOptions().toDto(excludeDefaults)),
        bearing = bearing,
        geoCenter = geoCenter,
        language = locale?.toLanguageTag(),
        loadingTimeout = loadingTimeout.inWholeMilliseconds.toULong(),
        pitch = pitch,
        pitchRange = pitchRange,
        projection = projection,
        zoomLevel = zoomLevel,
        zoomRange = zoomRange,
        maximumBounds = maximumBounds,
        worldView = worldView,
        crossSourceCollision = mapboxOptions.crossSourceCollisions,
        attribution = com.weather.pangea.mapbox.serialization.NullForUndefined(getAttributionDto(excludeDefaults)),
        logo = com.weather.pangea.mapbox.serialization.NullForUndefined(getLogoDto(excludeDefaults)),
        compass = com.weather.pangea.mapbox.serialization.NullForUndefined(getCompassDto(excludeDefaults)),
        scaleBar = com.weather.pangea.mapbox.serialization.NullForUndefined(getScaleDto(excludeDefaults)),
        sources = sources.entries.mapNotNull { entry -> entry.value.toDto(excludeDefaults)?.let { entry.key to it } }.toMap(),
        layers = layers.items.values.mapNotNull { it.toDto(excludeDefaults) }
    )

    /**
     * Encodes the DTO from toDto. excludeDefaults decides both which ornament and option parts are
     * built and how encoding treats defaults. Sources and layers whose own toDto returns null are
     * left out.
     */
    @ExperimentalPangeaApi
    override fun export(options: ExportOptions): String? = toDto(options.excludeDefaults).encode(options.excludeDefaults)

    //endregion

    override fun dispose() {
        // Subscriptions are released first, so projection and settings callbacks no longer reach
        // the style during teardown. Layers leave the style before the base dispose runs, and both
        // event sources complete last.
        disposables.dispose()
        detachStyle()
        super.dispose()
        adapters.clear()
        projectionSource.complete()
        drapingRequiredSource.complete()
    }
}
