/*
 * Adapts a Mapbox Snapshotter to the Pangea map viewport, so a rendered still image stands in for
 * an interactive map. Camera changes from jumpCamera, moveCamera, flyCamera and the zoom and pitch
 * range setters all go through updateRegion. It pushes the camera to the snapshotter and reads the
 * computed region back, between setMovingState(true) and setMovingState(false). capture wraps each
 * snapshot in a CaptureCallbackDisposable and tracks one as active, completing the previous one
 * with no result before starting the next. loadStyle changes the style URI, then applies terrain
 * and sky on the next basemap change.
 */
package com.weather.pangea.mapbox.snapshot

import android.graphics.Bitmap
import com.mapbox.geojson.Feature
import com.mapbox.maps.CanonicalTileID
import com.mapbox.maps.Snapshotter
import com.weather.pangea.core.Disposable
import com.weather.pangea.core.DoubleRange
import com.weather.pangea.core.EmptyDisposable
import com.weather.pangea.core.ExperimentalPangeaApi
import com.weather.pangea.core.InternalPangeaApi
import com.weather.pangea.core.PangeaLogConfig
import com.weather.pangea.core.Point
import com.weather.pangea.core.PropertyDelegates
import com.weather.pangea.core.Severity
import com.weather.pangea.core.Size
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.geography.GeoPoint
import com.weather.pangea.map.AnimationOptions
import com.weather.pangea.map.MapBehaviors
import com.weather.pangea.map.MapTouch
import com.weather.pangea.map.MapViewport
import com.weather.pangea.map.MapViewportOptions
import com.weather.pangea.map.SimpleMapBehaviors
import com.weather.pangea.mapbox.AbstractMapboxViewport
import com.weather.pangea.mapbox.MapState
import com.weather.pangea.mapbox.MapboxAttributionOptions
import com.weather.pangea.mapbox.MapboxBasemapOptions
import com.weather.pangea.mapbox.MapboxLogoOptions
import com.weather.pangea.mapbox.MapboxViewportOptions
import com.weather.pangea.mapbox.convertToMapboxZoom
import com.weather.pangea.mapbox.toZoomExpression
import com.weather.pangea.mapbox.internal.addRasterDemSource
import com.weather.pangea.mapbox.internal.calculateRegion
import com.weather.pangea.mapbox.internal.changeCamera
import com.weather.pangea.mapbox.internal.changeStyleUri
import com.weather.pangea.mapbox.internal.coveringTiles
import com.weather.pangea.mapbox.internal.removeAtmosphere
import com.weather.pangea.mapbox.internal.removeTerrain
import com.weather.pangea.mapbox.internal.removeTerrainSource
import com.weather.pangea.mapbox.internal.setAtmosphere
import com.weather.pangea.mapbox.internal.setTerrain
import com.weather.pangea.mapbox.internal.size
import com.weather.pangea.mapbox.internal.snapshot
import com.weather.pangea.mapbox.internal.stop
import com.weather.pangea.mapbox.serialization.AttributionDto
import com.weather.pangea.mapbox.serialization.LogoDto
import com.weather.pangea.mapbox.sky.MapboxSky
import com.weather.pangea.mapbox.terrain.MapboxTerrain
import com.weather.pangea.visual.BLACK
import com.weather.pangea.visual.WHITE
import com.weather.pangea.visual.colorOfInt

/**
 * A map viewport that is backed by a [Snapshotter].
 */
