/*
 * Builds a map viewport that renders through a Mapbox Snapshotter instead of an interactive view.
 * The static create method prepares the options, the SQLite temp directory and the snapshotter's
 * size, camera and style. It then constructs the viewport and waits for the first basemap change
 * to apply terrain and sky, finish creation and hand the viewport to the callback. While the
 * viewport lives, its style listener stores the loaded style and clears the basemap-changing flag.
 * Render-thread work is queued into a custom layer that runs it while the snapshotter draws.
 */
package com.weather.pangea.mapbox.snapshot

import android.content.Context
import android.system.ErrnoException
import android.system.Os
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapSnapshotOptions
import com.mapbox.maps.SnapshotOverlayOptions
import com.mapbox.maps.SnapshotStyleListener
import com.mapbox.maps.Snapshotter
import com.mapbox.maps.Style
import com.weather.pangea.core.Definable
import com.weather.pangea.core.PangeaLogConfig
import com.weather.pangea.core.Severity
import com.weather.pangea.map.MapViewportOptions
import com.weather.pangea.mapbox.CustomLayer
import com.weather.pangea.mapbox.MapboxViewportOptions
import com.weather.pangea.mapbox.convertToMapboxZoom
import com.weather.pangea.mapbox.getBasemapUri
import com.weather.pangea.mapbox.setupMapboxSettings
import com.weather.pangea.mapbox.toPoint
import com.weather.pangea.mapbox.toZoomExpression
import com.weather.pangea.mapbox.internal.addRasterDemSource
import com.weather.pangea.mapbox.internal.androidMapboxFactory
import com.weather.pangea.mapbox.internal.removeAtmosphere
import com.weather.pangea.mapbox.internal.removeTerrain
import com.weather.pangea.mapbox.internal.removeTerrainSource
import com.weather.pangea.mapbox.internal.setAtmosphere
import com.weather.pangea.mapbox.internal.setTerrain
import com.weather.pangea.mapbox.internal.toMapbox
import com.weather.pangea.mapbox.sky.MapboxSky
import com.weather.pangea.mapbox.terrain.MapboxTerrain
import com.weather.pangea.visual.BLACK
import com.weather.pangea.visual.WHITE
import com.weather.pangea.visual.colorOfInt

/**
 * MapboxViewport that runs without user interaction, such as panning or zooming.
 * Can be used to create a static image of the map.
 */
