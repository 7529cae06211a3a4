/*
 * Adapts a Mapbox map and its Android view to the Pangea viewport abstraction, and builds that
 * viewport asynchronously. createMapboxViewport sets up init options, creates the Mapbox view,
 * applies camera bounds and ornament settings, then loads the first style through changeStyle.
 * Whether that style loads or fails, finishLoad constructs AndroidMapboxViewport and hands it
 * first to the Pangea map view and then to the caller. The viewport keeps its region in step with
 * the engine by listening both to camera changes and to camera animator lifecycle, and it uses
 * movingState to bracket each move. Later basemap loads report back through style and
 * basemapChangingState, and helper extensions convert cameras, animations and regions between the
 * two libraries.
 */
package com.weather.pangea.mapbox

import android.animation.ValueAnimator
import android.graphics.Bitmap
import com.mapbox.geojson.Feature
import com.mapbox.maps.CameraBoundsOptions
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.FreeCameraOptions
import com.mapbox.maps.MapLoadingErrorType
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.RenderedQueryGeometry
import com.mapbox.maps.RenderedQueryOptions
import com.mapbox.maps.ScreenBox
import com.mapbox.maps.ScreenCoordinate
import com.mapbox.maps.plugin.animation.CameraAnimationsLifecycleListener
import com.mapbox.maps.plugin.animation.CameraAnimationsUtils
import com.mapbox.maps.plugin.animation.CameraAnimatorType
import com.mapbox.maps.plugin.attribution.AttributionUtils
import com.mapbox.maps.plugin.compass.CompassUtils
import com.mapbox.maps.plugin.locationcomponent.LocationComponentUtils
import com.mapbox.maps.plugin.logo.LogoUtils
import com.mapbox.maps.plugin.scalebar.ScaleBarUtils
import com.weather.pangea.core.Disposable
import com.weather.pangea.core.DisposableCallback1
import com.weather.pangea.core.DoubleRange
import com.weather.pangea.core.InternalPangeaApi
import com.weather.pangea.core.PangeaLogConfig
import com.weather.pangea.core.Point
import com.weather.pangea.core.Severity
import com.weather.pangea.core.SimpleDisposable
import com.weather.pangea.core.Size
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.geography.GeoPoint
import com.weather.pangea.map.AnimationOptions
import com.weather.pangea.map.MapBehaviors
import com.weather.pangea.map.MapTouch
import com.weather.pangea.map.MapViewport
import com.weather.pangea.map.MapViewportOptions
import com.weather.pangea.map.MotionEventMapTouch
import com.weather.pangea.map.SimpleMapBehaviors
import com.weather.pangea.mapbox.internal.AndroidAttributionPlugin
import com.weather.pangea.mapbox.internal.AndroidCompassPlugin
import com.weather.pangea.mapbox.internal.AndroidLogoPlugin
import com.weather.pangea.mapbox.internal.AndroidScaleBarPlugin
import com.weather.pangea.mapbox.internal.MapboxLocationPlugin
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import android.content.Context
import android.system.Os
import android.view.View
import com.mapbox.maps.CanonicalTileID
import com.mapbox.maps.ConstrainMode
import com.mapbox.maps.MapInitOptions
import com.mapbox.maps.MapLoadingError
import com.mapbox.maps.Style
import com.mapbox.maps.StylePropertyValueKind
import com.mapbox.maps.TileCoverOptions
import com.mapbox.maps.TransitionOptions
import com.mapbox.maps.toCameraOptions
import com.mapbox.maps.extension.style.style
import com.mapbox.maps.extension.style.atmosphere.generated.AtmosphereDslReceiver
import com.mapbox.maps.extension.style.atmosphere.generated.atmosphere
import com.mapbox.maps.extension.style.atmosphere.generated.removeAtmosphere
import com.mapbox.maps.extension.style.layers.properties.generated.ProjectionName
import com.mapbox.maps.extension.style.projection.generated.projection
import com.mapbox.maps.extension.style.sources.generated.rasterDemSource
import com.mapbox.maps.extension.style.terrain.generated.terrain
import com.mapbox.maps.extension.style.terrain.generated.removeTerrain
import com.mapbox.maps.extension.style.utils.unwrapToTyped
import com.mapbox.maps.plugin.animation.MapAnimationOptions
import com.mapbox.maps.plugin.attribution.attribution
import com.mapbox.maps.plugin.compass.compass
import com.mapbox.maps.plugin.logo.logo
import com.mapbox.maps.plugin.scalebar.scalebar
import com.weather.pangea.core.Definable
import com.weather.pangea.core.DisposableReference
import com.weather.pangea.core.undefined
import com.weather.pangea.map.MapProjection
import com.weather.pangea.map.MapRegion
import com.weather.pangea.mapbox.internal.androidMapboxFactory
import com.weather.pangea.mapbox.internal.MapboxTransition
import com.weather.pangea.mapbox.internal.gravityToAnchor
import com.weather.pangea.mapbox.internal.calculateOffset
import com.weather.pangea.mapbox.internal.toGravity
import com.weather.pangea.mapbox.internal.calculateMarginLeft
import com.weather.pangea.mapbox.internal.calculateMarginRight
import com.weather.pangea.mapbox.internal.calculateMarginTop
import com.weather.pangea.mapbox.internal.calculateMarginBottom
import com.weather.pangea.mapbox.sky.MapboxSky
import com.weather.pangea.mapbox.terrain.MapboxTerrain
import com.weather.pangea.visual.BLACK
import com.weather.pangea.visual.WHITE
import com.weather.pangea.visual.colorOfInt

