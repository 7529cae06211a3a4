/*
 * Adapts a Mapbox map to the viewport model by mapping the library's camera options and ornament
 * settings onto Mapbox's free camera and ornament objects. Subclasses supply the free camera, the
 * four ornaments and the onCameraChanged hook. The camera getter and orient both work on a read of
 * freeCamera, and orient assigns it back before notifying. Import falls back to ornamentDefaults
 * for missing values, and the DTO exports receive the same defaults. The companion create
 * overloads fill missing options and all delegate to createMapboxViewportAndApplyAutomation.
 */
package com.weather.pangea.mapbox

import com.mapbox.maps.CanonicalTileID
import com.mapbox.maps.FreeCameraOptions
import com.mapbox.maps.MapboxMap
import com.weather.pangea.core.ExperimentalPangeaApi
import com.weather.pangea.core.PangeaLogConfig
import com.weather.pangea.core.Point
import com.weather.pangea.core.Severity
import com.weather.pangea.geography.GeoPoint
import com.weather.pangea.geography.toMeters
import com.weather.pangea.layer.Layer
import com.weather.pangea.layer.location.LocationLayer
import com.weather.pangea.map.CameraOptions
import com.weather.pangea.map.ImportOptions
import com.weather.pangea.map.MapRegion
import com.weather.pangea.map.MapView
import com.weather.pangea.map.MapViewportOptions
import com.weather.pangea.map.mapViewportOptions
import com.weather.pangea.mapbox.internal.MapboxLocationPlugin
import com.weather.pangea.mapbox.internal.alt
import com.weather.pangea.mapbox.internal.loc
import com.weather.pangea.mapbox.internal.lookAt
import com.weather.pangea.mapbox.internal.setLocation
import com.weather.pangea.mapbox.location.MapboxLocationAdapter
import com.weather.pangea.mapbox.serialization.AttributionDto
import com.weather.pangea.mapbox.serialization.CompassDto
import com.weather.pangea.mapbox.serialization.LogoDto
import com.weather.pangea.mapbox.serialization.ScaleBarDto
import com.weather.pangea.mapbox.serialization.parseImportOptions
import com.weather.pangea.mapbox.serialization.toDto
import com.weather.pangea.visual.Anchor
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

/**
 * ornamentDefaults supplies the anchor, offset and scale-bar units used when imported options
 * leave them null, and the reference values passed to each ornament export.
 */