class MapboxSnapshotViewport(
    engine: Snapshotter,
    displayMetrics: SnapshotDisplayMetrics,
    mapboxOptions: MapboxViewportOptions,
    mapOptions: MapViewportOptions
) :
    BaseMapboxSnapshotViewport(engine, mapboxOptions, mapOptions, displayMetrics.mapDensity) {
    /**
     * Queue of pending work that is drained during the snapshotter's render pass; see
     * runOnRenderThread.
     */
    private val tasks = TaskRunningLayer()
    /**
     * Guards against destroying the snapshotter more than once if the start callback fires again.
     */
    private var engineDestroyed = false

    init {
        // Adding the task layer to the layer tree is what gives queued tasks a place to run during
        // rendering.
        allLayersGroup.addChild(CustomLayer("renderThreadTasks", tasks, null))
        // Set before the style listener is attached, so the viewport reads as changing until the
        // first style either loads or fails.
        basemapChangingState = true
        engine.setStyleListener(object : SnapshotStyleListener {
            override fun onDidFinishLoadingStyle(style: Style) {
                this@MapboxSnapshotViewport.style = style
                basemapChangingState = false
            }

            override fun onDidFailLoadingStyle(message: String) {
                super.onDidFailLoadingStyle(message)
                val severity = Severity.Warn
                // Logs only when the configured minimum severity admits warnings, sending the
                // message to every registered writer under the global tag joined with this class's
                // tag.
                if (PangeaLogConfig.minSeverity <= severity) {
                    val logMessage = "Failed to load style: $message"
                    val logTag = "${PangeaLogConfig.tag}: $TAG"
                    for (writer in PangeaLogConfig.logWriterList) {
                        writer.log(severity, logMessage, logTag, null)
                    }
                }
                // Cleared on failure too, so a bad style does not leave the viewport stuck in the
                // changing state.
                basemapChangingState = false
            }
        })
        processOptions(mapOptions)
    }

    override fun runOnRenderThread(task: () -> Unit) {
        // The task does not run here; it waits until the snapshotter renders a frame or
        // deinitializes the task layer.
        tasks += task
    }

    override fun dispose() {
        // The parent dispose runs first; the snapshotter itself is destroyed later, inside the
        // callback of one final snapshot start.
        super.dispose()
        // destroy the engine once the pending snapshot has completed
        engine.start { _, _ ->
            if (!engineDestroyed) {
                engineDestroyed = true
                engine.destroy()
            }
        }
    }


    companion object {
        private const val TAG = "MapboxSnapshotViewport"

        @JvmStatic
        @Throws(ErrnoException::class)
        fun create(
            context: Context,
            displayMetrics: SnapshotDisplayMetrics,
            accessToken: String,
            mapOptions: MapViewportOptions = MapViewportOptions(),
            mapboxOptions: MapboxViewportOptions = MapboxViewportOptions(),
            callback: (MapboxSnapshotViewport) -> Unit
        ) {
            mapOptions.setupMapboxSettings()
            // point SQLite's temporary directory at the tile cache directory
            Os.setenv(
                "SQLITE_TMPDIR",
                context.getDir("pangea_tile_cache", Context.MODE_PRIVATE).absolutePath,
                true
            )
            // Normalized before the basemap URI and the camera values are read from the options.
            mapOptions.normalize()
            val uri = mapOptions.getBasemapUri()
            // The output image takes its size from the display metrics and uses the map density as
            // pixel ratio; logo and attribution overlays follow the Mapbox options.
            val engine = androidMapboxFactory.createSnapshotter(
                accessToken,
                context.applicationContext,
                MapSnapshotOptions.Builder()
                    .size(displayMetrics.imageSize.toMapbox())
                    .pixelRatio(displayMetrics.mapDensity.toFloat())
                    .build(),
                SnapshotOverlayOptions(mapboxOptions.logo.isEnabled, mapboxOptions.attribution.isEnabled)

            ).apply {
                setCamera(
                    CameraOptions.Builder()
                        .center(mapOptions.geoCenter.toPoint())
                        .zoom(mapOptions.zoomLevel.convertToMapboxZoom())
                        .bearing(mapOptions.bearing)
                        .pitch(mapOptions.pitch)
                        .build()
                )
                setStyleUri(uri)
            }

            val viewport = MapboxSnapshotViewport(engine, displayMetrics, mapboxOptions, mapOptions)

            // finish creation once the first basemap load has completed
            viewport.basemapChanged.first().subscribe {
                // Only the first basemap change is taken, so this setup runs once; if no style
                // loaded, terrain and sky are skipped but creation still completes.
                viewport.style?.apply { updateStyleOptions(this, mapboxOptions.terrain, mapboxOptions.sky) }
                viewport.completeCreate(mapOptions)
                callback(viewport)
            }
        }

        private fun updateStyleOptions(
            style: Style,
            terrain: Definable<MapboxTerrain>,
            sky: Definable<MapboxSky>
        ) {
            // A defined terrain always clears the existing source and terrain first, so a defined
            // null value just removes terrain, while an undefined one leaves the style untouched.
            if (terrain.defined) {
                style.apply {
                    removeTerrainSource()
                    removeTerrain()
                    terrain.get()?.apply {
                        addRasterDemSource("terrain_raster_dem_source", source, tileSize, zoomRange.first, zoomRange.last)
                        setTerrain("terrain_raster_dem_source", exaggeration)
                    }
                }
            }

            if (sky.defined) {
                style.apply {
                    // A defined sky with a value sets the atmosphere, with defaults for unset
                    // parts such as a white horizon, 0.5 blend and 0.15 star intensity; a defined
                    // null removes it.
                    if (sky.get() != null) {
                        sky.get()?.apply {
                            // Horizon range ends are scaled by 20, so a range of 1..3 passes 20.0
                            // and 60.0.
                            setAtmosphere(
                                horizonColor.toZoomExpression(WHITE),
                                skyColor.toZoomExpression(colorOfInt(0xFF245CDF.toInt())),
                                horizonBlend.toZoomExpression(0.5),
                                horizonRange.first * 20.0,
                                horizonRange.last * 20.0,
                                spaceColor.toZoomExpression(BLACK),
                                starIntensity.toZoomExpression(0.15)
                            )
                        }
                    } else {
                        removeAtmosphere()
                    }
                }
            }
        }
    }
}
