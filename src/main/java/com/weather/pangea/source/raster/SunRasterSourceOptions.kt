/*
 * Collects the settings for a raster source in mutable properties, each with a matching with-
 * method. Each with- method assigns its value and returns this same instance, so calls can be
 * chained. The builder methods change this object in place rather than building a copy. Anything
 * left unset keeps the default written on its property, and no value is checked here; a negative
 * or zero tileLimit, for example, is stored as given.
 */
package com.weather.pangea.source.raster

import com.weather.pangea.core.Size
import com.weather.pangea.core.Tile
import com.weather.pangea.data.DataTime
import com.weather.pangea.data.Validity
import com.weather.pangea.source.Source
import com.weather.pangea.source.SunStencil
import com.weather.pangea.time.TimeSpan
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers

public class SunRasterSourceOptions {
    public var endpoint: String = "https://tiles.example/v3/TileServer"

    public var slideSequence: Boolean = true

    /**
     * Null by default, and withPollingRate accepts null so a rate that was set can be cleared
     * again.
     */
    public var pollingRate: TimeSpan? = null

    public var tileLimit: Int = 100

    /**
     * Unlike the earliest and latest validity fields, this one is non-null and defaults to
     * Validity.INFINITE_FORWARD.
     */
    public var validity: Validity = Validity.INFINITE_FORWARD

    public var earliestValidity: Validity? = null

    public var latestValidity: Validity? = null

    public var stencil: SunStencil? = null

    /**
     * Defaults to Dispatchers.Main, which on Android is the main thread.
     */
    public var coroutineContext: CoroutineContext = Dispatchers.Main

    public var id: String? = null

    public var tileSize: Size = Tile.SIZE_256

    /**
     * Null by default, meaning no zoom range is given here.
     */
    public var zoomRange: IntRange? = null

    /**
     * Receiver lambda over the list of data times; it returns the list to keep. The default comes
     * from Source.unfiltered().
     */
    public var filter: (List<DataTime>).() -> List<DataTime> = Source.unfiltered()

    public fun withEndpoint(endpoint: String): SunRasterSourceOptions {
        this.endpoint = endpoint
        return this
    }

    public fun withSlideSequence(slideSequence: Boolean): SunRasterSourceOptions {
        this.slideSequence = slideSequence
        return this
    }

    public fun withPollingRate(pollingRate: TimeSpan?): SunRasterSourceOptions {
        this.pollingRate = pollingRate
        return this
    }

    public fun withTileLimit(tileLimit: Int): SunRasterSourceOptions {
        this.tileLimit = tileLimit
        return this
    }

    public fun withValidity(validity: Validity): SunRasterSourceOptions {
        this.validity = validity
        return this
    }

    public fun withStencil(stencil: SunStencil?): SunRasterSourceOptions {
        this.stencil = stencil
        return this
    }

    public fun withCoroutineContext(coroutineContext: CoroutineContext): SunRasterSourceOptions {
        this.coroutineContext = coroutineContext
        return this
    }

    /**
     * Takes a non-null String, so this method cannot reset id to null; only assigning the property
     * directly can.
     */
    public fun withId(id: String): SunRasterSourceOptions {
        this.id = id
        return this
    }

    public fun withTileSize(tileSize: Size): SunRasterSourceOptions {
        this.tileSize = tileSize
        return this
    }

    public fun withFilter(filter: (List<DataTime>).() -> List<DataTime>): SunRasterSourceOptions {
        this.filter = filter
        return this
    }

    public fun withZoomRange(zoomRange: IntRange?): SunRasterSourceOptions {
        this.zoomRange = zoomRange
        return this
    }

    public fun withEarliestValidity(earliestValidity: Validity?): SunRasterSourceOptions {
        this.earliestValidity = earliestValidity
        return this
    }

    public fun withLatestValidity(latestValidity: Validity?): SunRasterSourceOptions {
        this.latestValidity = latestValidity
        return this
    }
}