/**
 * Binds one MapboxMap and its Android MapView to the Pangea viewport contract; the initial region
 * comes from the engine's camera at construction time, which is after the first style load has
 * already finished or failed.
 */
internal class AndroidMapboxViewport(
  engine: MapboxMap,
  private val view: MapView,
  mapView: com.weather.pangea.map.MapView,
  options: MapboxViewportOptions,
  mapOptions: MapViewportOptions,
  ornamentDefaults: MapboxOrnamentDefaults
) : MapboxViewport(
    engine,
    options,
    mapOptions,
    engine.calculateRegion(),
    ornamentDefaults,
    mapView.density.toDouble()
) {

  /**
   * Runs snapshot and animation-completion callbacks on the main dispatcher; dispose() cancels it,
   * so callbacks launched afterwards do not run.
   */
  private val scope = MainScope()
  /**
   * Animators currently running; the viewport stays in the moving state until this set becomes
   * empty.
   */
  private val activeCameraAnimations: MutableSet<ValueAnimator> = HashSet()

  /**
   * Measured pixel size of the Android view, so it reads 0 x 0 before layout.
   */
  override val size: Size
    get() = Size(view.width.toDouble(), view.height.toDouble())

  override val behaviors: MapBehaviors = SimpleMapBehaviors(MapboxBehaviors(view))

  override var zoomRange: DoubleRange
    get() {
      // Reads the limits back from the engine, converting them from Mapbox zoom to Pangea zoom.
      val bounds = engine.bounds
      val min = bounds.minZoom.convertToPangeaZoom()
      val max = bounds.maxZoom.convertToPangeaZoom()
      return DoubleRange(min, max)
    }
    set(value) {
      // An inverted range such as 5.0..2.0 throws IllegalArgumentException before any engine state
      // changes.
      require(!value.isEmpty()) { "$value must have start <= endInclusive" }
      // The base-class field keeps the range exactly as requested, before the cap below is
      // applied.
      zoomRangeField = value
      // Both ends are capped at 25 before conversion, with no lower floor. For example, 3..30 is
      // sent as 3..25, so the getter then reports the converted 25 rather than 30.
      val boundsOptions = CameraBoundsOptions.Builder()
        .minZoom(value.start.coerceAtMost(25.0).convertToMapboxZoom())
        .maxZoom(value.endInclusive.coerceAtMost(25.0).convertToMapboxZoom())
        .build()
      engine.setBounds(boundsOptions)
      // If the current zoom falls outside the new range, the engine clamps the camera; the repaint
      // plus onCameraChanged publishes the resulting region.
      if (value.contains(zoomLevel).not()) {
        // the current zoom lies outside the new range, so have the engine recalculate the camera
        engine.triggerRepaint()
        onCameraChanged()
      }
    }

  override var maximumBounds: GeoBounds?
    get() {
      val bounds = engine.bounds.bounds
      // Engine bounds marked infinite are reported as null.
      return if (bounds.infiniteBounds) null else bounds.toGeoBounds()
    }
    set(value) {
      // A null value installs finite world bounds rather than infinite ones.
      if (value == null) {
        engine.setBounds(
          CameraBoundsOptions.Builder()
            .bounds(GeoBounds.WORLD.toCoordinateBounds(infiniteBounds = false))
            .build()
        )
      } else {
        engine.setBounds(
          CameraBoundsOptions.Builder()
            .bounds(value.toCoordinateBounds())
            .build()
        )
      }
    }

  /**
   * Min and max pitch are passed through from the engine bounds without unit conversion.
   */
  override var pitchRange: DoubleRange
    get() {
      val bounds = engine.bounds
      return DoubleRange(bounds.minPitch, bounds.maxPitch)
    }
    set(value) {
      // Both ends are clamped to 0..85 after the emptiness check. For example, -10..100 becomes
      // 0..85, and 90..95 becomes 85..85.
      require(!value.isEmpty()) { "$value must have start <= endInclusive" }
      val boundsOptions = CameraBoundsOptions.Builder()
        .minPitch(value.start.coerceIn(0.0, 85.0))
        .maxPitch(value.endInclusive.coerceIn(0.0, 85.0))
        .build()
      engine.setBounds(boundsOptions)
    }

  /**
   * Passes straight through to the engine's free camera, so setting it triggers the usual
   * camera-changed handling.
   */
  override var freeCamera: FreeCameraOptions
    get() = engine.getFreeCameraOptions()
    set(value) = engine.setCamera(value)

  /**
   * Turns Android motion events from the Pangea view's touched stream into map touches, using this
   * viewport for coordinate conversion.
   */
  override val touch: MapTouch = MotionEventMapTouch(mapView.touched, this, view.context)

  /**
   * Each ornament wraps the plugin instance fetched from the Mapbox view, so changes made through
   * these wrappers act on the live view.
   */
  override val logo: MapboxLogo =
      MapboxLogo(AndroidLogoPlugin(LogoUtils.getLogo(view)))

  override val attribution: MapboxAttribution =
      MapboxAttribution(AndroidAttributionPlugin(AttributionUtils.getAttribution(view)))

  override val compass: MapboxCompass =
      MapboxCompass(AndroidCompassPlugin(CompassUtils.getCompass(view)))

  override val scaleBar: MapboxScaleBar =
      (MapboxScaleBar(AndroidScaleBarPlugin(ScaleBarUtils.getScaleBar(view))))

  override internal val location =
    MapboxLocationPlugin(LocationComponentUtils.getLocationComponent(view), view.context)

  /**
   * Camera and basemap listeners are registered before processOptions applies mapOptions, so
   * events raised while the options are processed already reach this viewport.
   */
  init {
    initialCameraListeners()
    initializeBasemapListeners()
    processOptions(mapOptions)
  }

  private fun initialCameraListeners() {
    // Every engine camera change, animated or not, goes through onCameraChanged.
    engine.subscribeCameraChanged {
      onCameraChanged()
    }
    CameraAnimationsUtils.getCamera(view)
      .addCameraAnimationsLifecycleListener(object : CameraAnimationsLifecycleListener {

        override fun onAnimatorStarting(
          type: CameraAnimatorType,
          animator: ValueAnimator,
          owner: String?
        ) {
          // Each starting animator is tracked and marks the viewport as moving; an ease can start
          // several animators, one per camera property type.
          activeCameraAnimations.add(animator)
          movingState = true
        }

        override fun onAnimatorEnding(
          type: CameraAnimatorType,
          animator: ValueAnimator,
          owner: String?
        ) {
          // Ending and cancelling are handled the same way, so an interrupted camera move still
          // finishes the moving state.
          decrementAnimationCount(animator)
        }

        override fun onAnimatorCancelling(
          type: CameraAnimatorType,
          animator: ValueAnimator,
          owner: String?
        ) {
          decrementAnimationCount(animator)
        }

        override fun onAnimatorInterrupting(
          type: CameraAnimatorType,
          runningAnimator: ValueAnimator,
          runningAnimatorOwner: String?,
          newAnimator: ValueAnimator,
          newAnimatorOwner: String?
        ) {
          // nothing to do, the interrupted animator still reports its end or cancellation
        }

        // Removing an animator that is not in the set does nothing. Only the last animator to
        // finish publishes the final region and ends the move: with zoom and center animators
        // running, the first to end leaves one in the set, so moving stays true.
        private fun decrementAnimationCount(animator: ValueAnimator) {
          activeCameraAnimations.remove(animator)
          if (activeCameraAnimations.isEmpty() && isMoving) {
            setRegionTo(engine.calculateRegion())
            movingState = false
          }
        }
      })
  }

  // called whenever the engine's camera changes
  override fun onCameraChanged() {
    // Nothing happens when the recalculated region equals the current one, so repeated camera
    // events without real movement are dropped.
    val newRegion = engine.calculateRegion()
    if (region != newRegion)
      if (!isMoving) {
        // a change outside of any animation is reported as a complete move
        movingState = true
        // Wrapping one region update in true/false makes an isolated change look like a complete
        // move that starts and ends immediately.
        setRegionTo(newRegion)
        movingState = false
      } else {
        // During an animation, only the region is updated; decrementAnimationCount ends the move.
        setRegionTo(newRegion)
      }
  }

  private fun initializeBasemapListeners() {
    // Fires on every full map load, not only the first; if the engine has no style at that point,
    // neither style nor the changing flag is touched.
    engine.subscribeMapLoaded {
      engine.style?.let {
        style = it
        basemapChangingState = false
      }
    }
    // Captures the style that is already loaded, because the viewport is constructed only after
    // the initial style has loaded or failed.
    style = engine.style
    engine.subscribeMapLoadingError {
      // Only style errors end a basemap change; tile, source and sprite errors are ignored here.
      if (it.type == MapLoadingErrorType.STYLE) {
        val severity = Severity.Warn
        // The warning is built and written to every configured writer only when the minimum
        // severity allows Warn.
        if (PangeaLogConfig.minSeverity <= severity) {
          val message = "Failed to load basemap: $basemap, due to: ${it.message}"
          val tag = "${PangeaLogConfig.tag}: MapboxViewport"
          for (writer in PangeaLogConfig.logWriterList) {
            writer.log(severity, message, tag, null)
          }
        }
        // Clears the changing flag, so a failed basemap does not leave the viewport waiting for a
        // load that will not come.
        basemapChangingState = false
      }
    }
  }

  override fun convertToScreen(geoPoint: GeoPoint): Point = engine.pixelForCoordinate(geoPoint.toPoint()).toPoint()

  override fun convertToGeo(screenPoint: Point): GeoPoint {
    return engine.coordinateForPixel(screenPoint.toScreenCoordinate()).toGeoPoint()
  }

  /**
   * Returns null when the pixel does not hit the map surface, which convertToGeo does not check.
   */
  @InternalPangeaApi
  override fun convertToGeoPoint(screenPoint: Point): GeoPoint? {
    val coordinateInfo = engine.coordinateInfoForPixel(screenPoint.toScreenCoordinate())
    return if (coordinateInfo.isOnSurface) coordinateInfo.coordinate.toGeoPoint() else null
  }

  override fun jumpCamera(
    camera: MapViewport.CameraState,
    callback: (Boolean) -> Unit
  ) {
    // Subscribes for the next moved event before changing the camera, so the move caused by
    // setCamera is not missed; the callback always receives true.
    moved.first().subscribe { callback(true) }
    engine.setCamera(camera.toMapbox())
  }

  override fun moveCamera(
    camera: MapViewport.CameraState,
    animation: AnimationOptions,
    callback: (Boolean) -> Unit
  ) {
    val options = camera.toMapbox()
    // Eases to the target camera; AnimationCompleteListener receives the callback together with
    // the main scope to report completion.
    CameraAnimationsUtils.easeTo(engine, options, animation.toMapbox(), AnimationCompleteListener(callback, scope))
  }

  override fun flyCamera(
    camera: MapViewport.CameraState,
    animation: AnimationOptions,
    callback: (Boolean) -> Unit
  ) {
    // Same flow as moveCamera, using Mapbox's fly-to path instead of an ease.
    CameraAnimationsUtils.flyTo(engine, camera.toMapbox(), animation.toMapbox(), AnimationCompleteListener(callback, scope))
  }

  override fun loadStyle(uri: String, options: MapboxBasemapOptions, callback: () -> Unit) {
    // Keeps the viewport's current projection. On error, style is reset to whatever the engine
    // still holds, and the callback runs on both paths.
    engine.changeStyle(
      uri,
      projection,
      options.terrain,
      options.sky,
      onLoad = { callback() },
      onError = {
        style = engine.style
        callback()
      }
    )
  }

  /**
   * The snapshot result is relaunched on the main scope. The returned DisposableCallback1 lets the
   * caller disown the callback before the image arrives.
   */
  override fun capture(callback: (Bitmap) -> Unit): Disposable {
    val disposableCallback = DisposableCallback1(callback)
    view.snapshot { image -> scope.launch { disposableCallback(image) } }
    return disposableCallback
  }

  override fun dispose() {
    // The scope is cancelled before the base class disposes, so pending snapshot or animation
    // callbacks do not run against a disposed viewport.
    scope.cancel()
    super.dispose()
  }

  override fun queryVisibleFeatures(
    left: Double,
    bottom: Double,
    right: Double,
    top: Double,
    ids: Sequence<String>,
    callback: (List<Feature>) -> Unit
  ): Disposable {
    // Screen y grows downward, so the box runs from (left, top) to (right, bottom). For example,
    // left 0, top 0, right 50, bottom 100 gives corners (0,0) and (50,100). Only layers whose ids
    // are in ids are queried.
    val cancelable = engine.queryRenderedFeatures(
      RenderedQueryGeometry(
        ScreenBox(
          ScreenCoordinate(left, top),
          ScreenCoordinate(right, bottom)
        )
      ),
      RenderedQueryOptions(ids.toList(), null),
    ) {
      // A failed query yields an empty list rather than an error.
      callback(it.value.orEmpty().map { it.queriedFeature.feature })
    }
    // Disposing the result cancels the pending engine query.
    return SimpleDisposable { cancelable.cancel() }
  }

  override fun triggerRepaint() {
    engine.triggerRepaint()
  }

  /**
   * The task runs on the engine's render thread, not on the caller's thread.
   */
  override fun runOnRenderThread(task: () -> Unit) {
    engine.executeOnRenderThread(task)
  }

  /**
   * Converts only center, bearing, pitch and zoom; zoom moves from Pangea to Mapbox units, and no
   * padding or anchor is set.
   */
  private fun MapViewport.CameraState.toMapbox(): CameraOptions {
    return CameraOptions.Builder()
      .center(geoCenter.toPoint())
      .bearing(bearing)
      .pitch(pitch)
      .zoom(zoomLevel.convertToMapboxZoom())
      .build()
  }
}

