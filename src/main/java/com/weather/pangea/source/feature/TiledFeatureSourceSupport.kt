package com.weather.pangea.source.feature

import com.weather.pangea.core.CompositeDisposable
import com.weather.pangea.core.EventSource
import com.weather.pangea.core.MultiSet
import com.weather.pangea.core.Size
import com.weather.pangea.core.Tile
import com.weather.pangea.core.createEventSource
import com.weather.pangea.core.event
import com.weather.pangea.data.DataTile
import com.weather.pangea.data.DataTime
import com.weather.pangea.data.Feature
import com.weather.pangea.data.TileState
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.geography.MercatorProjection
import com.weather.pangea.geography.TileScheme
import com.weather.pangea.source.CacheHit
import com.weather.pangea.source.CacheMiss
import com.weather.pangea.source.FetchProgress
import com.weather.pangea.source.LoadingDataTileCache
import com.weather.pangea.source.LoadingDataTileCacheProgress
import com.weather.pangea.source.NoDataProgress
import com.weather.pangea.source.PyramidPolicy
import kotlinx.coroutines.CoroutineScope

/**
 *  The mutual operational capabilities across tiled feature sources
 *
 *  @property keyZoomLevels The zoom levels that are backed by real data.  All other zoom levels' data are derived from these levels.
 *  @property tileSize The [Size] of the tiles to be rendered.
 *  @property tileLoader A function used to retrieve the features for a specific data tile.
 */
