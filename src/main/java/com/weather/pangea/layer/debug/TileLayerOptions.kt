package com.weather.pangea.layer.debug

import com.weather.pangea.core.ComparableRange
import com.weather.pangea.core.DoubleRange
import com.weather.pangea.core.Size
import com.weather.pangea.core.Tile
import com.weather.pangea.geography.TileScheme
import com.weather.pangea.layer.Layer
import com.weather.pangea.layer.LayerSlot
import com.weather.pangea.visual.Anchor
import com.weather.pangea.visual.BLACK
import com.weather.pangea.visual.GREEN
import com.weather.pangea.visual.LineStyle
import com.weather.pangea.visual.StrokeStyle
import com.weather.pangea.visual.TextStyle

import kotlinx.datetime.Instant

/** Options for creating a [TileLayer]. */
public class TileLayerOptions {

    /** @property size The tile size to use. */
    public var size: Size = Tile.SIZE_256

    /** @property scheme The scheme to use. */
    public var scheme: TileScheme = TileScheme.WMTS

    /** @property lines The [LineStyle] to use. */
    public var lines: LineStyle? = null

    /** @property labels The [TextStyle] to use if any. */
    public var labels: TextStyle? = TextStyle(color = GREEN, stroke = StrokeStyle(BLACK))

    /** @property position The relative position within the tile. */
    public var position: Anchor = Anchor.CENTER

    /** @property id The layer ID, automatically generated if null. */
    public var id: String? = null

    /** @property opacity The layer opacity.  */
    public var opacity: Double = 1.0

    /** @property zoomRange The layer zoom range. */
    public var zoomRange: DoubleRange = Layer.DEFAULT_ZOOM_RANGE

    /** @property slot The layer slot. */
    public var slot: LayerSlot = LayerSlot.TOP

    /** @property timeRange The layer time range. */
    public var timeRange: ComparableRange<Instant> = Layer.DEFAULT_TIME_RANGE

    /** @property slidingEnabled The sliding enabled flag. */
    public var slidingEnabled: Boolean = true

    /** @property source The source. */
    public var source: TileLayer.TileSource = TileLayer.TileSource.MAP

    /** @property fadeIn The fade in range. */
    public var fadeIn: DoubleRange? = null

    /** @property fadeOut The fade out range. */
    public var fadeOut: DoubleRange? = null

    /**
     * Every with* method mutates this instance and returns it for chaining, so a shared options
     * object carries its changes to every layer later built from it.
     */
    public fun withSize(size: Size): TileLayerOptions {
        this.size = size
        return this
    }

    public fun withScheme(scheme: TileScheme): TileLayerOptions {
        this.scheme = scheme
        return this
    }

    /**
     * A null value here makes TileLayer fall back to a green LineStyle. This means withLines(null)
     * restores the default style.
     */
    public fun withLines(lines: LineStyle?): TileLayerOptions {
        this.lines = lines
        return this
    }

    /**
     * Labels default to green text with a black stroke. Pass null to draw the borders without any
     * labels.
     */
    public fun withLabels(labels: TextStyle?): TileLayerOptions {
        this.labels = labels
        return this
    }

    public fun withPosition(position: Anchor): TileLayerOptions {
        this.position = position
        return this
    }

    /**
     * With a null id, TileLayer generates one at construction time rather than when the id is set
     * here.
     */
    public fun withId(id: String?): TileLayerOptions {
        this.id = id
        return this
    }

    public fun withOpacity(opacity: Double): TileLayerOptions {
        this.opacity = opacity
        return this
    }

    public fun withZoomRange(zoomRange: DoubleRange): TileLayerOptions {
        this.zoomRange = zoomRange
        return this
    }

    /**
     * This setter only accepts a non-null range. To clear a fade-in range that was already set,
     * assign null to fadeIn directly.
     */
    public fun withFadeIn(fadeIn: DoubleRange): TileLayerOptions {
        this.fadeIn = fadeIn
        return this
    }

    /**
     * This setter only accepts a non-null range. To clear a fade-out range that was already set,
     * assign null to fadeOut directly.
     */
    public fun withFadeOut(fadeOut: DoubleRange): TileLayerOptions {
        this.fadeOut = fadeOut
        return this
    }

    public fun withSlot(slot: LayerSlot): TileLayerOptions {
        this.slot = slot
        return this
    }

    public fun withTimeRange(timeRange: ComparableRange<Instant>): TileLayerOptions {
        this.timeRange = timeRange
        return this
    }

    public fun withSlidingEnabled(slidingEnabled: Boolean): TileLayerOptions {
        this.slidingEnabled = slidingEnabled
        return this
    }

    public fun withSource(source: TileLayer.TileSource): TileLayerOptions {
        this.source = source
        return this
    }
}