private const val TAG = "MapboxViewport"

/**
 * Creates a Mapbox viewport for the provided [mapView].
 */
public fun createMapboxViewport(
    mapView: com.weather.pangea.map.MapView,
    accessToken: String,
    mapOptions: MapViewportOptions,
    mapboxOptions: MapboxViewportOptions,
    callback: (MapboxViewport) -> Unit
) {
    // Mapbox-specific settings are applied before normalize, and the basemap URI is read only
    // after normalization.
    mapOptions.setupMapboxSettings()
    // A private app directory becomes SQLite's temporary directory; setenv overwrites any existing
    // value for the whole process.
    val tileCacheDir = mapView.context.getDir("pangea_tile_cache", Context.MODE_PRIVATE)
    Os.setenv("SQLITE_TMPDIR", tileCacheDir.absolutePath, true)
    mapOptions.normalize()
    val initialStyle = mapOptions.getBasemapUri()
    // The starting camera comes from mapOptions, so the first frame already shows the requested
    // position, and the lifecycle plugin is filtered out of Mapbox's defaults.
    val initOptions = MapInitOptions(
        mapView.context,
        // The lifecycle plugin is left out of the default plugins
        plugins = MapInitOptions.defaultPluginList.filter { it.id != "MAPBOX_LIFECYCLE_PLUGIN_ID" },
        cameraOptions = CameraOptions.Builder()
            .center(mapOptions.geoCenter.toPoint())
            .zoom(mapOptions.zoomLevel.convertToMapboxZoom())
            .bearing(mapOptions.bearing)
            .pitch(mapOptions.pitch)
            .build()
    ).also { options ->
        options.mapOptions = options.mapOptions.toBuilder()
                .crossSourceCollisions(mapboxOptions.crossSourceCollisions)
                .build()
    }

    // The factory builds the Mapbox view with the access token, and the Pangea view then hosts it
    // as its engine view.
    val mapboxView = androidMapboxFactory.createMapView(accessToken, mapView.context, initOptions)
    mapView.setEngineView(MapboxEngineView(mapboxView))

    val map = mapboxView.mapboxMap
    // HEIGHT_ONLY constrains the camera vertically only, leaving horizontal panning free.
    map.setConstrainMode(ConstrainMode.HEIGHT_ONLY)

    // Set camera bounds options with zoom range and the geographical area
    val cameraSettings = CameraBoundsOptions.Builder()
        .minZoom(mapOptions.zoomRange.start.convertToMapboxZoom())
        .maxZoom(mapOptions.zoomRange.endInclusive.convertToMapboxZoom())
        .minPitch(mapOptions.pitchRange.start)
        .maxPitch(mapOptions.pitchRange.endInclusive)
        .bounds(mapOptions.maximumBounds?.toCoordinateBounds())
        .build()
    // Unlike the zoomRange and pitchRange setters, these initial limits are passed without the 25
    // cap or the 0..85 clamp.
    map.setBounds(cameraSettings)

    // Default ornament placement must be read before setOrnaments overwrites it; the viewport
    // keeps these defaults.
    val ornamentsDefault = mapboxView.getOrnamentsDefault()
    mapboxView.setOrnaments(
        mapboxOptions.attribution,
        mapboxOptions.logo,
        mapboxOptions.compass,
        mapboxOptions.scaleBar
    )
    // Both outcomes call finishLoad, so the caller gets a viewport even when the initial basemap
    // fails; a failure is only logged.
    map.changeStyle(
        initialStyle,
        mapOptions.projection,
        mapboxOptions.terrain,
        mapboxOptions.sky,
        onError = {
            val severity = Severity.Warn
            if (PangeaLogConfig.minSeverity <= severity) {
                val message = "Failed to load initial basemap, $initialStyle, due to: $it"
                val tag = "${PangeaLogConfig.tag}: $TAG"
                for (writer in PangeaLogConfig.logWriterList) {
                    writer.log(severity, message, tag, null)
                }
            }
            finishLoad(map, mapboxView, mapView, mapboxOptions, mapOptions, ornamentsDefault, callback)
        },
        onLoad = { finishLoad(map, mapboxView, mapView, mapboxOptions, mapOptions, ornamentsDefault, callback) }
    )
}

