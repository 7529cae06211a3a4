package com.weather.pangea.source.feature

import com.weather.pangea.core.ComparableRange
import com.weather.pangea.core.EventSource
import com.weather.pangea.core.ExperimentalPangeaApi
import com.weather.pangea.core.Size
import com.weather.pangea.core.Tile
import com.weather.pangea.core.nextId
import com.weather.pangea.data.Feature
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.geography.TileScheme
import com.weather.pangea.source.FetchProgress
import com.weather.pangea.source.OfflineUnit
import com.weather.pangea.source.Offlineable
import com.weather.pangea.source.TiledOfflineUnit
import com.weather.pangea.source.Tileset

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.datetime.Instant

/**
 * A [FeatureSource] that is mostly controlled and populated from a delegate.
 *
 * @param delegate The delegate that controls the source
 * @param tileLimit the max number of tiles to allow into the cache
 * @param id Unique id
 * @param coroutineContext coroutine context used to make suspend calls on the delegate
 */
class CustomFeatureSource(
    private val delegate: CustomFeatureSourceDelegate,
    tileLimit: Int = 100,
    id: String = nextId("custom-feature-source"),
    private val coroutineContext: CoroutineContext = Dispatchers.Main
) : FeatureSource(id), Offlineable {

    /**
     * SupervisorJob keeps one failed child, such as a tile load, from cancelling the scope and the
     * other delegate calls. All of them run on coroutineContext, which defaults to Main.
     */
    private val scope = CoroutineScope(SupervisorJob() + coroutineContext)
    private val support = TiledFeatureSourceSupport(
        tileLimit = tileLimit,
        tileSize = Tile.SIZE_256,
        scope = scope,
        tileLoader = delegate::loadTile
    )
    /**
     * Stays null until initialize finishes, and for good if the delegate returned null.
     */
    private var tileset: Tileset? = null

    /**
     * Fired when the tile limit changes
     */
    val tileLimitChanged: EventSource<Int> get() = support.tileLimitChanged

    /**
     * The max number of tiles to allow into the cache
     */
    var tileLimit: Int
        get() = support.tileLimit
        set(value) {
            support.tileLimit = value
        }

    init {
        scope.launch {
            val tileset = delegate.initialize()
            this@CustomFeatureSource.tileset = tileset
            if (tileset != null) {
                // The support is fully configured before markReady, so readers never see the
                // default tile size, scheme or coverage on a ready source.
                support.changePyramidPolicy(tileset.zoomRange.toList())
                support.tileSize = tileset.tileSize
                support.tileScheme = tileset.tileScheme
                support.coverage = listOf(tileset.maximumBounds)
                markReady()
            } else {
                // A null tileset never marks the source ready. It only reports the failure.
                failedSource.trigger(Exception("Source could not be initialized"))
            }
        }
    }

    /**
     * Same as the primary constructor with a tile limit of 100, a generated id and the Main
     * context.
     */
    constructor(delegate: CustomFeatureSourceDelegate) : this(delegate, 100)

    constructor(
        delegate: CustomFeatureSourceDelegate,
        options: CustomFeatureSourceOptions
    ) : this(
        delegate = delegate,
        tileLimit = options.tileLimit,
        id = options.id ?: nextId("custom-feature-source"),
        coroutineContext = options.coroutineContext
    )

    /**
     * The scope is cancelled first so that no pending initialize or loadTile call reaches the
     * delegate after it is disposed.
     */
    override fun dispose() {
        scope.cancel()
        support.complete()
        delegate.dispose()
        super.dispose()
    }

    /**
     * Gets the count of all the features in this source
     */
    override val featureCount: Int get() = support.featureCount

    /**
     * The size of the tile
     */
    val tileSize: Size get() = support.tileSize

    /**
     * The coordinate system to use for a tile scheme
     */
    val tileScheme: TileScheme get() = support.tileScheme

    /**
     * The Zoom levels to calculate tiles for.
     */
    override val zoomRange: IntRange get() = support.zoomRange

    /**
     * Fired when features are added
     */
    override val added: EventSource<Set<Feature>> get() = support.added

    /**
     * Fired when features removed
     */
    override val removed: EventSource<Set<Feature>> get() = support.removed

    /**
     * The number of tiles in the source
     */
    val tileCount: Int get() = support.tileCount

    @Deprecated(message = "Replace with fetch with optional time")
    override fun fetch(
        bounds: GeoBounds,
        zoomLevel: Int,
        time: Instant,
        options: FeatureFetchOptions,
        callback: ((FetchProgress<Set<Feature>>) -> Unit)?
    ): FetchProgress<Set<Feature>>? {
        // The time argument is not passed on. Tiles are fetched by bounds and zoom level only.
        return support.fetch(bounds, zoomLevel, options, callback)
    }

    /**
     * Gets feature units that match
     */
    @ExperimentalPangeaApi
    override fun calculateOfflineUnits(
        bounds: GeoBounds,
        zoomLevels: List<Int>,
        times: ComparableRange<Instant>
    ): List<OfflineUnit> {
        // Returns an empty list while initialization is pending or after it failed.
        return tileset?.let { listOf(TiledOfflineUnit(it, zoomLevels, bounds)) }
            ?: listOf()
    }
}
