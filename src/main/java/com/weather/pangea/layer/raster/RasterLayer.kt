/*
 * Shows a raster source as a map layer, keeping its visual adjustments (blending, brightness,
 * contrast, elevation, hue, interpolation, saturation) as observable properties that fire change
 * events. Data loading goes through a data binder chosen when the adapter is set: a tiled pull
 * binder for a pull adapter, a push binder for a push adapter, otherwise an empty binder. The
 * layer copies the binder's loading state into its own and turns adapter failures into marked or
 * cleared failures. Source changes and layer updates first hand the binder the source's current
 * sequence, then bind the display time, preload time and preloading flag. Activation is mirrored
 * onto the adapter reference, and dispose tears down the subscriptions, the adapter and the
 * property event sources.
 */
package com.weather.pangea.layer.raster

import com.weather.pangea.core.DoubleRange
import com.weather.pangea.geography.toMeters
import com.weather.pangea.core.ActivatableReference
import com.weather.pangea.core.ComparableRange
import com.weather.pangea.core.Disposable
import com.weather.pangea.core.EmptyDisposable
import com.weather.pangea.core.EventSource
import com.weather.pangea.core.InternalPangeaApi
import com.weather.pangea.core.PangeaLogConfig
import com.weather.pangea.core.PropertyDelegates
import com.weather.pangea.core.Severity
import com.weather.pangea.core.TriggerableEventSource
import com.weather.pangea.core.createEventSource
import com.weather.pangea.core.event
import com.weather.pangea.core.nextId
import com.weather.pangea.data.Temporal
import com.weather.pangea.geography.Distance
import com.weather.pangea.layer.EmptyLayerDataBinder
import com.weather.pangea.layer.Layer
import com.weather.pangea.layer.LayerDataBinder
import com.weather.pangea.layer.LayerSlot
import com.weather.pangea.layer.PullAdapter
import com.weather.pangea.layer.PushAdapter
import com.weather.pangea.layer.PushDataBinder
import com.weather.pangea.layer.TiledPullDataBinder
import com.weather.pangea.layer.currentSequence
import com.weather.pangea.layer.earliestTime
import com.weather.pangea.layer.lastestTime
import com.weather.pangea.layer.logText
import com.weather.pangea.source.Source
import com.weather.pangea.source.Tiled
import com.weather.pangea.source.grid.TiledGridSource
import com.weather.pangea.source.raster.RasterSource
import com.weather.pangea.visual.Interpolation
import kotlinx.datetime.Instant

/**
 * Spans the whole allowed range 0 to 1, so it passes both brightness checks; it is internal so
 * RasterLayerOptions can share it.
 */
internal val DEFAULT_BRIGHTNESS = DoubleRange(0.0, 1.0)
internal val DEFAULT_ELEVATION = 0.toMeters()
private const val DEFAULT_CONTRAST = 0.0
private const val DEFAULT_SATURATION = 0.0
private const val DEFAULT_HUE = 0.0

private const val TAG = "RasterLayer"