/**
 * Creates the viewport only once the initial style has settled. The Pangea view is notified before
 * the caller's callback runs.
 */
private fun finishLoad(
    map: MapboxMap,
    mapboxView: com.mapbox.maps.MapView,
    mapView: com.weather.pangea.map.MapView,
    mapboxOptions: MapboxViewportOptions,
    mapOptions: MapViewportOptions,
    defaults: MapboxOrnamentDefaults,
    callback: (MapboxViewport) -> Unit
) {
    val viewport =
        AndroidMapboxViewport(map, mapboxView, mapView, mapboxOptions, mapOptions, defaults)
    mapView.onViewportReady(viewport)
    callback.invoke(viewport)
}

/**
 * Turns each ornament's gravity into a Pangea anchor, and its four margins into a single offset
 * relative to that anchor.
 */
private fun com.mapbox.maps.MapView.getOrnamentsDefault(): MapboxOrnamentDefaults {
    return MapboxOrnamentDefaults(
        attributionAnchor = attribution.position.gravityToAnchor(),
        attributionOffset = attribution.let {
            it.position.gravityToAnchor().calculateOffset(it.marginLeft, it.marginTop, it.marginRight, it.marginBottom)
        },
        logoAnchor = logo.position.gravityToAnchor(),
        logoOffset = logo.let {
            it.position.gravityToAnchor().calculateOffset(it.marginLeft, it.marginTop, it.marginRight, it.marginBottom)
        },
        compassAnchor = compass.position.gravityToAnchor(),
        compassOffset = compass.let {
            it.position.gravityToAnchor().calculateOffset(it.marginLeft, it.marginTop, it.marginRight, it.marginBottom)
        },
        scaleBarAnchor = scalebar.position.gravityToAnchor(),
        scaleBarOffset = scalebar.let {
            it.position.gravityToAnchor().calculateOffset(it.marginLeft, it.marginTop, it.marginRight, it.marginBottom)
        },
        scaleBarUsingMetricUnits = scalebar.isMetricUnits
    )
}

