package com.weather.pangea.layer.overlay

import com.weather.pangea.core.ComparableRange
import com.weather.pangea.core.DoubleRange
import com.weather.pangea.layer.Layer
import com.weather.pangea.layer.LayerSlot
import com.weather.pangea.visual.CircleScale
import com.weather.pangea.visual.ImageScale
import com.weather.pangea.visual.LineScale
import com.weather.pangea.visual.PolygonScale
import com.weather.pangea.visual.TextScale
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.datetime.Instant

/**
 * Configuration options for OverlayLayer.
 *
 * Every option has a default and the `with` methods return this instance for chaining.
 *
 * @property id Optional custom ID for the layer.
 * @property coroutineContext Coroutine context for layer operations. Defaults to [Dispatchers.Main].
 * @property opacity Layer opacity from 0.0 (transparent) to 1.0 (opaque). Defaults to 1.0.
 * @property zoomRange Map zoom level range where the layer is visible. Defaults to the standard range.
 * @property slot Layer slot positioning relative to other layers. Defaults to [LayerSlot.TOP].
 * @property timeRange Time range of the layer. Defaults to the standard range.
 * @property slidingEnabled Whether sliding is enabled. Defaults to true.
 * @property fadeIn Optional zoom range for the fade-in effect.
 * @property fadeOut Optional zoom range for the fade-out effect.
 * @property circleScale Scaling configuration for circle overlays.
 * @property lineScale Scaling configuration for line overlays.
 * @property imageScale Scaling configuration for image overlays.
 * @property textScale Scaling configuration for text overlays.
 * @property polygonScale Scaling configuration for polygon overlays.
 */
public class OverlayLayerOptions {
    /**
     * Null means no ID was chosen here; these options do not generate one themselves.
     */
    public var id: String? = null
    /**
     * Each new instance reads Dispatchers.Main as its default until withContext or a direct
     * assignment replaces it.
     */
    public var coroutineContext: CoroutineContext = Dispatchers.Main
    /**
     * Stored exactly as given; nothing in this class limits it to 0.0–1.0.
     */
    public var opacity: Double = 1.0
    public var zoomRange: DoubleRange = Layer.DEFAULT_ZOOM_RANGE
    public var slot: LayerSlot = LayerSlot.TOP
    public var timeRange: ComparableRange<Instant> = Layer.DEFAULT_TIME_RANGE
    public var slidingEnabled: Boolean = true
    /**
     * Null means no fade-in range. withFadeIn only accepts a non-null range, so clearing it again
     * needs a direct assignment of null.
     */
    public var fadeIn: DoubleRange? = null
    /**
     * Null means no fade-out range. As with fadeIn, only a direct assignment can set it back to
     * null.
     */
    public var fadeOut: DoubleRange? = null
    /**
     * The five scale setters only store the value. Assigning a property directly and calling its
     * with method therefore have the same effect.
     */
    public var circleScale: CircleScale = CircleScale.DEFAULT
      set(value) {
          field = value
      }
    public var lineScale: LineScale = LineScale.DEFAULT
        set(value) {
            field = value
        }
    public var imageScale: ImageScale = ImageScale.DEFAULT
        set(value) {
            field = value
        }
    public var textScale: TextScale = TextScale.DEFAULT
        set(value) {
            field = value
        }
    public var polygonScale: PolygonScale = PolygonScale.DEFAULT
        set(value) {
            field = value
        }

    /**
     * Sets the identifier for the layer.
     *
     * @param id Identifier of the layer.
     * @return This options instance for method chaining.
     */
    public fun withId(id: String?): OverlayLayerOptions {
        // The with methods change this instance and return it rather than a copy. An options
        // object reused for several layers carries every later change to each of them.
        this.id = id
        return this
    }

    /**
     * Sets the layer's coroutine context.
     *
     * @param coroutineContext Coroutine context for layer operations.
     * @return This options instance for method chaining.
     */
    public fun withContext(coroutineContext: CoroutineContext): OverlayLayerOptions {
        this.coroutineContext = coroutineContext
        return this
    }

