package com.weather.pangea.source.grid

import com.weather.pangea.core.Size
import com.weather.pangea.core.Tile
import com.weather.pangea.data.DataTime
import com.weather.pangea.data.Validity
import com.weather.pangea.source.Source
import com.weather.pangea.source.SunStencil
import com.weather.pangea.time.TimeSpan
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers

/**
 * Holds configuration for [SunGridSource].
 *
 * Options are set using the exposed `with***` methods in a builder-style fluent syntax:
 * ```
 *  val sourceOptions = SunGridSourceOptions()
 *      .withEndpoint(OUR_TILER_ENDPOINT)
 *      .withPollingRate(1.minutes)
 *      .withFilter(latestItemOnly())
 * ```
 *
 * @param id
 *      An optional client-defined identifier for the source that is helpful for differentiating
 *      between multiple grid sources.
 *
 * @param endpoint
 *      The tiler endpoint to request from.
 *
 * @param slideSequence
 *      If `true`, with each index update the source's size will slide (left to right).
 *
 * @param pollingRate
 *      Optional interval at which the Tiler index should be refreshed.
 *
 * @param tileLimit
 *      Number of tiles a source may allocate -- defaults to 100.
 *
 * @param validity
 *      [Validity] used for the index -- defaults to [Validity.INFINITE_FORWARD].
 *
 * @param earliestValidity
 *      An optional earliest [Validity] for refreshing the tilerIndex.
 *
 * @param latestValidity
 *      An optional latest [Validity] for refreshing the tilerIndex.
 *
 * @param units
 *      An optional units value to specify the underlying server setting if applicable -- defaults
 *      to `null`.
 *
 * @param stencil
 *      An optional value for [SunGridSource]'s stencil -- defaults to [SunStencil.NONE]
 *
 * @param coroutineContext
 *      The [CoroutineContext] in which the source will run -- defaults to [Dispatchers.Main].
 *
 * @param backgroundContext
 *      The [CoroutineContext] in which the source will offload background tasks -- defaults to
 *      [Dispatchers.Default].
 *
 * @param tileSize
 *      Tile side length (i.e. 256) -- defaults to [Tile.SIZE_256].
 *
 * @param filter
 *      A filtering strategy applied to the retrieved times -- defaults to no filtering.
 *
 * @param clientSideOverzoomEnabled
 *      If `true` the source will attempt to replace missing tiles via client-side scaling.
 *
 * @param maximumNativeZoomLevel
 *      An optional value that can be used to scale client-side overzoom tile scaling logic.
 *
 * @param overzoom
 *      Level of detail at which tile requests are frozen -- defaults to 6.
 *
 * @param interpolation
 *      Interpolation method for when a remap is employed.
 */
class SunGridSourceOptions {

    var id: String? = null
    var endpoint: String = "https://tiler.example/v2/tiler"
    var slideSequence: Boolean = true
    var pollingRate: TimeSpan? = null
    var tileLimit: Int = 100
    var validity: Validity = Validity.INFINITE_FORWARD

    var earliestValidity: Validity? = null
    var latestValidity: Validity? = null

    var units: Any? = null
    var stencil = SunStencil.NONE

    var coroutineContext: CoroutineContext = Dispatchers.Main
    var backgroundContext: CoroutineContext = Dispatchers.Default

    var tileSize = Tile.SIZE_256

    /**
     * Only one filter is held: a later withFilter replaces the earlier one, so combining
     * strategies means composing them into a single function.
     */
    var filter: (List<DataTime>) -> List<DataTime> = Source.unfiltered()
    var clientSideOverzoomEnabled = false
    var maximumNativeZoomLevel: Int? = null

    var overzoom = 6
    var interpolation: SunGridInterpolation = SunGridInterpolation.BICUBIC

    /**
     * Each with method mutates this instance and returns it through apply, so a chain configures
     * one shared object rather than producing copies; later calls on a reused instance change that
     * same object.
     */
    fun withEndpoint(endpoint: String) = apply { this.endpoint = endpoint }

    fun withSlideSequence(slideSequence: Boolean) = apply { this.slideSequence = slideSequence }

    fun withPollingRate(pollingRate: TimeSpan?) = apply { this.pollingRate = pollingRate }

    /**
     * No range check is made; zero or negative limits are stored as given.
     */
    fun withTileLimit(tileLimit: Int) = apply { this.tileLimit = tileLimit }

    fun withValidity(validity: Validity) = apply { this.validity = validity }

    fun withUnits(units: Any?) = apply { this.units = units }

    fun withStencil(stencil: SunStencil) = apply { this.stencil = stencil }

    fun withCoroutineContext(coroutineContext: CoroutineContext) =
        apply { this.coroutineContext = coroutineContext }

    fun withBackgroundContext(backgroundContext: CoroutineContext) =
        apply { this.backgroundContext = backgroundContext }

    /**
     * Like the zoom level, the id can only be cleared by assigning the property directly.
     */
    fun withId(id: String) = apply { this.id = id }

    /**
     * Any Size is accepted here, not only the Tile constants.
     */
    fun withTileSize(tileSize: Size) = apply { this.tileSize = tileSize }

    fun withFilter(filter: (List<DataTime>) -> List<DataTime>) = apply { this.filter = filter }

    fun withClientSideOverzoomEnabled(enabled: Boolean) =
        apply { this.clientSideOverzoomEnabled = enabled }
    
    /**
     * Takes a non-null Int, so this method cannot reset the level to null; only direct assignment
     * of the property can.
     */
    fun withMaximumNativeZoomLevel(zoomLevel: Int) = apply { this.maximumNativeZoomLevel = zoomLevel }

    fun withOverzoom(overzoom: Int) = apply { this.overzoom = overzoom }
    fun withInterpolation(interpolation: SunGridInterpolation) =
        apply { this.interpolation = interpolation }

    /**
     * Accepts null, which clears a previously set bound; nothing here checks that the earliest
     * bound precedes the latest.
     */
    fun withEarliestValidity(earliestValidity: Validity?) =
        apply { this.earliestValidity = earliestValidity }

    fun withLatestValidity(latestValidity: Validity?) =
        apply { this.latestValidity = latestValidity }
}