internal class TiledFeatureSourceSupport(
    keyZoomLevels: List<Int>? = null,
    zoomRange: IntRange? = null,
    tileLimit: Int,
    internal var tileSize: Size,
    scope: CoroutineScope,
    private val tileLoader: suspend (DataTile<Set<Feature>>) -> Set<Feature>?
) {
    private val pyramidPolicy = PyramidPolicy(keyZoomLevels, zoomRange)

    private val tileLimitSource = createEventSource<Int>()

    /**
     * Accepts any positive value or -1; anything else throws.
     */
    internal var tileLimit by event(tileLimitSource, tileLimit) { require(it > 0 || it == -1) { "$it is invalid tileLimit" } }

    internal val tileLimitChanged: EventSource<Int> get() = tileLimitSource

    private val addedSource = createEventSource<Set<Feature>>()

    private val removedSource = createEventSource<Set<Feature>>()

    internal val added: EventSource<Set<Feature>> get() = addedSource

    internal val removed: EventSource<Set<Feature>> get() = removedSource

    internal val zoomRange: IntRange get() = pyramidPolicy.zoomRange

    private val features = MultiSet<Feature>()

    internal val featureCount get() = features.size

    /**
     * The geographic bounds for which this source provides features.
     */
    internal var coverage = listOf(GeoBounds.WORLD)

    private val cache = LoadingDataTileCache<Set<Feature>>(scope, tileLimit, TileScheme.WMTS, ::downloadTile)

    internal val tileCount get() = cache.cache.size

    /**
     * The scheme used by this feature source.  By default, this will be [TileScheme.WMTS].
     */
    internal var tileScheme: TileScheme
        get() = cache.scheme
        set(value) {
            cache.scheme = value
        }

    private val disposables = CompositeDisposable()

    init {
        // The cache starts with the constructor's tileLimit and follows later changes through this
        // subscription.
        disposables += tileLimitChanged.subscribe { cache.tileLimit = it }
        // Likewise, only features for which the MultiSet remove returns true are reported, and
        // nothing fires when that set is empty.
        disposables += cache.removed.subscribe { removed ->
            removed.asSequence()
                .flatMap { it.value.data.orEmpty().asSequence() }
                .filter { features.remove(it) }
                .toHashSet().takeIf { it.isNotEmpty() }?.let(removedSource::trigger)
        }
    }

    internal fun changePyramidPolicy(newPolicy: List<Int>) = pyramidPolicy.changePolicy(newPolicy)

    /**
     *  Fetches features visible in the specified screen geometry at the specified zoom level.
     *
     *  @param bounds  The geographic bounds of all the tiles on-screen.
     *  @param zoomLevel    The zoom level requested be rendered.
     *  @param options The options of the fetch
     *  @param callback Optional callback to receive incremental fetch progress.  Note: if tiles that need to be fetched are already cached, the callback may not be called.
     *  @return A [FetchProgress] object that details the progress of fetching features for the specified view.  The object returned may be null if the request is the same as the previous one.
     */
    internal fun fetch(
        bounds: GeoBounds,
        zoomLevel: Int,
        options: FeatureFetchOptions,
        callback: ((FetchProgress<Set<Feature>>) -> Unit)?
    ): FetchProgress<Set<Feature>>? {
        val onScreenTiles = calculateOnScreenTiles(bounds, zoomLevel, options.tileProvider)
        val token = RequestToken(onScreenTiles, options.blend, options.preload)
        // same request as the previous one, nothing new to fetch
        if (options.token == token) return null
        // An empty tile list still returns a progress carrying the token, so repeating the same
        // empty request returns null.
        if (onScreenTiles.isEmpty()) return NoDataProgress(token, emptySet())
        // Features from every tile touched by this request collect here, at most one per key.
        val featuresInRequest = hashMapOf<Pair<String?, DataTime?>, Feature>()
        val placeholders = mutableListOf<Placeholder>()
        val placeholderMap = linkedMapOf<DataTile<Set<Feature>>, Placeholder>()
        // onTileReceived reads progress, which is assigned only after every on-screen tile has
        // been looked up in the cache.
        lateinit var progress: LoadingDataTileCacheProgress<Set<Feature>>
        fun onTileReceived(requested: DataTile<Set<Feature>>, current: DataTile<Set<Feature>>) {
            // Once the real tile has loaded, its placeholder is dropped so the placeholder's
            // features stop being merged into the result.
            if (current.state == TileState.LOADED) placeholderMap.remove(requested)
            process(current, featuresInRequest)
            progress.result = processFeatures(featuresInRequest, placeholderMap, options)
            callback?.invoke(progress)
        }
        // Holds one entry per on-screen tile: null for a cache hit, otherwise the request returned
        // by the cache miss.
        val requests = onScreenTiles.mapTo(ArrayList(onScreenTiles.size)) { tile ->
            when (val result = cache.findTile(tile, options.blend, ::onTileReceived)) {
                is CacheHit -> {
                    process(result.tile, featuresInRequest)
                    null
                }
                is CacheMiss -> {
                    // A miss creates a Placeholder only when the cache supplies a placeholder tile
                    // for it.
                    result.placeholder?.also { placeholder -> placeholders.add(Placeholder(tile, placeholder)) }
                    return@mapTo result.request
                }
            }
        }
        // placeholderMap is a LinkedHashMap, so it keeps this descending order, and
        // addPlaceholders merges placeholder features in that order.
        placeholders.sortDescending()
        placeholders.forEach { placeholderMap[it.desiredTile] = it }
        progress = LoadingDataTileCacheProgress(
            requests,
            token,
            result = processFeatures(featuresInRequest, placeholderMap, options),
            dataTime = null
        )
        return progress
    }

    private fun calculateOnScreenTiles(
        bounds: GeoBounds,
        zoomLevel: Int,
        tileProvider: ((GeoBounds, Int, IntRange, Size, TileScheme, (Int, Int, Int, Size) -> DataTile<Set<Feature>>) -> List<DataTile<Set<Feature>>>)?
    ): List<DataTile<Set<Feature>>> {
        // Tiles are adjusted down the zoom levels by 1 step if they are 512 tiles vs. the standard 256
        val zoom = calculateAdjustedZoomLevel(zoomLevel, tileSize) ?: return emptyList()
        // A custom tileProvider takes priority over the Mercator calculation; either way, tiles
        // that intersect none of the coverage bounds are dropped.
        return (calculateTiles(tileProvider, bounds, zoom, tileSize)
            ?: MercatorProjection.calculateTiles(bounds, zoom, tileSize.width.toInt(), tileScheme) { x, y, z, sz ->
                DataTile(x, y, z, sz, scheme = tileScheme)
            })
            .filter { tile -> coverage.any { it.intersects(MercatorProjection.convertToBounds(tile, tileScheme)) } }
    }

    /**
     * With 512 tiles, zoom 5 becomes 4 and zoom 0 stays 0 before the pyramid policy applies; a
     * null result means no tiles are fetched.
     */
    private fun calculateAdjustedZoomLevel(zoomLevel: Int, tileSize: Size) =
        pyramidPolicy.calculateEffectiveZoomLevel(
            if (tileSize == Tile.SIZE_512)
                (zoomLevel - 1).coerceAtLeast(0)
            else
                zoomLevel
        )

    private fun calculateTiles(
        tileProvider: ((GeoBounds, Int, IntRange, Size, TileScheme, (Int, Int, Int, Size) -> DataTile<Set<Feature>>) -> List<DataTile<Set<Feature>>>)?,
        bounds: GeoBounds,
        zoomLevel: Int,
        tileSize: Size
    ) = tileProvider?.invoke(bounds, zoomLevel, zoomRange, tileSize, tileScheme, { x, y, z, sz ->
        DataTile(x, y, z, sz, scheme = tileScheme)
    })?.mapNotNullTo(mutableSetOf()) { tile ->
        pyramidPolicy.calculateEffectiveZoomLevel(tile.z).let {
            // A tile is dropped when its level has no effective zoom, and is otherwise replaced by
            // its ancestor at that zoom; the set keeps siblings that share an ancestor to one
            // entry.
            when {
                it == null -> null
                it == tile.z -> tile
                else -> tile.findAncestor(it)
            }
        }
    }

    private fun process(tile: DataTile<Set<Feature>>, featuresInRequest: HashMap<Pair<String?, DataTime?>, Feature>) =
        tile.data.orEmpty().forEach { featuresInRequest.add(it) }

    private fun processFeatures(
        features: HashMap<Pair<String?, DataTime?>, Feature>,
        placeholderMap: Map<DataTile<Set<Feature>>, Placeholder>,
        options: FeatureFetchOptions
    ): Set<Feature> {
        // A preload still requests and caches the tiles but reports no features.
        if (options.preload) return emptySet()
        return addPlaceholders(features, placeholderMap).values.toHashSet()
    }

    private fun addPlaceholders(
        features: Map<Pair<String?, DataTime?>, Feature>,
        placeholderMap: Map<DataTile<Set<Feature>>, Placeholder>
    ): Map<Pair<String?, DataTime?>, Feature> =
        if (placeholderMap.isNotEmpty()) {
            // Copying keeps featuresInRequest free of placeholder features, which must disappear
            // once their tiles load.
            HashMap(features).also { map -> placeholderMap.values.flatMap { it.features }.forEach { map.add(it) } }
        } else {
            features
        }

    private suspend fun downloadTile(tile: DataTile<Set<Feature>>): DataTile<Set<Feature>> {
        // A null result from tileLoader marks the tile FAILED and raises no added event.
        val features = tileLoader(tile) ?: return tile.changeState(TileState.FAILED)
        val addedFeatures = mutableSetOf<Feature>()
        // Only features for which the MultiSet add returns true are reported as added.
        features.forEach { if (this.features.add(it)) addedFeatures.add(it) }
        if (addedFeatures.isNotEmpty()) addedSource.trigger(addedFeatures)
        return tile.changeData(features)
    }

    internal fun complete() {
        disposables.dispose()
        tileLimitSource.complete()
        addedSource.complete()
        removedSource.complete()
        cache.dispose()
    }
}

/**
 * Method to add features to map.
 * Determines if parent or child tile should be added to feature cache,
 * keeping the feature with the higher level of detail.
 */
internal fun MutableMap<Pair<String?, DataTime?>, Feature>.add(feature: Feature) {
    val key = Pair(feature.id, feature.time)
    if (this.containsKey(key)) {
        val oldFeature = this.getValue(key)
        // Strictly greater, so on a tie the feature already stored is kept and the first one added
        // wins.
        if (feature.levelOfDetail > oldFeature.levelOfDetail) {
            this[key] = feature
        }
    } else {
        this[key] = feature
    }
}