    /**
     * Sets the initial opacity of the layer.
     *
     * @param opacity Layer opacity from 0.0 (fully transparent) to 1.0 (fully opaque).
     * @return This options instance for method chaining.
     */
    public fun withOpacity(opacity: Double): OverlayLayerOptions {
        this.opacity = opacity
        return this
    }

    /**
     * Sets the range of zoom levels where the layer will be visible.
     *
     * @param zoomRange The minimum and maximum zoom levels for layer visibility.
     * @return This options instance for method chaining.
     */
    public fun withZoomRange(zoomRange: DoubleRange): OverlayLayerOptions {
        this.zoomRange = zoomRange
        return this
    }

    /**
     * Sets the fade-in effect configuration for the layer.
     *
     * @param fadeIn Zoom range for the fade-in transition.
     * @return This options instance for method chaining.
     */
    public fun withFadeIn(fadeIn: DoubleRange): OverlayLayerOptions {
        // A later call replaces the earlier range rather than combining with it.
        this.fadeIn = fadeIn
        return this
    }

    /**
     * Sets the fade-out effect configuration for the layer.
     *
     * @param fadeOut Zoom range for the fade-out transition.
     * @return This options instance for method chaining.
     */
    public fun withFadeOut(fadeOut: DoubleRange): OverlayLayerOptions {
        this.fadeOut = fadeOut
        return this
    }

    /**
     * Sets the layer position within the map's layer stack.
     *
     * @param slot The layer slot position.
     * @return This options instance for method chaining.
     */
    public fun withSlot(slot: LayerSlot): OverlayLayerOptions {
        this.slot = slot
        return this
    }

    /**
     * Sets the time range of the layer.
     *
     * @param timeRange The time range of the layer.
     * @return This options instance for method chaining.
     */
    public fun withTimeRange(timeRange: ComparableRange<Instant>): OverlayLayerOptions {
        // The range is kept as given, with no check here that it is non-empty or ordered.
        this.timeRange = timeRange
        return this
    }

    /**
     * Sets whether sliding is enabled.
     *
     * @param slidingEnabled true to enable sliding, false to disable.
     * @return This options instance for method chaining.
     */
    public fun withSlidingEnabled(slidingEnabled: Boolean): OverlayLayerOptions {
        this.slidingEnabled = slidingEnabled
        return this
    }

    /**
     * Sets the scaling configuration for circle overlays.
     *
     * @param circleScale Scaling configuration for circles.
     * @return This options instance for method chaining.
     */
    public fun withCircleScale(circleScale: CircleScale): OverlayLayerOptions {
        this.circleScale = circleScale
        return this
    }

    /**
     * Sets the scaling configuration for line overlays.
     *
     * @param lineScale Scaling configuration for lines.
     * @return This options instance for method chaining.
     */
    public fun withLineScale(lineScale: LineScale): OverlayLayerOptions {
        this.lineScale = lineScale
        return this
    }

    /**
     * Sets the scaling configuration for image overlays.
     *
     * @param imageScale Scaling configuration for images.
     * @return This options instance for method chaining.
     */
    public fun withImageScale(imageScale: ImageScale): OverlayLayerOptions {
        this.imageScale = imageScale
        return this
    }

    /**
     * Sets the scaling configuration for text overlays.
     *
     * @param textScale Scaling configuration for text.
     * @return This options instance for method chaining.
     */
    public fun withTextScale(textScale: TextScale): OverlayLayerOptions {
        this.textScale = textScale
        return this
    }

    /**
     * Sets the scaling configuration for polygon overlays.
     *
     * @param polygonScale Scaling configuration for polygons.
     * @return This options instance for method chaining.
     */
    public fun withPolygonScale(polygonScale: PolygonScale): OverlayLayerOptions {
        this.polygonScale = polygonScale
        return this
    }
}