public abstract class MapboxViewport internal constructor(
    engine: MapboxMap,
    mapboxOptions: MapboxViewportOptions,
    mapOptions: MapViewportOptions,
    initialRegion: MapRegion,
    private val ornamentDefaults: MapboxOrnamentDefaults,
    density: Double = 1.0,
) : AbstractMapboxViewport(initialRegion, mapboxOptions, mapOptions, density) {

    internal abstract val location: MapboxLocationPlugin
    /**
     * orient changes the object it reads from here and then assigns it back through this setter,
     * before calling onCameraChanged.
     */
    protected abstract var freeCamera: FreeCameraOptions
    /**
     * Runs at the end of every orient call, after freeCamera has been reassigned.
     */
    protected abstract fun onCameraChanged()

    /** Underlying mapbox [com.mapbox.maps.MapboxMap] object for direct use of mapbox apis */
    public override val engine: MapboxMap = engine

    /** An [Attribution] for this map. Use attribution component property to manage attribution. */
    public abstract val attribution: MapboxAttribution

    /** A [Logo] for this map. Use logo component property to manage logo. */
    public abstract val logo: MapboxLogo

    /** A [Compass] for this map. Use compass component property to manage compass. */
    public abstract val compass: MapboxCompass

    /** A [ScaleBar] for this map. Use scaleBar component property to manage scaleBar. */
    public abstract val scaleBar: MapboxScaleBar

    /**
     * Reports the camera's altitude in meters and its location, but the target is always geoCenter
     * rather than the point the camera faces. Either altitude or position can come back null; each
     * missing one logs a warning, and the options are still returned.
     */
    @ExperimentalPangeaApi
    override val camera: CameraOptions
        get() {
            val camera = freeCamera

            val cameraOptions = CameraOptions(
                altitude = camera.alt?.toMeters(),
                position = camera.loc,
                target = geoCenter
            )

            if (cameraOptions.altitude == null) {
                // The severity check skips building the tag when warnings are filtered out;
                // otherwise every configured writer receives the message.
                if (PangeaLogConfig.minSeverity <= Severity.Warn) {
                    val logTag = "${PangeaLogConfig.tag}: $TAG"
                    for (writer in PangeaLogConfig.logWriterList) {
                        writer.log(Severity.Warn, "Unable to get current altitude of camera", logTag, null)
                    }
                }
            }
            if (cameraOptions.position == null) {
                if (PangeaLogConfig.minSeverity <= Severity.Warn) {
                    val logTag = "${PangeaLogConfig.tag}: $TAG"
                    for (writer in PangeaLogConfig.logWriterList) {
                        writer.log(Severity.Warn, "Unable to get current position of camera", logTag, null)
                    }
                }
            }

            return cameraOptions
        }

    abstract override fun convertToGeo(screenPoint: Point): GeoPoint

    /** Calculates tile coordinates that cover the current camera view */
    override fun coveringTiles(
        tileSize: Int,
        minimumZoom: Int,
        maximumZoom: Int,
        roundZoom: Boolean
    ): List<CanonicalTileID> {
        // Passes straight through to the Mapbox engine with the same arguments.
        return engine.coveringTiles(tileSize, minimumZoom, maximumZoom, roundZoom)
    }

    /**
     * Moves the camera to the given position and altitude, if any are set,
     * and points it at the given target, or at the current center when no target is set.
     */
    @ExperimentalPangeaApi
    public override fun orient(camera: CameraOptions) {
        // This works on the object read from freeCamera, and the same object is assigned back
        // after it is changed.
        val freeCamera = freeCamera

        // The camera moves only when a position or an altitude is given, and a missing one is
        // taken from the current camera. For example, an altitude of 500 m with a null position
        // keeps the current location and moves the camera to 500 m.
        if (camera.position != null || camera.altitude != null) {
            val newPosition = camera.position ?: freeCamera.loc
            val newAltitude = camera.altitude ?: freeCamera.alt?.toMeters()

            // When neither the options nor the current camera can supply a value, the move is
            // skipped with a warning, but the camera is still re-aimed below.
            if (newPosition != null && newAltitude != null) {
                freeCamera.setLocation(newPosition, newAltitude.meters)
            } else {
                if (PangeaLogConfig.minSeverity <= Severity.Warn) {
                    val logTag = "${PangeaLogConfig.tag}: $TAG"
                    for (writer in PangeaLogConfig.logWriterList) {
                        writer.log(Severity.Warn, "Unable to update camera position", logTag, null)
                    }
                }
            }
        }

        // With no target set, the camera aims at the current center, so an orient call whose
        // options are all null only re-aims the camera at geoCenter.
        freeCamera.lookAt(camera.target ?: geoCenter)

        // Assigning the object back is what hands the change to the subclass, which is then told
        // through onCameraChanged.
        this.freeCamera = freeCamera
        onCameraChanged()
    }

    @ExperimentalPangeaApi
    override fun import(
        options: MapViewportOptions,
        mapboxOptions: MapboxViewportOptions,
        importOptions: ImportOptions?
    ) {
        // The base class applies the shared options first, and then each ornament is configured
        // here.
        super.import(options, mapboxOptions, importOptions)

        // For each ornament the enabled flag is applied, and a null anchor or offset falls back to
        // that ornament's default.
        if (mapboxOptions.attribution.isEnabled) attribution.enable() else attribution.disable()
        attribution.anchor = mapboxOptions.attribution.anchor ?: ornamentDefaults.attributionAnchor
        attribution.offset = mapboxOptions.attribution.offset ?: ornamentDefaults.attributionOffset

        if (mapboxOptions.logo.isEnabled) logo.enable() else logo.disable()
        logo.anchor = mapboxOptions.logo.anchor ?: ornamentDefaults.logoAnchor
        logo.offset = mapboxOptions.logo.offset ?: ornamentDefaults.logoOffset

        if (mapboxOptions.compass.isEnabled) compass.enable() else compass.disable()
        compass.anchor = mapboxOptions.compass.anchor ?: ornamentDefaults.compassAnchor
        compass.offset = mapboxOptions.compass.offset ?: ornamentDefaults.compassOffset
        // This value has no default fallback and is copied exactly as given.
        compass.hideWhenNotRotated = mapboxOptions.compass.hideWhenNotRotated

        if (mapboxOptions.scaleBar.isEnabled) scaleBar.enable() else scaleBar.disable()
        scaleBar.anchor = mapboxOptions.scaleBar.anchor ?: ornamentDefaults.scaleBarAnchor
        scaleBar.offset = mapboxOptions.scaleBar.offset ?: ornamentDefaults.scaleBarOffset
        // Only the scale bar has a units setting, and it also falls back to the defaults when
        // null.
        scaleBar.usingMetricUnits =
            mapboxOptions.scaleBar.usingMetricUnits ?: ornamentDefaults.scaleBarUsingMetricUnits
    }

    /**
     * The export receives excludeDefaults and the same defaults that import falls back to. A null
     * export produces a null DTO.
     */
    override fun getAttributionDto(excludeDefaults: Boolean): AttributionDto? =
        attribution.export(
            excludeDefaults,
            ornamentDefaults.attributionAnchor,
            ornamentDefaults.attributionOffset
        )?.toDto()

    override fun getLogoDto(excludeDefaults: Boolean): LogoDto? =
        logo.export(
            excludeDefaults,
            ornamentDefaults.logoAnchor,
            ornamentDefaults.logoOffset
        )?.toDto()

    override fun getCompassDto(excludeDefaults: Boolean): CompassDto? =
        compass.export(
            excludeDefaults,
            ornamentDefaults.compassAnchor,
            ornamentDefaults.compassOffset
        )?.toDto()

    /**
     * Unlike the other ornaments, the scale bar also passes its default for metric units.
     */
    override fun getScaleDto(excludeDefaults: Boolean): ScaleBarDto? =
        scaleBar.export(
            excludeDefaults,
            ornamentDefaults.scaleBarAnchor,
            ornamentDefaults.scaleBarOffset,
            ornamentDefaults.scaleBarUsingMetricUnits,
        )?.toDto()

    /**
     * Extends the base state by writing the current options of all four ornaments into its
     * mapboxViewportOptions.
     */
    @ExperimentalPangeaApi
    override fun toState(): MapState =
        super.toState().apply {
            mapboxViewportOptions.apply {
                attribution = this@MapboxViewport.attribution.toOptions()
                logo = this@MapboxViewport.logo.toOptions()
                compass = this@MapboxViewport.compass.toOptions()
                scaleBar = this@MapboxViewport.scaleBar.toOptions()
            }
        }

    /**
     * A LocationLayer is given a MapboxLocationAdapter bound to this viewport before base
     * initialization runs. Every other layer goes to the base class unchanged.
     */
    override fun initializeLayerForMap(layer: Layer) {
        // Pass the adapter if we are creating the LocationLayer
        (layer as? LocationLayer)?.adapter = MapboxLocationAdapter(this, layer)

        super.initializeLayerForMap(layer)
    }

    /**
     * The base class is disposed first, and then each of the four ornaments.
     */
    override fun dispose() {
        super.dispose()
        logo.dispose()
        attribution.dispose()
        compass.dispose()
        scaleBar.dispose()
    }

    public companion object {
        private const val TAG = "MapboxViewport"

        /**
         * Only the four corner anchors are listed.
         */
        internal val SUPPORTED_ORNAMENT_ANCHORS =
            listOf(Anchor.TOP_RIGHT, Anchor.TOP_LEFT, Anchor.BOTTOM_RIGHT, Anchor.BOTTOM_LEFT)

        //region Creation

        @JvmStatic
        public fun create(
            mapView: MapView,
            accessToken: String,
            callback: (MapboxViewport) -> Unit
        ) {
            // When map options are not passed, they come from mapView.mapViewportOptions. When
            // Mapbox options are not passed, a new default MapboxViewportOptions is used. The
            // callback receives the viewport once creation finishes.
            createMapboxViewportAndApplyAutomation(
                mapView,
                accessToken,
                mapView.mapViewportOptions,
                MapboxViewportOptions(),
                callback
            )
        }

        @JvmStatic
        public fun create(
            mapView: MapView,
            accessToken: String,
            mapOptions: MapViewportOptions,
            callback: (MapboxViewport) -> Unit
        ) {
            createMapboxViewportAndApplyAutomation(
                mapView,
                accessToken,
                mapOptions,
                MapboxViewportOptions(),
                callback
            )
        }

        @JvmStatic
        public fun create(
            mapView: MapView,
            accessToken: String,
            mapboxOptions: MapboxViewportOptions,
            callback: (MapboxViewport) -> Unit
        ) {
            createMapboxViewportAndApplyAutomation(
                mapView,
                accessToken,
                mapView.mapViewportOptions,
                mapboxOptions,
                callback
            )
        }

        @JvmStatic
        public fun create(
            mapView: MapView,
            accessToken: String,
            mapOptions: MapViewportOptions,
            mapboxOptions: MapboxViewportOptions,
            callback: (MapboxViewport) -> Unit
        ) { createMapboxViewportAndApplyAutomation(mapView, accessToken, mapOptions, mapboxOptions, callback) }

        //endregion

        //region Import Json

        /**
         * Parse json options for a given map viewport
         * @param json Json options
         * @param context Contextual options used to determine if certain json parsing is valid or not
         * @return MapState or null if json parsing fails
         */
        @ExperimentalPangeaApi
        @JvmOverloads
        public fun parseJsonOptions(
            json: String,
            context: ImportContext = ImportContext()
        ): MapState? {
            // An IllegalArgumentException from parsing is logged as a warning, with the exception
            // attached, and the method returns null. Any other exception is passed on to the
            // caller.
            return try {
                parseImportOptions(json, context)
            } catch (e: IllegalArgumentException) {
                if (PangeaLogConfig.minSeverity <= Severity.Warn) {
                    val logTag = "${PangeaLogConfig.tag}: $TAG"
                    for (writer in PangeaLogConfig.logWriterList) {
                        writer.log(Severity.Warn, "Parse error on import", logTag, e)
                    }
                }
                null
            }
        }
        //endregion
    }
}