/** A [Layer] that displays a [RasterSource]. */
public class RasterLayer(
  source: RasterSource,
  blendingEnabled: Boolean = true,
  id: String = nextId("raster-layer"),
  opacity: Double = 1.0,
  zoomRange: DoubleRange = Layer.DEFAULT_ZOOM_RANGE,
  timeRange: ComparableRange<Instant> = Layer.DEFAULT_TIME_RANGE,
  slidingEnabled: Boolean = true,
  isAnimate: Boolean = true,
  fadeIn: DoubleRange? = null,
  fadeOut: DoubleRange? = null,
  slot: LayerSlot = LayerSlot.TOP,
  brightness: DoubleRange = DEFAULT_BRIGHTNESS,
  contrast: Double = 0.0,
  elevation: Distance = DEFAULT_ELEVATION,
  hue: Double = 0.0,
  interpolation: Interpolation = Interpolation.LINEAR,
  saturation: Double = 0.0
) : Layer(
  id = id,
  opacity = opacity,
  zoomRange = zoomRange,
  timeRange = timeRange,
  slidingEnabled = slidingEnabled,
  isAnimate = isAnimate,
  fadeIn = fadeIn,
  fadeOut = fadeOut,
  slot = slot
) {
  /** The [RasterSource] for this layer. */
  public val source: RasterSource = source

  /**
   * Holds the subscription to source changes made in init; dispose releases it first so a late
   * source change cannot reach the torn-down binder.
   */
  private var sourceDisposable: Disposable = EmptyDisposable

  /** If false will stop the raster from blending with the layer beneath. */
  public val blendingEnabledChanged: EventSource<Boolean> get() = blendingEnabledSource
  private val blendingEnabledSource: TriggerableEventSource<Boolean> = createEventSource()
  public var blendingEnabled: Boolean by blendingEnabledSource.event(blendingEnabled)

  /** Adjusts the brightness of the raster, as an increasing range within 0 to 1. */
  public val brightnessChanged: EventSource<DoubleRange> get() = brightnessSource
  private val brightnessSource: TriggerableEventSource<DoubleRange> = createEventSource()
  /**
   * The check rejects a range that leaves 0..1 or runs backwards. For example, (0.2, 0.8) passes,
   * (-0.1, 0.5) fails the first require, and (0.8, 0.2) fails the second; require throws
   * IllegalArgumentException.
   */
  public var brightness: DoubleRange by brightnessSource.event(brightness) {
    require(it.start >= 0.0 && it.endInclusive <= 1.0) {
      "Invalid brightness, $it, values must be in the range of 0 to 1"
    }
    require(it.start <= it.endInclusive) {
      "Range, $it, must be an increasing range"
    }
  }

  /** Adjusts the contrast of the raster, within -1.0 to 1.0. */
  public val contrastChanged: EventSource<Double> get() = contrastSource
  private val contrastSource: TriggerableEventSource<Double> = createEventSource()
  public var contrast: Double by contrastSource.event(contrast) {
    // The bounds are closed, so -1.0 and 1.0 are accepted and 1.01 throws
    // IllegalArgumentException.
    require(it in -1.0..1.0) { "Invalid contrast, $it, values must be in the range of -1.0 to 1.0" }
  }

  /** The elevation at which to draw this raster's visual. */
  public val elevationChanged: EventSource<Distance> get() = elevationSource
  private val elevationSource: TriggerableEventSource<Distance> = createEventSource()
  public var elevation: Distance by elevationSource.event(elevation)

  /** Adjusts the hue of the raster. */
  public val hueChanged: EventSource<Double> get() = hueSource
  private val hueSource: TriggerableEventSource<Double> = createEventSource()
  public var hue: Double by hueSource.event(hue)

  /** How the raster is interpolated when drawn. */
  public val interpolationChanged: EventSource<Interpolation> get() = interpolationSource
  private val interpolationSource: TriggerableEventSource<Interpolation> = createEventSource()
  public var interpolation: Interpolation by interpolationSource.event(interpolation)

  /** Adjusts the saturation of the raster, within -1.0 to 1.0. */
  public val saturationChanged: EventSource<Double> get() = saturationSource
  private val saturationSource: TriggerableEventSource<Double> = createEventSource()
  public var saturation: Double by saturationSource.event(saturation) {
    require(it in -1.0..1.0) {
      "Invalid saturation, $it, values must be in the range of -1.0 to 1.0"
    }
  }

  /**
   * Every data call (bind, prefetch, retry, sequence change) goes through this; it starts empty
   * and is replaced each time the adapter changes.
   */
  private var dataBinder: LayerDataBinder = EmptyLayerDataBinder()
  /**
   * Subscription to the current binder's loading flag, disposed before a new binder's subscription
   * replaces it.
   */
  private var loadingDisposable: Disposable = EmptyDisposable

  /**
   * Starts deactivated and pointing at the initial empty binder; activate and deactivate toggle it
   * with the layer, and each adapter change repoints it.
   */
  private val adapterReference = ActivatableReference().also {
    it.deactivate()
    it.setReference(dataBinder)
  }

  /** Provides data to the layer. */
  @InternalPangeaApi
  override var adapter: RasterAdapter? by PropertyDelegates.onChanged(null) {
    // A pull adapter needs a tiled source: the cast throws ClassCastException if the raster source
    // is not Tiled.
    dataBinder = when (it) {
      is PullAdapter -> TiledPullDataBinder(it, source as Tiled)
      is PushAdapter -> PushDataBinder(it)
      else -> EmptyLayerDataBinder()
    }
    // The new binder has not seen any sequence yet, so it gets the current one before the update
    // below binds times.
    dataBinder.changeSequence(source.currentSequence)
    // The old binder's loading subscription is dropped and the state is reset to false, so a load
    // that was still running on the old binder does not leave the layer stuck loading.
    loadingDisposable.dispose()
    setLoadingState(false)
    adapterReference.setReference(dataBinder)
    loadingDisposable = dataBinder.isLoadingChanged.subscribe { isLoading -> setLoadingState(isLoading) }
    // A null exception from the adapter clears the failure and anything else marks it; a null
    // adapter attaches nothing.
    it?.attachFailureListener { exception ->
      when {
        exception == null -> clearFailure()
        else -> markFailure(exception)
      }
    }
    // Runs the update path so the new binder binds the current display and preload times at once.
    update()
  }

  override val sources: List<Source> = listOf(source)

  init {
    // On each source change, a Debug log lists the sequence times when the source is temporal. The
    // current sequence then goes to the binder before the update, so bind works on the new times.
    sourceDisposable = source.changed.subscribe {
      val severity = Severity.Debug
      // The message is only built when Debug passes the minimum severity, so time strings are not
      // formatted when logging is off.
      if (PangeaLogConfig.minSeverity <= severity) {
        val message = when (this.source) {
          is Temporal -> {
            val times = this.source.currentSequence?.times.orEmpty()
              .joinToString { "${it.logText} valid from ${it.validRange.start} to ${it.validRange.endInclusive}" }
            val sequence = (this.source as Temporal).currentSequence
            "$id: Source at runtime: ${sequence?.runtime} has times for $times"
          }
          else -> "$id: Non temporal source updated"
        }
        val tag = "${PangeaLogConfig.tag}: RasterLayer"
        for (writer in PangeaLogConfig.logWriterList) {
          writer.log(severity, message, tag, null)
        }
      }
      dataBinder.changeSequence(source.currentSequence)
      update()
    }
  }

  /**
   * Secondary constructors let callers without default or named arguments use fixed argument
   * lists; each one delegates to the primary constructor, which fills in the remaining defaults.
   */
  public constructor(
    source: RasterSource,
    blendingEnabled: Boolean,
    id: String,
    opacity: Double,
    zoomRange: DoubleRange,
    timeRange: ComparableRange<Instant>,
    slidingEnabled: Boolean
  ) : this(source, blendingEnabled, id, opacity, zoomRange, timeRange, slidingEnabled, true)

  /**
   * The named slot argument makes this resolve to the primary constructor instead of another
   * secondary one.
   */
  public constructor(
    source: RasterSource,
    blendingEnabled: Boolean,
    id: String,
    opacity: Double,
    zoomRange: DoubleRange,
    timeRange: ComparableRange<Instant>,
    slidingEnabled: Boolean,
    isAnimate: Boolean
  ) : this(source, blendingEnabled, id, opacity, zoomRange, timeRange, slidingEnabled, isAnimate, slot = LayerSlot.TOP)

  public constructor(
    source: RasterSource,
    blendingEnabled: Boolean,
    id: String,
    opacity: Double,
    zoomRange: DoubleRange,
    timeRange: ComparableRange<Instant>,
    slidingEnabled: Boolean,
    isAnimate: Boolean,
    fadeIn: DoubleRange?,
    fadeOut: DoubleRange?,
    slot: LayerSlot
  ) : this(
    source,
    blendingEnabled,
    id,
    opacity,
    zoomRange,
    timeRange,
    slidingEnabled,
    isAnimate,
    fadeIn,
    fadeOut,
    slot,
    saturation = 0.0
  )

  /**
   * A null id in the options becomes a generated "raster-layer" id, the same as the primary
   * constructor's default.
   */
  public constructor(source: RasterSource, options: RasterLayerOptions) : this(
    source,
    options.blendingEnabled,
    options.id ?: nextId("raster-layer"),
    options.opacity,
    options.zoomRange,
    options.timeRange,
    options.slidingEnabled,
    options.isAnimate,
    options.fadeIn,
    options.fadeOut,
    options.slot,
    options.brightness,
    options.contrast,
    options.elevation,
    options.hue,
    options.interpolation,
    options.saturation
  )

  /**
   * The named argument makes the call resolve to the primary constructor rather than back to this
   * one.
   */
  public constructor(source: RasterSource) : this(source, isAnimate = true)

  override fun retry() {
    dataBinder.retry()
  }

  /**
   * The base update runs first. If the source is not ready, the method logs at Debug and returns
   * without binding, so nothing loads until a later update.
   */
  override fun doUpdate() {
    super.doUpdate()
    if (!source.isReady) {
      val severity = Severity.Debug
      if (PangeaLogConfig.minSeverity <= severity) {
        val tag = "${PangeaLogConfig.tag}: RasterLayer"
        for (writer in PangeaLogConfig.logWriterList) {
          writer.log(severity, "Cannot process because source is not ready", tag, null)
        }
      }
      return
    }
    // Typed as Source so the when below can smart-cast it to TiledGridSource.
    val source: Source = this.source
    val id = this.id
    val display = displayTime
    val preload = preloadTime
    val preloading = isPreloading
    val severity = Severity.Verbose
    if (PangeaLogConfig.minSeverity <= severity) {
      val message = when (source) {
        is TiledGridSource -> {
          val displayTileset = display?.let { source.findTileset(it) }
          val preloadTileset = preload?.let { source.findTileset(it) }
          // The range is logged as the earliest time of the last sequence entry through the latest
          // time of the first entry.
          val startTime = source.currentSequence?.times?.lastOrNull()?.earliestTime
          val endTime = source.currentSequence?.times?.firstOrNull()?.lastestTime
          buildString {
            append("$id: Updating display to ${displayTileset?.time?.logText} for $display ")
            if (preloading) {
              append("and loading ${preloadTileset?.time?.logText} for $preload ")
            }
            append("sources time ranges are [$startTime, $endTime]")
          }
        }
        else -> {
          buildString {
            append("$id: Updating to display $display ")
            if (preloading) {
              append("and loading $preload")
            }
          }
        }
      }
      val tag = "${PangeaLogConfig.tag}: RasterLayer"
      for (writer in PangeaLogConfig.logWriterList) {
        writer.log(severity, message, tag, null)
      }
    }
    // Reads the live properties again instead of the locals captured for logging.
    dataBinder.bind(displayTime, preloadTime, isPreloading)
  }

  /**
   * Skipped while the source is not ready, as in doUpdate.
   */
  override fun prefetch() {
    if (!source.isReady) return
    dataBinder.prefetch(prefetchTime)
  }

  /**
   * Opposite order to deactivate: the layer activates before the adapter reference and deactivates
   * after it.
   */
  override fun activate() {
    super.activate()
    adapterReference.activate()
  }

  override fun deactivate() {
    adapterReference.deactivate()
    super.deactivate()
  }

  /**
   * Setting the adapter to null runs the onChanged block, which swaps in an empty binder, drops
   * the loading subscription, resets loading to false and updates. After that, each property event
   * source completes and the base class is disposed last.
   */
  override fun dispose() {
    sourceDisposable.dispose()
    adapterReference.dispose()
    adapter?.dispose()
    adapter = null
    blendingEnabledSource.complete()
    brightnessSource.complete()
    contrastSource.complete()
    elevationSource.complete()
    hueSource.complete()
    interpolationSource.complete()
    saturationSource.complete()
    super.dispose()
  }
}