/**
 * Applies each ornament's options inside one updateSettings call; an absent anchor or offset
 * leaves that part of the current setting as it is.
 */
private fun com.mapbox.maps.MapView.setOrnaments(
    mapboxAttributionOptions: MapboxAttributionOptions,
    mapboxLogoOptions: MapboxLogoOptions,
    mapboxCompassOptions: MapboxCompassOptions,
    mapboxScaleBarOptions: MapboxScaleBarOptions
) {
    attribution.updateSettings {
        enabled = mapboxAttributionOptions.isEnabled
        mapboxAttributionOptions.anchor?.let { position ->
            this.position = position.toGravity()
        }
        // An offset is split into four margins relative to the new anchor if one was given,
        // otherwise relative to the ornament's current position.
        mapboxAttributionOptions.offset?.let { offset ->
            val currentAnchor = mapboxAttributionOptions.anchor ?: position.gravityToAnchor()
            marginLeft = currentAnchor.calculateMarginLeft(offset.x)
            marginRight = currentAnchor.calculateMarginRight(offset.x)
            marginTop = currentAnchor.calculateMarginTop(offset.y)
            marginBottom = currentAnchor.calculateMarginBottom(offset.y)
        }
    }
    logo.updateSettings {
        enabled = mapboxLogoOptions.isEnabled
        mapboxLogoOptions.anchor?.let { position ->
            this.position = position.toGravity()
        }
        mapboxLogoOptions.offset?.let { offset ->
            val currentAnchor = mapboxLogoOptions.anchor ?: position.gravityToAnchor()
            marginLeft = currentAnchor.calculateMarginLeft(offset.x)
            marginRight = currentAnchor.calculateMarginRight(offset.x)
            marginTop = currentAnchor.calculateMarginTop(offset.y)
            marginBottom = currentAnchor.calculateMarginBottom(offset.y)
        }
    }
    compass.updateSettings {
        enabled = mapboxCompassOptions.isEnabled
        mapboxCompassOptions.anchor?.let { position ->
            this.position = position.toGravity()
        }
        mapboxCompassOptions.offset?.let { offset ->
            val currentAnchor = mapboxCompassOptions.anchor ?: position.gravityToAnchor()
            marginLeft = currentAnchor.calculateMarginLeft(offset.x)
            marginRight = currentAnchor.calculateMarginRight(offset.x)
            marginTop = currentAnchor.calculateMarginTop(offset.y)
            marginBottom = currentAnchor.calculateMarginBottom(offset.y)
        }
        // The compass fades when facing north only if hideWhenNotRotated is set.
        fadeWhenFacingNorth = mapboxCompassOptions.hideWhenNotRotated
    }

    scalebar.updateSettings {
        enabled = mapboxScaleBarOptions.isEnabled
        mapboxScaleBarOptions.anchor?.let { position ->
            this.position = position.toGravity()
        }
        mapboxScaleBarOptions.offset?.let { offset ->
            val currentAnchor = mapboxScaleBarOptions.anchor ?: position.gravityToAnchor()
            marginLeft = currentAnchor.calculateMarginLeft(offset.x)
            marginRight = currentAnchor.calculateMarginRight(offset.x)
            marginTop = currentAnchor.calculateMarginTop(offset.y)
            marginBottom = currentAnchor.calculateMarginBottom(offset.y)
        }
        // Units change only when usingMetricUnits is set; null keeps the view's current units.
        mapboxScaleBarOptions.usingMetricUnits?.let { isMetricUnits = it }
    }
}

