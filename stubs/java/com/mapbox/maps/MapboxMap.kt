// Stand-in for the Mapbox Maps SDK (not served): the map engine. It keeps the camera, its bounds and the loaded
// style, answers tile-cover, projection and rendered-feature queries with Web Mercator arithmetic, and on each
// repaint gives custom layers and custom raster sources their callbacks. It draws nothing.
package com.mapbox.maps

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.mapbox.bindgen.Expected
import com.mapbox.bindgen.Value
import com.mapbox.common.Cancelable
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Point
import com.mapbox.maps.extension.style.StyleExtension
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.exp
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.tan

class MapboxMap internal constructor(
    initialCamera: CameraOptions?,
    private val pixelRatio: Float,
    private val sizeProvider: () -> Size
) : MapboxStyleManager({ null }) {

    private var styleStateField: StyleState? = null
    private var constrainMode: ConstrainMode = ConstrainMode.HEIGHT_ONLY
    private val mainHandler = Handler(Looper.getMainLooper())
    private var repaintPending = false
    private var destroyed = false

    private val cameraChangedListeners = CopyOnWriteArrayList<(CameraState) -> Unit>()
    private val mapLoadedListeners = CopyOnWriteArrayList<(Style) -> Unit>()
    private val mapLoadingErrorListeners = CopyOnWriteArrayList<(MapLoadingError) -> Unit>()
    private val styleLoadedListeners = CopyOnWriteArrayList<(Style) -> Unit>()

    /** The style being shown, or null before the first style has loaded. */
    var style: Style? = null
        private set

    var cameraState: CameraState = CameraState(
        initialCamera?.center ?: Point.fromLngLat(0.0, 0.0),
        initialCamera?.zoom ?: 0.0,
        initialCamera?.bearing ?: 0.0,
        initialCamera?.pitch ?: 0.0
    )
        private set

    private var freeCamera = FreeCameraOptions()

    var bounds: CameraBounds = CameraBounds(INFINITE_BOUNDS, 0.0, 22.0, 0.0, 85.0)
        private set

    // region style

    /** Loads [styleExtension]: the style's URI, then its sources, terrain, atmosphere and projection. */
    fun loadStyle(styleExtension: StyleExtension, onStyleLoaded: Style.OnStyleLoaded? = null) {
        loadStyle(styleExtension.style) { style ->
            styleExtension.applyTo(style)
            onStyleLoaded?.onStyleLoaded(style)
        }
    }

    /** Loads the style at [styleUri]. Only mapbox:// and asset:// URIs and JSON are known to this stand-in. */
    fun loadStyle(styleUri: String, onStyleLoaded: Style.OnStyleLoaded? = null) {
        style?.isValid = false
        if (!styleUri.startsWith("mapbox://") && !styleUri.startsWith("asset://") && !styleUri.trimStart().startsWith("{")
            && !styleUri.startsWith("http")) {
            val error = MapLoadingError(MapLoadingErrorType.STYLE, "Unknown style URI: $styleUri")
            post { mapLoadingErrorListeners.forEach { it(error) } }
            return
        }
        val state = StyleState(styleUri).also { it.onChanged = ::triggerRepaint }
        styleStateField = state
        val newStyle = Style(state)
        style = newStyle
        post {
            if (styleStateField !== state) return@post
            onStyleLoaded?.onStyleLoaded(newStyle)
            styleLoadedListeners.forEach { it(newStyle) }
            mapLoadedListeners.forEach { it(newStyle) }
            triggerRepaint()
        }
    }

    fun getStyle(onStyleLoaded: Style.OnStyleLoaded) {
        // Calls back at once if any style exists, even before its load is announced, and a waiting
        // callback fires on every later load; the SDK calls back once, after a full load.
        style?.let { onStyleLoaded.onStyleLoaded(it) } ?: styleLoadedListeners.add { onStyleLoaded.onStyleLoaded(it) }
    }

    override fun getStyleURI(): String = styleStateField?.uri ?: ""

    // endregion

    // region events

    fun subscribeCameraChanged(listener: (CameraState) -> Unit): Cancelable = subscribe(cameraChangedListeners, listener)

    fun subscribeMapLoaded(listener: (Style) -> Unit): Cancelable = subscribe(mapLoadedListeners, listener)

    fun subscribeMapLoadingError(listener: (MapLoadingError) -> Unit): Cancelable = subscribe(mapLoadingErrorListeners, listener)

    fun subscribeStyleLoaded(listener: (Style) -> Unit): Cancelable = subscribe(styleLoadedListeners, listener)

    private fun <T> subscribe(list: MutableList<T>, listener: T): Cancelable {
        list.add(listener)
        return Cancelable { list.remove(listener) }
    }

    // endregion

    // region camera

    fun setCamera(options: CameraOptions) {
        val zoom = (options.zoom ?: cameraState.zoom).coerceIn(bounds.minZoom, bounds.maxZoom)
        val pitch = (options.pitch ?: cameraState.pitch).coerceIn(bounds.minPitch, bounds.maxPitch)
        updateCamera(CameraState(constrain(options.center ?: cameraState.center), zoom, options.bearing ?: cameraState.bearing, pitch))
    }

    fun setCamera(options: FreeCameraOptions) {
        freeCamera = options
        // Only the look-at point is used, as the new center; location and altitude move nothing
        // and are only echoed back, whereas the SDK places the camera by them.
        options.lookAt?.let { updateCamera(CameraState(constrain(it), cameraState.zoom, cameraState.bearing, cameraState.pitch)) }
    }

    fun getFreeCameraOptions(): FreeCameraOptions {
        val options = FreeCameraOptions()
        val location = freeCamera.location ?: cameraState.center
        val altitude = freeCamera.altitude ?: altitudeForZoom(cameraState.zoom, cameraState.center.latitude())
        options.setLocation(location, altitude)
        options.lookAtPoint(cameraState.center)
        return options
    }

    private fun updateCamera(state: CameraState) {
        if (state == cameraState || sameCamera(state, cameraState)) return
        cameraState = state
        cameraChangedListeners.forEach { it(state) }
        triggerRepaint()
    }

    private fun sameCamera(a: CameraState, b: CameraState) =
        a.center == b.center && a.zoom == b.zoom && a.bearing == b.bearing && a.pitch == b.pitch

    // Unlike the SDK, which answers invalid options such as a minZoom above maxZoom with an error,
    // this stub stores any options and reports success.
    fun setBounds(options: CameraBoundsOptions): Expected<String, com.mapbox.bindgen.None> {
        bounds = CameraBounds(
            options.bounds ?: bounds.bounds,
            options.minZoom ?: bounds.minZoom,
            options.maxZoom ?: bounds.maxZoom,
            options.minPitch ?: bounds.minPitch,
            options.maxPitch ?: bounds.maxPitch
        )
        setCamera(CameraOptions.Builder().build())
        return Expected.success(com.mapbox.bindgen.None.getInstance())
    }

    fun setConstrainMode(mode: ConstrainMode) {
        // The mode is only stored and nothing here reads it, whereas the SDK uses it to keep the
        // camera inside the world.
        constrainMode = mode
    }

    private fun constrain(point: Point): Point {
        val limit = bounds.bounds
        if (limit.infiniteBounds) return point
        val longitude = point.longitude().coerceIn(limit.west(), limit.east())
        val latitude = point.latitude().coerceIn(limit.south(), limit.north())
        return Point.fromLngLat(longitude, latitude)
    }

    // endregion

    // region projection

    private val size: Size get() = sizeProvider()

    private fun worldSize(zoom: Double) = TILE_SIZE * pixelRatio * 2.0.pow(zoom)

    private fun project(point: Point, zoom: Double): DoubleArray {
        val world = worldSize(zoom)
        val x = (point.longitude() + 180.0) / 360.0 * world
        val latitude = point.latitude().coerceIn(-MAX_LATITUDE, MAX_LATITUDE)
        val y = (1.0 - ln(tan(PI / 4 + Math.toRadians(latitude) / 2)) / PI) / 2.0 * world
        return doubleArrayOf(x, y)
    }

    private fun unproject(x: Double, y: Double, zoom: Double): Point {
        val world = worldSize(zoom)
        val longitude = x / world * 360.0 - 180.0
        val n = PI - 2.0 * PI * y / world
        val latitude = Math.toDegrees(atan(0.5 * (exp(n) - exp(-n))))
        return Point.fromLngLat(longitude, latitude)
    }

    // Bearing, pitch and padding are ignored, so with a rotated or tilted camera this differs from
    // the SDK's projection.
    fun pixelForCoordinate(coordinate: Point): ScreenCoordinate {
        val center = project(cameraState.center, cameraState.zoom)
        val point = project(coordinate, cameraState.zoom)
        return ScreenCoordinate(point[0] - center[0] + size.width / 2.0, point[1] - center[1] + size.height / 2.0)
    }

    fun coordinateForPixel(pixel: ScreenCoordinate): Point {
        val center = project(cameraState.center, cameraState.zoom)
        return unproject(center[0] + pixel.x - size.width / 2.0, center[1] + pixel.y - size.height / 2.0, cameraState.zoom)
    }

    // isOnSurface is always true here; the SDK reports false for pixels that show no map, such as
    // sky at a high pitch.
    fun coordinateInfoForPixel(pixel: ScreenCoordinate): CoordinateInfo = CoordinateInfo(coordinateForPixel(pixel), true)

    // Unwrapped bounds are returned as they are, so a view across the antimeridian can reach past
    // ±180 longitude, which the SDK's wrapped result would not.
    fun coordinateBoundsForCamera(camera: CameraOptions): CoordinateBounds = coordinateBoundsZoomForCameraUnwrapped(camera).bounds

    /** The area the camera shows; longitudes are not wrapped into -180..180. */
    fun coordinateBoundsZoomForCameraUnwrapped(camera: CameraOptions): CoordinateBoundsZoom {
        val zoom = camera.zoom ?: cameraState.zoom
        val center = project(camera.center ?: cameraState.center, zoom)
        val halfWidth = size.width / 2.0
        val halfHeight = size.height / 2.0
        val southWest = unproject(center[0] - halfWidth, center[1] + halfHeight, zoom)
        val northEast = unproject(center[0] + halfWidth, center[1] - halfHeight, zoom)
        return CoordinateBoundsZoom(CoordinateBounds(southWest, northEast, false), zoom)
    }

    /** The tiles that cover the view, at the camera zoom (rounded or floored) limited to the options' zoom range. */
    fun tileCover(options: TileCoverOptions, camera: CameraOptions?): List<CanonicalTileID> {
        val tileSize = (options.tileSize ?: 512).toInt()
        val cameraZoom = camera?.zoom ?: cameraState.zoom
        // A 256 px tile at zoom z covers what a 512 px Mapbox tile covers at z - 1.
        val zoomForSize = cameraZoom + ln(512.0 / tileSize) / ln(2.0)
        val rawZoom = if (options.roundZoom == true) zoomForSize.roundToInt() else floor(zoomForSize).toInt()
        val minZoom = (options.minZoom ?: 0).toInt()
        val maxZoom = (options.maxZoom ?: 22).toInt()
        if (rawZoom < minZoom) return emptyList()
        val z = rawZoom.coerceIn(minZoom, maxZoom)
        // The cover uses the unrotated, untilted view rectangle; the SDK's follows bearing and
        // pitch.
        val bounds = coordinateBoundsZoomForCameraUnwrapped(camera ?: CameraOptions.Builder().build()).bounds
        val count = 1 shl z
        fun tileX(longitude: Double) = floor((longitude + 180.0) / 360.0 * count).toInt()
        fun tileY(latitude: Double): Int {
            val lat = Math.toRadians(latitude.coerceIn(-MAX_LATITUDE, MAX_LATITUDE))
            return floor((1.0 - ln(tan(lat) + 1 / kotlin.math.cos(lat)) / PI) / 2.0 * count).toInt().coerceIn(0, count - 1)
        }
        val tiles = LinkedHashSet<CanonicalTileID>()
        for (x in tileX(bounds.west())..tileX(bounds.east())) {
            for (y in tileY(bounds.north())..tileY(bounds.south())) {
                tiles += CanonicalTileID(z.toByte(), Math.floorMod(x, count), y)
            }
        }
        return tiles.toList()
    }

    private fun altitudeForZoom(zoom: Double, latitude: Double): Double =
        EARTH_CIRCUMFERENCE * kotlin.math.cos(Math.toRadians(latitude)) / 2.0.pow(zoom + 1)

    // endregion

    // region queries

    fun interface QueryRenderedFeaturesCallback {
        fun run(features: Expected<String, List<QueriedRenderedFeature>>)
    }

    /** Finds the features of GeoJSON sources shown by the queried layers whose coordinates fall in the box. */
    fun queryRenderedFeatures(
        geometry: RenderedQueryGeometry,
        options: RenderedQueryOptions,
        callback: QueryRenderedFeaturesCallback
    ): Cancelable {
        var cancelled = false
        post {
            if (cancelled) return@post
            callback.run(Expected.success(findFeatures(geometry.screenBox, options.layerIds)))
        }
        return Cancelable { cancelled = true }
    }

    // Unlike the SDK, which hit-tests what it drew, this reads only inline GeoJSON string data,
    // uses no option but layer ids, and matches a feature only if a vertex lies in the box, so a
    // polygon covering the box without a vertex inside is missed.
    private fun findFeatures(box: ScreenBox, layerIds: List<String>?): List<QueriedRenderedFeature> {
        val state = styleStateField ?: return emptyList()
        val left = minOf(box.min.x, box.max.x)
        val right = maxOf(box.min.x, box.max.x)
        val top = minOf(box.min.y, box.max.y)
        val bottom = maxOf(box.min.y, box.max.y)
        val result = mutableListOf<QueriedRenderedFeature>()
        state.layers.reversed()
            .filter { layerIds == null || it.id in layerIds }
            .forEach { layer ->
                if (layer.properties["visibility"]?.contents == "none") return@forEach
                val sourceId = layer.properties["source"]?.contents as? String ?: return@forEach
                val data = state.sources[sourceId]?.properties?.get("data")?.contents as? String ?: return@forEach
                val features = try {
                    FeatureCollection.fromJson(data).features().orEmpty()
                } catch (e: RuntimeException) {
                    runCatching { listOf(Feature.fromJson(data)) }.getOrDefault(emptyList())
                }
                features.filter { feature ->
                    coordinatesOf(feature.geometry()?.toJson()).any { (longitude, latitude) ->
                        val pixel = pixelForCoordinate(Point.fromLngLat(longitude, latitude))
                        pixel.x in left..right && pixel.y in top..bottom
                    }
                }.forEach { result += QueriedRenderedFeature(QueriedFeature(it, sourceId, null), listOf(layer.id)) }
            }
        return result
    }

    private fun coordinatesOf(geometryJson: String?): List<Pair<Double, Double>> {
        if (geometryJson == null) return emptyList()
        val numbers = Regex("\\[\\s*(-?[0-9.eE+-]+)\\s*,\\s*(-?[0-9.eE+-]+)").findAll(geometryJson)
        return numbers.mapNotNull { match ->
            val longitude = match.groupValues[1].toDoubleOrNull()
            val latitude = match.groupValues[2].toDoubleOrNull()
            if (longitude != null && latitude != null) longitude to latitude else null
        }.toList()
    }

    // endregion

    // region rendering

    /** Schedules a render pass on the main thread; passes asked for before it runs are merged. */
    fun triggerRepaint() {
        // Passes run on the main thread through the Handler, not on a render thread as in the SDK,
        // and so do custom layer and raster callbacks.
        if (destroyed || repaintPending) return
        repaintPending = true
        post {
            repaintPending = false
            render()
        }
    }

    /** Runs [task] before the next render pass. */
    fun executeOnRenderThread(task: () -> Unit) {
        post(task)
    }

    private fun render() {
        val state = styleStateField ?: return
        val parameters = renderParameters()
        state.sources.values.toList().forEach { source ->
            updateCustomRasterSource(source, parameters)
            updateCustomGeometrySource(source)
        }
        state.layers.forEach { layer ->
            val host = layer.customHost ?: return@forEach
            try {
                if (!layer.initialized) {
                    layer.initialized = true
                    host.initialize()
                }
                host.prerender(parameters)
                host.render(parameters)
            } catch (e: Throwable) {
                if (e is VirtualMachineError) throw e
                Log.w(TAG, "Custom layer ${layer.id} failed to render", e)
            }
        }
    }

    /** Tells a custom raster source which tiles the view needs now and which it no longer needs. */
    private fun updateCustomRasterSource(source: StyleState.SourceEntry, parameters: CustomLayerRenderParameters) {
        val options = source.customRaster ?: return
        val needed = tileCover(
            TileCoverOptions.Builder().tileSize(options.tileSize).minZoom(options.minZoom).maxZoom(options.maxZoom).roundZoom(false).build(),
            null
        ).toSet()
        val client = options.clientCallback ?: return
        val renderer = client.renderer
        val gone = source.requestedTiles.keys.filter { it !in needed }
        gone.forEach {
            source.requestedTiles.remove(it)
            source.rasterTiles.remove(it)
            client.statusCallback?.onTileStatusChanged(it, CustomRasterSourceTileStatus.NOT_NEEDED)
        }
        needed.filter { it !in source.requestedTiles }.forEach {
            source.requestedTiles[it] = CustomRasterSourceTileStatus.REQUIRED
            client.statusCallback?.onTileStatusChanged(it, CustomRasterSourceTileStatus.REQUIRED)
        }
        if (renderer != null) {
            try {
                if (!source.rendererInitialized) {
                    source.rendererInitialized = true
                    renderer.initialize()
                }
                renderer.prerender(parameters)
                needed.filter { renderer.isTileRenderable(it, CustomRasterSourceTileStatus.REQUIRED) }
                    .forEach { renderer.renderTile(it, parameters) }
            } catch (e: Throwable) {
                if (e is VirtualMachineError) throw e
                Log.w(TAG, "Custom raster source ${source.id} failed to render", e)
            }
        }
    }

    /** Asks a custom geometry source for the tiles the view needs now, and cancels the ones it no longer needs. */
    private fun updateCustomGeometrySource(source: StyleState.SourceEntry) {
        val options = source.customGeometry ?: return
        val needed = tileCover(
            TileCoverOptions.Builder().tileSize(options.tileSize).minZoom(options.minZoom).maxZoom(options.maxZoom).roundZoom(false).build(),
            null
        ).toSet()
        source.requestedTiles.keys.filter { it !in needed }.forEach {
            source.requestedTiles.remove(it)
            source.geometryTiles.remove(it)
            options.cancelTileFunction?.run(it)
        }
        needed.filter { it !in source.requestedTiles }.forEach {
            source.requestedTiles[it] = CustomRasterSourceTileStatus.REQUIRED
            options.fetchTileFunction?.run(it)
        }
    }

    private fun renderParameters(): CustomLayerRenderParameters {
        // Every matrix is the identity and renderToTilesIDs is null, not the frame's real
        // projection the SDK passes, so geometry transformed by them matches no map position.
        val identity = listOf(1.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0, 1.0)
        return CustomLayerRenderParameters(
            size.width.toDouble(), size.height.toDouble(),
            cameraState.center.latitude(), cameraState.center.longitude(),
            cameraState.zoom, cameraState.bearing, cameraState.pitch,
            FIELD_OF_VIEW, identity, CustomLayerProjection(identity, identity, 0.0), null
        )
    }

    private fun post(task: () -> Unit) {
        mainHandler.post { if (!destroyed) task() }
    }

    internal fun destroy() {
        val state = styleStateField
        destroyed = true
        state?.layers?.forEach { if (it.initialized) it.customHost?.deinitialize() }
        state?.sources?.values?.forEach { if (it.rendererInitialized) it.customRaster?.clientCallback?.renderer?.deinitialize() }
        cameraChangedListeners.clear()
        mapLoadedListeners.clear()
        mapLoadingErrorListeners.clear()
        styleLoadedListeners.clear()
    }

    // endregion

    init {
        styleStateProvider = { styleStateField }
    }

    companion object {
        private const val TAG = "Mbgl-MapboxMap"
        private const val TILE_SIZE = 512.0
        private const val MAX_LATITUDE = 85.051128779806604
        private const val EARTH_CIRCUMFERENCE = 40075016.68557849
        private const val FIELD_OF_VIEW = 0.6435011087932844
        private val INFINITE_BOUNDS = CoordinateBounds(Point.fromLngLat(-180.0, -90.0), Point.fromLngLat(180.0, 90.0), true)
    }
}

/** The camera options that put a camera where this state is. */
fun CameraState.toCameraOptions(anchor: ScreenCoordinate? = null): CameraOptions =
    CameraOptions.Builder().center(center).zoom(zoom).bearing(bearing).pitch(pitch).build()
