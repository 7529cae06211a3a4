/*
 * Turns a decoded map-import document into the runtime MapState that the map viewport is built
 * from. ImportOptionsDto holds every option as a serializable field with a fallback, and toOptions
 * splits them into generic MapViewportOptions and Mapbox-specific MapboxViewportOptions. Sources
 * are converted before layers, so each layer can resolve against the finished source map. copy
 * rebuilds the DTO with new on-screen control options and keeps everything else.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.Definable
import com.weather.pangea.core.DoubleRange
import com.weather.pangea.core.definedOf
import com.weather.pangea.core.getOrDefault
import com.weather.pangea.core.localeFor
import com.weather.pangea.core.undefined
import com.weather.pangea.core.undefinedInstance
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.geography.GeoPoint
import com.weather.pangea.map.MapProjection
import com.weather.pangea.map.MapViewportOptions
import com.weather.pangea.map.WorldView
import com.weather.pangea.mapbox.DEFAULT_FONTS
import com.weather.pangea.mapbox.ImportContext
import com.weather.pangea.mapbox.MapState
import com.weather.pangea.mapbox.MapboxViewportOptions
import com.weather.pangea.source.Source
import com.weather.pangea.time.TimeSpan
import kotlinx.datetime.Instant
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable

/**
 * Fields marked EncodeDefault NEVER are left out of the output while they still equal their
 * defaults. A NullForUndefined holding null, or an undefined Definable, counts as absent and
 * leaves the matching option unset.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
internal class ImportOptionsDto(
    @EncodeDefault(EncodeDefault.Mode.NEVER)
    private val animator: NullForUndefined<AnimatorDto> = NullForUndefined(null),
    @EncodeDefault(EncodeDefault.Mode.NEVER)
    private val automation: NullForUndefined<AutomationDto> = NullForUndefined(null),
    @EncodeDefault(EncodeDefault.Mode.NEVER)
    private val exported: NullForUndefined<@Serializable(with = InstantSerializer::class) Instant> =
        NullForUndefined(null),
    @EncodeDefault(EncodeDefault.Mode.NEVER)
    @Serializable(with = DefinableSerializer::class)
    private val basemap: Definable<@Serializable(with = BasemapSerializer::class) MapboxBasemapDto> = undefined(),
    @EncodeDefault(EncodeDefault.Mode.NEVER)
    private val behaviors: NullForUndefined<BehaviorsDto> = NullForUndefined(null),
    @Serializable(with = BearingSerializer::class)
    private val bearing: Double = 0.0,
    @Serializable(with = GeoPointSerializer::class)
    private val geoCenter: GeoPoint = GeoPoint(0.0, 0.0),
    private val language: String? = null,
    private val loadingTimeout: ULong = 5_000UL,
    @Serializable(with = PitchSerializer::class)
    private val pitch: Double = 0.0,
    @Serializable(with = PitchRangeSerializer::class)
    private val pitchRange: DoubleRange = DoubleRange(0.0, 85.0),
    @Serializable(with = MapProjectionSerializer::class)
    private val projection: MapProjection = MapProjection.MERCATOR,
    @Serializable(with = ZoomLevelSerializer::class)
    private val zoomLevel: Double = 3.0,
    @Serializable(with = ZoomRangeSerializer::class)
    private val zoomRange: DoubleRange = DoubleRange(0.0, 25.0),
    @Serializable(with = GeoBoundsSerializer::class)
    private val maximumBounds: GeoBounds? = null,
    @Serializable(with = WorldViewSerializer::class)
    private val worldView: WorldView? = null,
    private val crossSourceCollision: Boolean = false,
    @EncodeDefault(EncodeDefault.Mode.NEVER)
    private val fonts: NullForUndefined<Map<String, List<FontFaceDto>>> = NullForUndefined(null),
    @EncodeDefault(EncodeDefault.Mode.NEVER)
    @Serializable(with = DefinableSerializer::class)
    private val sky: Definable<SkyDto> = undefined(),
    @Serializable(with = DefinableSerializer::class)
    private val terrain: Definable<TerrainDto> = undefined(),
    @EncodeDefault(EncodeDefault.Mode.NEVER)
    private val attribution: NullForUndefined<AttributionDto> = NullForUndefined(null),
    @EncodeDefault(EncodeDefault.Mode.NEVER)
    private val logo: NullForUndefined<LogoDto> = NullForUndefined(null),
    @EncodeDefault(EncodeDefault.Mode.NEVER)
    private val compass: NullForUndefined<CompassDto> = NullForUndefined(null),
    @EncodeDefault(EncodeDefault.Mode.NEVER)
    private val scaleBar: NullForUndefined<ScaleBarDto> = NullForUndefined(null),
    private val sources: Map<String, SourceDto> = mapOf(),
    private val layers: List<LayerDto> = listOf()
) {
    // Both option objects are built from the same context, so sources, layers and density-scaled
    // controls all see one ImportContext.
    @Suppress("CyclomaticComplexMethod")
    internal fun toOptions(context: ImportContext): MapState =
        MapState(
            mapViewportOptions = toMapViewportOptions(context),
            mapboxViewportOptions = toMapboxViewportOptions(context)
        )

    private fun toMapViewportOptions(context: ImportContext): MapViewportOptions =
        MapViewportOptions().apply {
            animatorOptions = this@ImportOptionsDto.animator.value?.toAnimationOptions()
            automation = this@ImportOptionsDto.automation.value?.toAutomation()
            // An undefined basemap passes straight to getOrDefault(null). A defined basemap with
            // no value becomes an empty string instead of null, so the two cases stay apart.
            this.basemap = this@ImportOptionsDto.basemap
                .let { definable ->
                    if (definable.undefined) undefinedInstance else definedOf(definable.value?.toBasemap() ?: "")
                }
                .getOrDefault(null)
            behaviors = this@ImportOptionsDto.behaviors.value?.toMapBehaviorsOptions()
            this.worldView = this@ImportOptionsDto.worldView
            this.bearing = this@ImportOptionsDto.bearing
            this.exported = this@ImportOptionsDto.exported.value
            this.geoCenter = this@ImportOptionsDto.geoCenter
            // With no language, locale stays null.
            this.locale = this@ImportOptionsDto.language?.let { localeFor("", it) }
            // The default of 5_000UL becomes TimeSpan(milliseconds = 5000).
            this.loadingTimeout = TimeSpan(milliseconds = this@ImportOptionsDto.loadingTimeout.toLong())
            this.pitch = this@ImportOptionsDto.pitch
            this.pitchRange = this@ImportOptionsDto.pitchRange
            this.projection = this@ImportOptionsDto.projection
            this.zoomLevel = this@ImportOptionsDto.zoomLevel
            this.zoomRange = this@ImportOptionsDto.zoomRange
            this.maximumBounds = this@ImportOptionsDto.maximumBounds

            // This map is shared. toSource may read it and register extra sources into it, and
            // toMap writes each converted source back into it.
            val exportedSources = mutableMapOf<String, Source>()
            // sortedBy is stable, so sources other than sun packed grid keep their map order.
            // Because the sequence is lazy, each dto is converted only after the earlier results
            // are in exportedSources. A sun packed grid source therefore sees every other source.
            this@ImportOptionsDto.sources
                .asSequence()
                // Sun packed grid sources are converted after all other sources
                .sortedBy { (_, dto) -> if (dto is SunPackedGridSourceDto) 1 else 0 }
                .mapNotNull { (id, dto) ->
                    dto.toSource(id, context, exportedSources) { source ->
                        exportedSources[source.id] = source
                    }?.let { id to it }
                }
                .toMap(exportedSources)

            // Layers run after every source is in exportedSources. Layers whose toLayer returns
            // null are dropped.
            this.layers = this@ImportOptionsDto.layers.mapNotNull { it.toLayer(context, exportedSources) }
            // The same mutable map instance is handed over, not a snapshot.
            this.sources = exportedSources
        }

    private fun toMapboxViewportOptions(context: ImportContext): MapboxViewportOptions =
        MapboxViewportOptions().apply {
            // crossSourceCollision defaults to false here.
            crossSourceCollisions = this@ImportOptionsDto.crossSourceCollision
            // Undefined stays undefined. A defined sky with a null value stays defined, wrapping
            // null. The unchecked cast only retypes the Definable.
            sky = this@ImportOptionsDto.sky
                .let { definable ->
                    if (definable.undefined) undefined() else definedOf(definable.value?.toSky()) as Definable<com.weather.pangea.mapbox.sky.MapboxSky>
                }
            // Terrain follows the same rule as sky. Unlike sky it has no EncodeDefault NEVER, so
            // its default is written according to the encoder's own settings.
            terrain = this@ImportOptionsDto.terrain
                .let { definable ->
                    if (definable.undefined) undefined() else definedOf(definable.value?.toTerrain()) as Definable<com.weather.pangea.mapbox.terrain.MapboxTerrain>
                }
            // A missing fonts entry falls back to DEFAULT_FONTS rather than to an empty map.
            fonts = this@ImportOptionsDto.fonts.value?.toFontMap() ?: DEFAULT_FONTS
            // Each control is set only when present, otherwise MapboxViewportOptions keeps its own
            // default. Pixel sizes are converted with context.density.
            this@ImportOptionsDto.attribution.value?.let {
                attribution = it.toMapboxAttributionOptions(context.density)
            }
            this@ImportOptionsDto.logo.value?.let {
                logo = it.toMapboxLogoOptions(context.density)
            }
            this@ImportOptionsDto.compass.value?.let {
                compass = it.toMapboxCompassOptions(context.density)
            }
            this@ImportOptionsDto.scaleBar.value?.let {
                scaleBar = it.toMapboxScaleBarOptions(context.density)
            }
        }

    // Copies every field except the four controls. Any control left out of the call resets to
    // NullForUndefined(null) instead of keeping its current value. copy(logo = x) therefore also
    // clears attribution, compass and scaleBar.
    internal fun copy(
        attribution: NullForUndefined<AttributionDto> = NullForUndefined(null),
        logo: NullForUndefined<LogoDto> = NullForUndefined(null),
        compass: NullForUndefined<CompassDto> = NullForUndefined(null),
        scaleBar: NullForUndefined<ScaleBarDto> = NullForUndefined(null)
    ) = ImportOptionsDto(
        animator = this.animator,
        automation = this.automation,
        exported = this.exported,
        basemap = this.basemap,
        behaviors = this.behaviors,
        bearing = this.bearing,
        geoCenter = this.geoCenter,
        language = this.language,
        loadingTimeout = this.loadingTimeout,
        pitch = this.pitch,
        pitchRange = this.pitchRange,
        projection = this.projection,
        zoomLevel = this.zoomLevel,
        zoomRange = this.zoomRange,
        maximumBounds = this.maximumBounds,
        worldView = this.worldView,
        crossSourceCollision = this.crossSourceCollision,
        fonts = this.fonts,
        sky = this.sky,
        terrain = this.terrain,
        attribution = attribution,
        logo = logo,
        compass = compass,
        scaleBar = scaleBar,
        sources = this.sources,
        layers = this.layers
    )
}