/**
 * Loads a style with the given projection and applies optional terrain and sky. An undefined
 * Definable leaves that feature as the style defines it, a defined value adds it, and a defined
 * null removes it after the load.
 */
internal fun MapboxMap.changeStyle(
    uri: String,
    projection: MapProjection,
    terrain: Definable<MapboxTerrain> = undefined(),
    sky: Definable<MapboxSky> = undefined(),
    onError: (String) -> Unit = {},
    onLoad: (Style) -> Unit = {}
) {
    val styleProjection = when (projection) {
        MapProjection.MERCATOR -> ProjectionName.MERCATOR
        MapProjection.GLOBE -> ProjectionName.GLOBE
    }
    // Holds the error subscription so that both the first style error and a successful load can
    // cancel it.
    val errorHandler = DisposableReference()

    // The first style loading error unsubscribes, so onError is not called again by later errors on
    // this map. Other loading errors (tile, source, sprite) leave the style loading.
    val onErrorCallback: (MapLoadingError) -> Unit = {
        if (it.type == MapLoadingErrorType.STYLE) {
            errorHandler.dispose()
            onError(it.message)
        }
    }
    val mapErrorSubscription = subscribeMapLoadingError(onErrorCallback)
    // The reference is set right after subscribing; a style error raised before this line would
    // find no subscription to dispose.
    errorHandler.setReference(mapErrorSubscription.toDisposable())

    loadStyle(style(uri) {
        this.projection = projection(styleProjection)

        // Zero-duration transitions with placement transitions disabled make the style's
        // properties take effect immediately, with no fade.
        val transition = TransitionOptions.Builder().apply {
            duration(0)
            enablePlacementTransitions(false)
        }.build()

        this@style.transition = transition

        // A defined non-null terrain adds a raster DEM source with a fixed id and points the
        // terrain at that id; the zoom range ends become the source's min and max zoom.
        if (terrain.defined) {
            terrain.get()?.let { terrain ->
                addSource(rasterDemSource("terrain_raster_dem_source") {
                    url(terrain.source)
                    tileSize(terrain.tileSize)
                    minzoom(terrain.zoomRange.first.toLong())
                    maxzoom(terrain.zoomRange.last.toLong())
                })
                this@style.terrain = terrain("terrain_raster_dem_source") {
                    exaggeration(terrain.exaggeration)
                }
            }
        }

        if (sky.defined) {
            sky.get()?.let { skyValue ->
                this.atmosphere = atmosphere {
                    setAtmosphere(skyValue)
                }
            }
        }
    }, onStyleLoaded = {
        if (terrain.defined && terrain.get() == null) {
            it.getStyleTerrainProperty("source").let { sourceProperty ->
                if (sourceProperty.kind != StylePropertyValueKind.UNDEFINED) {
                    it.removeStyleSource(sourceProperty.value.unwrapToTyped(String::class.java))
                }
            }
            it.removeTerrain()
        }

        if (sky.defined && sky.get() == null) {
            it.removeAtmosphere()
        }

        errorHandler.dispose()
        onLoad(it)
    })
}