public abstract class BaseMapboxSnapshotViewport internal constructor(
    engine: Snapshotter,
    mapboxOptions: MapboxViewportOptions,
    mapOptions: MapViewportOptions,
    density: Double,
) : AbstractMapboxViewport(
    engine.calculateRegion(),
    mapboxOptions,
    mapOptions,
    density,
) {

    /**
     * Kept as a Snapshotter; every size, camera, snapshot and stop call in this class goes through
     * it.
     */
    override val engine: Snapshotter = engine

    /**
     * Read once at construction; getAttributionDto, getLogoDto and toState all report these
     * captured flags.
     */
    private val isAttributionEnabled: Boolean = mapboxOptions.attribution.isEnabled
    private val isLogoEnabled: Boolean = mapboxOptions.logo.isEnabled
    /**
     * The most recent capture, or null; it is not cleared on completion, which is harmless because
     * a completed capture has already dropped its callback.
     */
    private var activeCallback: CaptureCallbackDisposable? = null

    /**
     * The base field is stored first, then the camera is clamped only when the current zoom falls
     * outside the new range; e.g. zoom 12 with a new range 2..10 calls updateRegion(zoomLevel =
     * 10), while zoom 5 leaves the camera alone.
     */
    override var zoomRange: DoubleRange by PropertyDelegates.onChanged(mapOptions.zoomRange) { range ->
        zoomRangeField = range
        if (range.contains(zoomLevel).not()) {
            updateRegion(zoomLevel = zoomLevel.coerceIn(range))
        }
    }

    /**
     * Same clamp for pitch: pitch 60 with a new range 0..45 moves the camera to pitch 45.
     */
    override var pitchRange: DoubleRange by PropertyDelegates.onChanged(mapOptions.pitchRange) { range ->
        if (range.contains(pitch).not()) {
            updateRegion(pitch = pitch.coerceIn(range))
        }
    }

    @InternalPangeaApi
    @Suppress("UNUSED")
    override fun convertToGeoPoint(screenPoint: Point): GeoPoint {
        TODO("Not yet implemented")
    }

    /**
     * Read live from the engine, so resize changes it as soon as engine.size is set.
     */
    override val size: Size
        get() = engine.size

    /**
     * Behaviors and touch are no-op implementations, since a snapshot has no gestures to drive.
     */
    override val behaviors: MapBehaviors = SimpleMapBehaviors(NoOpEngineBehaviors)

    override val touch: MapTouch = NoOpMapTouch()

    /**
     * Always reports no bounds, and assignments are discarded.
     */
    override var maximumBounds: GeoBounds?
        get() = null
        set(_) {
            // Do nothing.
        }

    /** Converts a geographic coordinate to a screen coordinate. */
    @Suppress("UNUSED")
    override fun convertToScreen(geoPoint: GeoPoint): Point {
        TODO("Not yet implemented")
    }

    /** Converts a screen coordinate to a geographic coordinate. */
    @Suppress("UNUSED")
    override fun convertToGeo(screenPoint: Point): GeoPoint {
        TODO("Not yet implemented")
    }

    /**
     * Takes a snapshot of the map as an image.
     *
     * Disposing the returned [Disposable] will cancel the snapshot.
     */
    override fun capture(callback: (Bitmap) -> Unit): Disposable {
        // Complete any previously queued up callbacks before submitting new ones.
        activeCallback?.complete(null, null)

        // The wrapper drops null bitmaps, so the caller's callback runs only when a snapshot
        // succeeds; a failure is only logged. The disposable becomes active before the snapshot
        // starts, so a later capture or dispose can reach it while the result is pending.
        return CaptureCallbackDisposable({ bitmap -> bitmap?.let(callback) }, engine).also { disposable ->
            activeCallback = disposable
            // If the disposable was disposed or superseded first, its callback is already null and
            // this result is ignored.
            engine.snapshot { bitmap, error ->
                disposable.complete(bitmap, error)
            }
        }
    }

    /** Returns list of Map tile IDs required to fill up the current map view. */
    @Suppress("UNUSED")
    override fun coveringTiles(
        tileSize: Int,
        minimumZoom: Int,
        maximumZoom: Int,
        roundZoom: Boolean,
    ): List<CanonicalTileID> {
        return engine.coveringTiles(tileSize, minimumZoom, maximumZoom, roundZoom)
    }

    /**
     * No-op; images are produced only through capture.
     */
    @Suppress("UNUSED")
    override fun triggerRepaint() {
        // Do nothing.
    }

    /** Instantly jumps the camera to a new [MapViewport.CameraState]. */
    override fun jumpCamera(camera: MapViewport.CameraState, callback: (Boolean) -> Unit) {
        // All four camera fields go through one updateRegion call, so the moving state is toggled
        // once; the callback then reports true after the synchronous update.
        updateRegion(
            geoCenter = camera.geoCenter,
            zoomLevel = camera.zoomLevel,
            pitch = camera.pitch,
            bearing = camera.bearing,
        )
        callback(true)
    }

    /** Moves the camera to a new [MapViewport.CameraState] at once; the animation is ignored. */
    @Suppress("UNUSED")
    override fun moveCamera(
        camera: MapViewport.CameraState,
        animation: AnimationOptions,
        callback: (Boolean) -> Unit,
    ) {
        // The animation options are unused, so this behaves exactly like jumpCamera.
        updateRegion(
            geoCenter = camera.geoCenter,
            zoomLevel = camera.zoomLevel,
            pitch = camera.pitch,
            bearing = camera.bearing,
        )
        callback(true)
    }

    /** Moves the camera to a new [MapViewport.CameraState] at once; the animation is ignored. */
    @Suppress("UNUSED")
    override fun flyCamera(
        camera: MapViewport.CameraState,
        animation: AnimationOptions,
        callback: (Boolean) -> Unit,
    ) {
        // The animation options are unused here as well; the camera changes at once, as in
        // jumpCamera.
        updateRegion(
            geoCenter = camera.geoCenter,
            zoomLevel = camera.zoomLevel,
            pitch = camera.pitch,
            bearing = camera.bearing,
        )
        callback(true)
    }

    /** Always reports no features. */
    @Suppress("UNUSED")
    override fun queryVisibleFeatures(
        left: Double,
        bottom: Double,
        right: Double,
        top: Double,
        ids: Sequence<String>,
        callback: (List<Feature>) -> Unit,
    ): Disposable {
        // The callback runs synchronously before returning, so there is nothing to cancel.
        callback(listOf())
        return EmptyDisposable
    }

    /**
     * Loads the style at [uri], then applies the terrain and sky from [options]
     * once the basemap has changed.
     */
    override fun loadStyle(uri: String, options: MapboxBasemapOptions, callback: () -> Unit) {
        engine.changeStyleUri(uri)
        // first() restricts the handler to the next basemap change, so each loadStyle applies its
        // options and calls back once.
        basemapChanged
            .first()
            .subscribe { _ ->

                if (options.terrain.defined) {
                    // First be sure to remove any existing terrain indicated
                    style?.removeTerrainSource()
                    style?.removeTerrain()

                    // A defined but null terrain only removes the old one. Otherwise the DEM
                    // source is added under a fixed id and the terrain points at that same id, so
                    // the two strings must match.
                    options.terrain.get()?.let { mapboxTerrain: MapboxTerrain ->
                        // Add the new terrain indicated
                        style?.addRasterDemSource(
                            "terrain_raster_dem_source",
                            mapboxTerrain.source,
                            mapboxTerrain.tileSize,
                            mapboxTerrain.zoomRange.first,
                            mapboxTerrain.zoomRange.last,
                        )
                        // Then enable the new terrain
                        style?.setTerrain(
                            "terrain_raster_dem_source",
                            mapboxTerrain.exaggeration,
                        )
                    }
                }

                // An undefined sky leaves the current atmosphere untouched, and a defined null sky
                // removes it.
                if (options.sky.defined) {
                    val mapboxSky: MapboxSky? = options.sky.get()
                    if (mapboxSky != null) {
                        // Each unset sky property falls back to the default passed to
                        // toZoomExpression; the horizon range is scaled by 20, so a range of
                        // 0.5..1.0 becomes 10.0..20.0.
                        style?.setAtmosphere(
                            mapboxSky.horizonColor.toZoomExpression(WHITE),
                            mapboxSky.skyColor.toZoomExpression(colorOfInt(0xff245cdf.toInt())),
                            mapboxSky.horizonBlend.toZoomExpression(0.5),
                            mapboxSky.horizonRange.first * 20.0,
                            mapboxSky.horizonRange.last * 20.0,
                            mapboxSky.spaceColor.toZoomExpression(BLACK),
                            mapboxSky.starIntensity.toZoomExpression(0.15),
                        )
                    } else {
                        style?.removeAtmosphere()
                    }
                }

                // Runs after terrain and sky are handled, including when neither option was
                // defined.
                callback()
            }
    }

    /**
     * An enabled flag counts as the default here: with excludeDefaults true, enabled attribution
     * yields null, while disabled attribution always yields AttributionDto(false).
     */
    override fun getAttributionDto(excludeDefaults: Boolean): AttributionDto? =
        if (excludeDefaults && isAttributionEnabled) null else AttributionDto(isAttributionEnabled)

    override fun getLogoDto(excludeDefaults: Boolean): LogoDto? =
        if (excludeDefaults && isLogoEnabled) null else LogoDto(isLogoEnabled)

    /**
     * Cancels a pending capture, stopping the snapshotter, before the base class is disposed.
     */
    override fun dispose() {
        activeCallback?.dispose()
        activeCallback = null
        super.dispose()
    }

    /** Captures the current map state, including the attribution and logo settings. */
    @ExperimentalPangeaApi
    public override fun toState(): MapState = super.toState().also { state ->
        val mapboxViewportOptions = state.mapboxViewportOptions
        // Overwrites the attribution and logo options in the base state with the flags captured at
        // construction.
        mapboxViewportOptions.attribution = MapboxAttributionOptions().withIsEnabled(isAttributionEnabled)
        mapboxViewportOptions.logo = MapboxLogoOptions().withIsEnabled(isLogoEnabled)
    }

    /** Resizes the snapshot to a new [size]. */
    public fun resize(size: Size) {
        // An equal size is skipped; otherwise the region is recomputed from the engine inside the
        // same moving-state bracket that updateRegion uses.
        if (this.size != size) {
            engine.size = size
            setMovingState(true)
            setRegionTo(engine.calculateRegion())
            setMovingState(false)
        }
    }

    /**
     * Each parameter defaults to the current camera value, so callers pass only what changes. Zoom
     * is converted to the Mapbox scale before changeCamera, which takes bearing before pitch. The
     * region is then read back from the engine, so it reflects what the snapshotter computed.
     */
    private fun updateRegion(
        geoCenter: GeoPoint = this.geoCenter,
        zoomLevel: Double = this.zoomLevel,
        pitch: Double = this.pitch,
        bearing: Double = this.bearing,
    ) {
        setMovingState(true)
        engine.changeCamera(
            geoCenter,
            zoomLevel.convertToMapboxZoom(),
            bearing,
            pitch,
        )
        setRegionTo(engine.calculateRegion())
        setMovingState(false)
    }

    /**
     * A [Disposable] that helps relay the result of a snapshot to its `callback` argument.
     */
    private class CaptureCallbackDisposable(
        callback: (Bitmap?) -> Unit,
        snapshotter: Snapshotter,
    ) : Disposable {
        /**
         * Set only by dispose; complete leaves it false.
         */
        override var isDisposed: Boolean = false

        /**
         * Cleared on completion, so disposing a finished capture does not stop a snapshot started
         * later on the same engine.
         */
        private var snapshotter: Snapshotter? = snapshotter
        private var callback: ((Bitmap?) -> Unit)? = callback

        /**
         * Dropping the callback first means a result that still arrives after the stop is ignored.
         */
        override fun dispose() {
            isDisposed = true
            callback = null
            snapshotter?.stop()
            snapshotter = null
        }

        /**
         * The callback is cleared before it is invoked, so only the first completion counts. When
         * capture supersedes a pending snapshot, this runs with a null result and a null error, so
         * a warning is logged and the caller is not called; the late real result then finds no
         * callback.
         */
        internal fun complete(result: Bitmap?, error: String?) {
            snapshotter = null
            val completeCallback = callback
            if (completeCallback != null) {
                if (result == null) {
                    val severity = Severity.Warn
                    // Writes the warning only when the configured minimum severity admits Warn,
                    // and sends it to every configured writer.
                    if (PangeaLogConfig.minSeverity <= severity) {
                        val message = "Unable to create snapshot: $error"
                        val tag = "${PangeaLogConfig.tag}: $TAG"
                        for (writer in PangeaLogConfig.logWriterList) {
                            writer.log(severity, message, tag, null)
                        }
                    }
                }
                callback = null
                completeCallback(result)
            }
        }
    }
}

/**
 * Joined to PangeaLogConfig.tag to form the tag of each snapshot warning.
 */
private const val TAG = "MapboxSnapshotViewport"
