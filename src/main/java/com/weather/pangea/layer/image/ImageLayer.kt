package com.weather.pangea.layer.image

import com.weather.pangea.core.ComparableRange
import com.weather.pangea.core.CompositeDisposable
import com.weather.pangea.core.DoubleRange
import com.weather.pangea.core.EventSource
import com.weather.pangea.core.Maybe
import com.weather.pangea.core.createEventSource
import com.weather.pangea.core.event
import com.weather.pangea.core.nextId
import com.weather.pangea.data.GeoImage
import com.weather.pangea.layer.Layer
import com.weather.pangea.layer.LayerSlot
import com.weather.pangea.layer.PushLayerDelegate
import com.weather.pangea.layer.PushLayerSupport
import com.weather.pangea.map.MapViewport
import com.weather.pangea.source.FetchProgress
import com.weather.pangea.source.Source
import com.weather.pangea.source.image.ImageFetchOptions
import com.weather.pangea.source.image.ImageSource
import com.weather.pangea.visual.Interpolation
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.datetime.Instant

private const val TAG = "ImageLayer"

private const val DEFAULT_CONTRAST = 0.0
private const val DEFAULT_HUE = 0.0
private const val DEFAULT_SATURATION = 0.0

/**
 * The default brightness is the full 0.0 to 1.0 range.
 */
internal val DEFAULT_BRIGHTNESS = DoubleRange(0.0, 1.0)

/**
 * A layer that renders an image.
 *
 * @param source The source of the image.
 * @param brightness The brightness range when rendering the image.
 * A DoubleRange containing values between 0.0 and 1.0.
 * @param contrast The contrast to apply to the rendered image.
 * Values must be within the range of -1.0 to 1.0.
 * @param hue The hue to apply to the rendered image.
 * @param interpolation The interpolation used when rendering the image.
 * @param saturation The saturation to apply to the rendered image.
 * Values must be within the range of -1.0 to 1.0.
 * @param opacity The opacity used when rendering the image.
 * @param zoomRange The zoom range during which to apply the [opacity].
 * @param timeRange The range of times which this image layer should be
 * displayed.
 * @param slidingEnabled Whether sliding dimension values over time is enabled.
 * @param isAnimate Indicates whether or not the layer should animate over time.
 * @param coroutineContext The CoroutineContext used internally when loading the
 * image.
 * @param fadeIn The zoom range to fade in the layer.
 * @param fadeOut The zoom range to fade out the layer.
 * @param slot The layer slot.
 */