/**
 * Sets every atmosphere property with its own fallback value and a zero-length transition, so a
 * sky change applies at once.
 */
private fun AtmosphereDslReceiver.setAtmosphere(mapboxSky: MapboxSky) {
    val transition = MapboxTransition(duration = 0, delay = 0)
    color(mapboxSky.horizonColor.toZoomExpression(WHITE))
    colorTransition(transition)
    highColor(mapboxSky.skyColor.toZoomExpression(colorOfInt(-14394145)))
    highColorTransition(transition)
    horizonBlend(mapboxSky.horizonBlend.toZoomExpression(0.5))
    horizonBlendTransition(transition)
    // Each end of horizonRange is multiplied by 20; for example, 1..5 becomes [20, 100].
    range(listOf(mapboxSky.horizonRange.first * 20, mapboxSky.horizonRange.last * 20))
    rangeTransition(transition)
    spaceColor(mapboxSky.spaceColor.toZoomExpression(BLACK))
    spaceColorTransition(transition)
    starIntensity(mapboxSky.starIntensity.toZoomExpression(0.15))
    starIntensityTransition(transition)
}

/**
 * Tile size narrows to Short and both zooms narrow to Byte, so out-of-range values wrap; for
 * example, a zoom of 200 becomes -56.
 */
public fun MapboxMap.coveringTiles(tileSize: Int, minimumZoom: Int, maximumZoom: Int, roundZoom: Boolean): List<CanonicalTileID> {
    val tileOptions = TileCoverOptions.Builder()
        .tileSize(tileSize.toShort())
        .minZoom(minimumZoom.toByte())
        .maxZoom(maximumZoom.toByte())
        .roundZoom(roundZoom)
        .build()
    return tileCover(tileOptions, null)
}

internal fun MapboxMap.calculateRegion(): MapRegion {
    // Uses unwrapped bounds, so longitudes may extend past ±180 when the view crosses the
    // antimeridian; zoom is converted to Pangea units.
    val bounds = coordinateBoundsZoomForCameraUnwrapped(cameraState.toCameraOptions())
    return MapRegion(
        bounds = bounds.bounds.toGeoBounds(),
        zoomLevel = cameraState.zoom.convertToPangeaZoom(),
        bearing = cameraState.bearing,
        pitch = cameraState.pitch,
        geoCenter = cameraState.center.toGeoPoint()
    )
}

/**
 * Display density of the view's context, as used to scale the viewport.
 */
internal val View.density: Float
    get() {
        return context.resources.displayMetrics.density
    }


/**
 * Duration is truncated to whole milliseconds, so 1.9999 ms becomes 1 ms. When easing is false, no
 * interpolator is set on the builder.
 */
internal fun AnimationOptions.toMapbox(): MapAnimationOptions = MapAnimationOptions
    .Builder()
    .duration(duration.inWholeMilliseconds)
    .apply {
        if (easing) {
            interpolator(StandardEasing)
        }
    }.build()
