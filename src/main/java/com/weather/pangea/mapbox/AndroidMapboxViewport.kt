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
    mapView.density
) {

  private val scope = MainScope()
  private val activeCameraAnimations: MutableSet<ValueAnimator> = HashSet()

  override val size: Size
    get() = Size(view.width, view.height)

  override val behaviors: MapBehaviors = SimpleMapBehaviors(MapboxBehaviors(view))

  override var zoomRange: DoubleRange
    get() {
      val bounds = engine.bounds
      val min = bounds.minZoom.convertToPangeaZoom()
      val max = bounds.maxZoom.convertToPangeaZoom()
      return DoubleRange(min, max)
    }
    set(value) {
      // An empty range is rejected before any state changes, so neither zoomRangeField nor the
      // engine bounds are touched on bad input.
      require(!value.isEmpty()) { "$value must have start <= endInclusive" }
      zoomRangeField = value
      // Both ends are capped at 25 on the Pangea scale before conversion, so a larger maximum is
      // stored in zoomRangeField but not applied to the engine.
      val boundsOptions = CameraBoundsOptions.Builder()
        .minZoom(value.start.coerceAtMost(25.0).convertToMapboxZoom())
        .maxZoom(value.endInclusive.coerceAtMost(25.0).convertToMapboxZoom())
        .build()
      engine.setBounds(boundsOptions)
      // Narrowing the range can leave the camera outside it; the repaint lets the engine clamp the
      // camera, and the region is then re-read and reported.
      if (value.contains(zoomLevel).not()) {
        // the current zoom lies outside the new range, so have the engine recalculate the camera
        engine.triggerRepaint()
        onCameraChanged()
      }
    }

  override var maximumBounds: GeoBounds?
    get() {
      val bounds = engine.bounds.bounds
      return if (bounds.infiniteBounds) null else bounds.toGeoBounds()
    }
    set(value) {
      // Clearing the bounds applies strict world bounds instead of removing them, so the getter
      // returns null only when the engine reports infinite bounds.
      if (value == null) {
        engine.setBounds(
          CameraBoundsOptions.Builder()
            .bounds(GeoBounds.WORLD.toCoordinateBounds(strict = true))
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

  override var pitchRange: DoubleRange
    get() {
      val bounds = engine.bounds
      return DoubleRange(bounds.minPitch, bounds.maxPitch)
    }
    set(value) {
      require(!value.isEmpty()) { "$value must have start <= endInclusive" }
      val boundsOptions = CameraBoundsOptions.Builder()
        .minPitch(value.start.coerceIn(0.0, 85.0))
        .maxPitch(value.endInclusive.coerceIn(0.0, 85.0))
        .build()
      engine.setBounds(boundsOptions)
    }

  override var freeCamera: FreeCameraOptions
    get() = engine.getFreeCameraOptions()
    set(value) = engine.setCamera(value)

  override val touch: MapTouch = MotionEventMapTouch(mapView.touched, this, view.context)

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

  init {
    initialCameraListeners()
    initializeBasemapListeners()
    processOptions(mapOptions)
  }

  private fun initialCameraListeners() {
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
          // The set holds each running camera animator once, so overlapping animations keep the
          // viewport moving until the last one finishes.
          activeCameraAnimations.add(animator)
          movingState = true
        }

        override fun onAnimatorEnding(
          type: CameraAnimatorType,
          animator: ValueAnimator,
          owner: String?
        ) {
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

        // Removing an animator that is not in the set is a no-op, so an end followed by a cancel
        // for the same animator is harmless.
        private fun decrementAnimationCount(animator: ValueAnimator) {
          activeCameraAnimations.remove(animator)
          // The final region is published while still moving, and only then is the move marked
          // finished, so listeners see the settled region as part of the move.
          if (activeCameraAnimations.isEmpty() && isMoving) {
            setRegionTo(engine.calculateRegion())
            movingState = false
          }
        }
      })
  }

  // called whenever the engine's camera changes
  override fun onCameraChanged() {
    val newRegion = engine.calculateRegion()
    // An unchanged region produces no report.
    if (region != newRegion)
      // Outside any animation, the change is reported as a complete move: it starts, updates and
      // ends in one step.
      if (!isMoving) {
        // a change outside of any animation is reported as a complete move
        movingState = true
        setRegionTo(newRegion)
        movingState = false
      } else {
        setRegionTo(newRegion)
      }
  }

  private fun initializeBasemapListeners() {
    engine.subscribeMapLoaded {
      // The basemap counts as changed only once a style is available; a load without a style
      // leaves the changing state set.
      engine.style?.let {
        style = it
        basemapChangingState = false
      }
    }
    // This takes whatever style the engine already has, which may be null before the first load.
    style = engine.style
    engine.subscribeMapLoadingError {
      // Only style errors end a basemap change, so a failed style cannot leave the changing state
      // stuck. Other loading errors are ignored here.
      if (it.type == MapLoadingErrorType.STYLE) {
        val severity = Severity.Warn
        if (PangeaLogConfig.minSeverity <= severity) {
          val message = "Failed to load basemap: $basemap, due to: ${it.message}"
          val tag = "${PangeaLogConfig.tag}: MapboxViewport"
          for (writer in PangeaLogConfig.logWriterList) {
            writer.log(severity, message, tag, null)
          }
        }
        basemapChangingState = false
      }
    }
  }

  override fun convertToScreen(geoPoint: GeoPoint): Point = engine.pixelForCoordinate(geoPoint.toPoint()).toPoint()

  override fun convertToGeo(screenPoint: Point): GeoPoint {
    return engine.coordinateForPixel(screenPoint.toScreenCoordinate()).toGeoPoint()
  }

  @InternalPangeaApi
  override fun convertToGeoPoint(screenPoint: Point): GeoPoint? {
    val coordinateInfo = engine.coordinateInfoForPixel(screenPoint.toScreenCoordinate())
    // A pixel that does not hit the map surface yields null rather than a coordinate.
    return if (coordinateInfo.isOnSurface) coordinateInfo.coordinate.toGeoPoint() else null
  }

  override fun jumpCamera(
    camera: MapViewport.CameraState,
    callback: (Boolean) -> Unit
  ) {
    // The subscription is made before the camera is set, so the move caused by setCamera is not
    // missed. The callback always receives true.
    moved.first().subscribe { callback(true) }
    engine.setCamera(camera.toMapbox())
  }

  override fun moveCamera(
    camera: MapViewport.CameraState,
    animation: AnimationOptions,
    callback: (Boolean) -> Unit
  ) {
    val options = camera.toMapbox()
    CameraAnimationsUtils.easeTo(engine, options, animation.toMapbox(), AnimationCompleteListener(callback, scope))
  }

  override fun flyCamera(
    camera: MapViewport.CameraState,
    animation: AnimationOptions,
    callback: (Boolean) -> Unit
  ) {
    CameraAnimationsUtils.flyTo(engine, camera.toMapbox(), animation.toMapbox(), AnimationCompleteListener(callback, scope))
  }

  override fun loadStyle(uri: String, options: MapboxBasemapOptions, callback: () -> Unit) {
    engine.changeStyle(
      uri,
      projection,
      options.terrain,
      options.sky,
      onStyleLoaded = { callback() },
      onFailure = {
        style = engine.style
        callback()
      }
    )
  }

  override fun capture(callback: (Bitmap) -> Unit): Disposable {
    val disposableCallback = DisposableCallback1(callback)
    // The snapshot is delivered through the main scope, so it is not delivered once dispose has
    // cancelled that scope.
    view.snapshot { image -> scope.launch { disposableCallback(image) } }
    return disposableCallback
  }

  override fun dispose() {
    // The scope is cancelled first, so pending snapshot and animation callbacks do not run while
    // the base class tears down.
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
    // Screen y grows downward, so the box runs from the top-left corner to the bottom-right
    // corner.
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
    // Disposing the result cancels the pending query.
    return SimpleDisposable { cancelable.cancel() }
  }

  override fun triggerRepaint() {
    engine.triggerRepaint()
  }

  override fun runOnRenderThread(task: () -> Unit) {
    engine.executeOnRenderThread(task)
  }

  private fun MapViewport.CameraState.toMapbox(): CameraOptions {
    return CameraOptions.Builder()
      .center(geoCenter.toPoint())
      .bearing(bearing)
      .pitch(pitch)
      .zoom(zoomLevel.convertToMapboxZoom())
      .build()
  }
}