public class ImageLayer
internal constructor(
    public val source: ImageSource,
    brightness: DoubleRange = DEFAULT_BRIGHTNESS,
    contrast: Double = DEFAULT_CONTRAST,
    hue: Double = DEFAULT_HUE,
    interpolation: Interpolation = Interpolation.LINEAR,
    saturation: Double = DEFAULT_SATURATION,
    id: String = nextId("image-layer"),
    opacity: Double = 1.0,
    zoomRange: DoubleRange = Layer.DEFAULT_ZOOM_RANGE,
    timeRange: ComparableRange<Instant> = Layer.DEFAULT_TIME_RANGE,
    slidingEnabled: Boolean = true,
    isAnimate: Boolean = true,
    coroutineContext: CoroutineContext = Dispatchers.Main,
    fadeIn: DoubleRange? = null,
    fadeOut: DoubleRange? = null,
    slot: LayerSlot = LayerSlot.TOP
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
    // fadeIn keeps its null default, and the slot falls back to TOP.
    public constructor(
        source: ImageSource,
        brightness: DoubleRange,
        contrast: Double,
        hue: Double,
        interpolation: Interpolation,
        saturation: Double,
        id: String,
        opacity: Double,
        zoomRange: DoubleRange,
        timeRange: ComparableRange<Instant>,
        slidingEnabled: Boolean,
        isAnimate: Boolean,
        coroutineContext: CoroutineContext
    ) : this(
        source, brightness, contrast, hue, interpolation, saturation, id, opacity, zoomRange, timeRange,
        slidingEnabled, isAnimate, coroutineContext, fadeOut = null
    )

    public constructor(
        source: ImageSource,
        brightness: DoubleRange,
        contrast: Double,
        hue: Double,
        interpolation: Interpolation,
        saturation: Double,
        id: String,
        opacity: Double,
        zoomRange: DoubleRange,
        timeRange: ComparableRange<Instant>,
        slidingEnabled: Boolean,
        isAnimate: Boolean,
        coroutineContext: CoroutineContext,
        fadeIn: DoubleRange?,
        fadeOut: DoubleRange?
    ) : this(
        source, brightness, contrast, hue, interpolation, saturation, id, opacity, zoomRange, timeRange,
        slidingEnabled, isAnimate, coroutineContext, fadeIn, fadeOut, LayerSlot.TOP
    )

    // A null options.id gets a generated "image-layer" id.
    public constructor(source: ImageSource, options: ImageLayerOptions) : this(
        source,
        options.brightness,
        options.contrast,
        options.hue,
        options.interpolation,
        options.saturation,
        options.id ?: nextId("image-layer"),
        options.opacity,
        options.zoomRange,
        options.timeRange,
        options.slidingEnabled,
        options.isAnimate,
        options.coroutineContext,
        options.fadeIn,
        options.fadeOut,
        options.slot
    )

    // Every other value falls back to the defaults of the internal constructor.
    public constructor(source: ImageSource) : this(source, id = nextId("image-layer"))

    // The SupervisorJob keeps one failed child coroutine from cancelling the others; dispose
    // cancels the whole scope.
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + coroutineContext)

    private val brightnessSource = createEventSource<DoubleRange>()
    /**
     * The brightness used when rendering this source.
     * A DoubleRange containing values between 0.0 and 1.0.
     */
    public var brightness: DoubleRange by event(brightnessSource, brightness) {
        // The bounds check alone lets a reversed range pass, so the order is checked below. For
        // example, 0.8..0.2 passes this check but fails the next one.
        require(it.start >= 0.0 && it.endInclusive <= 1.0) {
            "Invalid brightness, $it, values must be in the range of 0 to 1"
        }
        require(it.start <= it.endInclusive) {
            "Range, $it, must be an increasing range"
        }
    }
    /**
     * The event source for the brightness property.
     */
    public val brightnessChanged: EventSource<DoubleRange>
        get() = brightnessSource

    private val contrastSource = createEventSource<Double>()
    /**
     * The contrast to apply to the rendered image.
     * Values must be within the range of -1.0 to 1.0.
     */
    public var contrast: Double by event(contrastSource, contrast) {
        // The bounds are inclusive, so -1.0 and 1.0 are accepted. NaN fails because every
        // comparison with it is false.
        require(it in -1.0..1.0) {
            "Invalid contrast, $it, values must be in the range of -1.0 to 1.0"
        }
    }
    /**
     * The event source for the contrast property.
     */
    public val contrastChanged: EventSource<Double>
        get() = contrastSource

    private val hueSource = createEventSource<Double>()
    /**
     * The hue to apply to the rendered image.
     */
    public var hue: Double by event(hueSource, hue)
    /**
     * The event source for the hue property.
     */
    public val hueChanged: EventSource<Double>
        get() = hueSource

    private val interpolationSource = createEventSource<Interpolation>()
    /**
     * The interpolation used when rendering the image.
     */
    public var interpolation: Interpolation by event(interpolationSource, interpolation)
    /**
     * The event source for the interpolation property.
     */
    public val interpolationChanged: EventSource<Interpolation>
        get() = interpolationSource

    private val saturationSource = createEventSource<Double>()
    /**
     * The saturation to apply to the rendered image.
     * Values must be within the range of -1.0 to 1.0.
     */
    public var saturation: Double by event(saturationSource, saturation) {
        // Same inclusive -1.0 to 1.0 rule as contrast.
        require(it in -1.0..1.0) {
            "Invalid saturation, $it, values must be in the range of -1.0 to 1.0"
        }
    }
    /**
     * The event source for the saturation property.
     */
    public val saturationChanged: EventSource<Double>
        get() = saturationSource

    private var image: GeoImage? = null

    private val updateDisposables = CompositeDisposable()

    private val pushSupport: PushLayerSupport<Maybe<GeoImage>> =
        PushLayerSupport(object : PushLayerDelegate<Maybe<GeoImage>> {
            override val tag: String
                get() = TAG

            override val id: String
                get() = this@ImageLayer.id

            override val displayTime: Instant?
                get() = this@ImageLayer.displayTime

            override val preloadTime: Instant?
                get() = this@ImageLayer.preloadTime

            override val prefetchTime: Instant?
                get() = this@ImageLayer.prefetchTime

            override val isPreloading: Boolean
                get() = this@ImageLayer.isPreloading

            override fun fetch(
                viewport: MapViewport,
                zoomLevel: Int,
                time: Instant,
                token: Any?,
                callback: (FetchProgress<Maybe<GeoImage>>) -> Unit
            ): FetchProgress<Maybe<GeoImage>>? {
                return source.fetch(
                    viewport.bounds,
                    viewport.size,
                    ImageFetchOptions(
                        time = time,
                        token = token
                    ),
                    callback
                )
            }

            override fun preload(
                viewport: MapViewport,
                zoomLevel: Int,
                time: Instant,
                token: Any?,
                callback: ((FetchProgress<Maybe<GeoImage>>) -> Unit)?
            ): FetchProgress<Maybe<GeoImage>>? {
                return source.fetch(
                    viewport.bounds,
                    viewport.size,
                    ImageFetchOptions(
                        time = time,
                        token = token
                    ),
                    callback = callback ?: {}
                )
            }

            override fun setLoading(isLoading: Boolean) {
                setLoadingState(isLoading)
            }

            // A pending result is skipped only when its time matches the image already shown. When
            // no image is shown, image?.time is null, so the pending result is rendered unless its
            // dataTime is also null.
            override fun shouldRender(progress: FetchProgress<Maybe<GeoImage>>): Boolean {
                // when the request is pending you can render the
                // image if there isn't one or if they have a
                // different time
                return !(progress.isPending && progress.dataTime == image?.time)
            }

            override fun render(data: Maybe<GeoImage>?, viewport: MapViewport) {
                // A null result and an empty Maybe both reach render as null, which clears the
                // shown image.
                this@ImageLayer.render(data?.value)
            }

            override fun describeProgress(progress: FetchProgress<Maybe<GeoImage>>): String {
                val hasImage = if (progress.result.value != null) "with an image" else "without image"
                return "[requested: ${progress.requested}, cached: ${progress.cached}," +
                    " completed: ${progress.completed}, pending: ${progress.pending}, failed: ${progress.failed}] $hasImage "
            }
        }, scope)

    override var adapter: ImageAdapter? = null

    override fun retry() {
        // Retrying does nothing while the layer is not attached to a map.
        map?.also { map ->
            pushSupport.retry(map)
        }
    }

    override val sources: List<Source> = listOf(source)

    /*
     * render the new image via the adapter
     */
    private fun render(image: GeoImage?) {
        // The image is stored even when there is no adapter, so shouldRender compares against the
        // latest result.
        this.image = image
        adapter?.also { adapter ->
            adapter.render(image)
        }
    }

    /*
     * update
     * delegate updating to the push support
     */
    override fun doUpdate() {
        super.doUpdate()
        val map = this.map ?: return
        // Nothing is fetched until the source is ready and the layer is active; a later update
        // call retries.
        if (source.isReady && isActive) {
            pushSupport.doUpdate(map)
        }
    }

    override fun onMoved() {
        // Because && short-circuits, times are not applied while the layer is hidden, and update
        // runs only when both calls return true.
        if (applyVisibility() && applyTimes()) {
            update(true)
        }
    }

    override fun attach(map: MapViewport) {
        super.attach(map)
        updateDisposables += map.moveEnded.subscribe {
            // Unlike onMoved, this updates on every move end, even when the layer is not visible.
            if (applyVisibility()) applyTimes()
            update(true)
        }
        // Any change in the source forces a refresh of the shown image.
        updateDisposables += source.changed.subscribe {
            update(true)
        }
    }

    /*
     * delegate prefetch to the push support
     */
    override fun prefetch() {
        super.prefetch()
        val map = this.map ?: return
        // This uses the same ready-and-active gate as doUpdate.
        if (source.isReady && isActive) {
            pushSupport.prefetch(map)
        }
    }

    override fun activate() {
        // This guard keeps a repeated activate from triggering another update.
        if (isActive) return
        super.activate()
        update()
    }

    override fun deactivate() {
        // Push support is deactivated before the base class deactivates.
        pushSupport.deactivate()
        super.deactivate()
    }

    // The adapter is released first, so nothing renders into it while the scope and the event
    // sources shut down.
    override fun dispose() {
        adapter?.dispose()
        adapter = null
        // Cancelling the scope stops any coroutines still running in it.
        scope.cancel()
        // Completing the event sources ends their streams for subscribers; hue and interpolation
        // are included.
        brightnessSource.complete()
        contrastSource.complete()
        interpolationSource.complete()
        hueSource.complete()
        saturationSource.complete()
        // Subscriptions made in attach are dropped here, before the base class is disposed last.
        updateDisposables.dispose()
        super.dispose()
    }
}
