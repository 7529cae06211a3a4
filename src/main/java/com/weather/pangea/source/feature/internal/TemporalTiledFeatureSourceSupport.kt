package com.weather.pangea.source.feature.internal

import com.weather.pangea.data.DataTime
import com.weather.pangea.data.DataTimeInstant
import com.weather.pangea.data.Feature
import com.weather.pangea.data.Validity
import kotlinx.datetime.Instant
import com.weather.pangea.core.ComparableRange
import com.weather.pangea.core.CompositeDisposable
import com.weather.pangea.core.EventSource
import com.weather.pangea.core.ExperimentalPangeaApi
import com.weather.pangea.core.InternalPangeaApi
import com.weather.pangea.core.MultiSet
import com.weather.pangea.core.PropertyDelegates
import com.weather.pangea.core.Size
import com.weather.pangea.core.Tile
import com.weather.pangea.core.createEventSource
import com.weather.pangea.core.event
import com.weather.pangea.data.DataTile
import com.weather.pangea.data.FeatureOptions
import com.weather.pangea.data.Temporal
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
import com.weather.pangea.source.OfflineUnit
import com.weather.pangea.source.PyramidPolicy
import com.weather.pangea.source.TiledOfflineUnit
import com.weather.pangea.source.Tileset
import com.weather.pangea.source.feature.FeatureExpirer
import com.weather.pangea.source.feature.FeatureFetchOptions
import com.weather.pangea.source.feature.FeatureTimeMode
import com.weather.pangea.source.feature.isExpiredBy
import com.weather.pangea.time.TimeSpan
import com.weather.pangea.time.timeSpanFrom
import kotlinx.coroutines.CoroutineScope

/**
 * Filters out features that are invalid because [kotlinx.datetime.Instant] exceeds their validity.
 * If a [Validity] override is provided, then all validities in the feature data is ignored.
 * If [validationTime] is null, then no validity checks will occur, therefore this sequence is returned unfiltered.
 * When a [Validity] override is provided, only features with a [DataTimeInstant] data time will be considered
 * for validation.
 *
 * @receiver the feature sequence to be filtered.
 * @param validationTime the instant which the features must be valid in order to not be filtered.
 * @param validityOverride the validity to be used for validations instead of what is in the feature data.
 * @return the filtered sequence
 */
internal fun Sequence<Feature>.validateFeatures(
    validationTime: Instant?,
    validityOverride: Validity?
): Sequence<Feature> = when {
    // With no validation time, the same sequence is returned without any filtering.
    validationTime == null -> this
    validityOverride == null -> this.filterNot {
        // Only an explicit false drops a feature; features with a null time are kept.
        it.time?.validate(validationTime) == false
    }
    else -> this.filterNot {
        // With an override, features whose time is not a DataTimeInstant are always kept, because
        // the check below returns false for them.
        validateFeatureWithOverride(validationTime, validityOverride, it)
    }
}

/**
 * Returns true when the feature should be dropped: its own instant, paired with the override
 * validity, fails validation at the given instant.
 */
private fun validateFeatureWithOverride(
    instant: Instant,
    validity: Validity?,
    feature: Feature
) = (feature.time as? DataTimeInstant)?.let { !DataTimeInstant(it.instant, validity ?: it.validity).validate(instant) } ?: false

/**
 * Method to add features to map.
 * Determines if parent or child tile should be added to feature cache,
 * if the parent and child tile have the same id, but different levels of detail,
 * the tile with the higher level of detail (child tile) is added.
 */
internal fun MutableMap<Pair<String?, DataTime?>, Feature>.add(feature: Feature) {
    val key = Pair(feature.id, feature.time)
    if (this.containsKey(key)) {
        val oldFeature = this.getValue(key)
        if (feature.levelOfDetail > oldFeature.levelOfDetail) {
            // Strictly greater, so on a tie the feature already stored is kept.
            this[key] = feature
        }
    } else {
        this[key] = feature
    }
}

/**
 * Common logic for feature sources that are both temporal and tiled.
 */
@InternalPangeaApi
class TemporalTiledFeatureSourceSupport(
    val declutterEnabled: Boolean,
    val validityPrecision: TimeSpan,
    keyZoomLevels: List<Int>?,
    zoomRange: IntRange?,
    tileLimit: Int,
    private val temporal: Temporal,
    private val validityOverride: Validity?,
    var tileSize: Size,
    scope: CoroutineScope,
    private val tileLoader: suspend (DataTile<Set<Feature>>, FeatureOptions.(Map<String, Any?>, Map<String, Any?>) -> Boolean) -> Set<Feature>?
) {
    private companion object {
        /**
         * With decluttering off, every request maps to this single world tile, whatever the bounds
         * or zoom.
         */
        private val NON_DECLUTTERING_TILES = listOf(Tile(0, 0, 0, Tile.SIZE_512))
    }

    private val pyramidPolicy = PyramidPolicy(keyZoomLevels, zoomRange)

    var timeMode: FeatureTimeMode = FeatureTimeMode.TIMED

    private val tileLimitSource = createEventSource<Int>()

    /**
     * Valid values are any positive count or -1; zero and other negatives throw. Changes reach the
     * cache through the subscription in init.
     */
    var tileLimit: Int by event(tileLimitSource, tileLimit) { newValue ->
        require(newValue > 0 || newValue == -1) { "$newValue is invalid tileLimit" }
    }

    private val addedSource = createEventSource<Set<Feature>>()

    private val removedSource = createEventSource<Set<Feature>>()

    private val features = MultiSet<Feature>()

    var coverage: List<GeoBounds> = listOf(GeoBounds.WORLD)

    private var expirer: FeatureExpirer = FeatureExpirer.disabled()

    var featureExpiringEnabled: Boolean by PropertyDelegates.onChanged(false) { newValue ->
        expirer = if (newValue) {
            FeatureExpirer.enabled()
        } else {
            FeatureExpirer.disabled()
        }
    }

    // Used to download and cache tile data
    private val cache = LoadingDataTileCache<Set<Feature>>(scope, tileLimit, TileScheme.WMTS, this::downloadTile)

    private val disposables = CompositeDisposable()

    init {
        disposables += tileLimitChanged.subscribe {
            cache.tileLimit = it
        }
        disposables += cache.removed.subscribe { args ->
            val removed = args.asSequence().flatMap {
                it.value.data.orEmpty().asSequence()
            }.filter(features::remove).toHashSet()
            if (removed.isNotEmpty()) {
                removedSource.trigger(removed)
            }
        }
    }

    val keyZoomLevels: List<Int>
        get() = pyramidPolicy.keyZoomLevels

    val zoomRange: IntRange
        get() = pyramidPolicy.zoomRange

    val tileLimitChanged: EventSource<Int>
        get() = tileLimitSource

    val added: EventSource<Set<Feature>>
        get() = addedSource

    val removed: EventSource<Set<Feature>>
        get() = removedSource

    val featureCount: Int
        get() = features.size

    /**
     * This counts cache entries across all times, not on-screen tiles.
     */
    val tileCount: Int
        get() = cache.cache.size

    var tileScheme: TileScheme
        get() = cache.scheme
        set(value) {
            cache.scheme = value
        }

    fun changePyramidPolicy(newPolicy: List<Int>): Boolean {
        return pyramidPolicy.changePolicy(newPolicy)
    }

    internal fun removeExpiredFromCache(): Boolean {
        return expirer.removeExpiredFromCache(cache.cache, removedSource)
    }

    fun cleanupUnusedTimesFromCache() {
        // Cached tiles whose time appears in no sequence are dropped.
        cache.cleanupCache(temporal.sequences.flatMapTo(HashSet()) { it.times })
    }

    fun fetch(
        bounds: GeoBounds,
        zoomLevel: Int,
        time: Instant,
        options: FeatureFetchOptions,
        callback: ((FetchProgress<Set<Feature>>) -> Unit)?
    ): FetchProgress<Set<Feature>>? {
        // Round the time to the validity precision
        val roundedTime = roundTo(time, validityPrecision)
        // Calculate and retrieve the usable DataTimes for this request
        val times = findTimes(roundedTime, time)
        // Calculate the time of the response
        val responseTime = calculateResponseTime(times, roundedTime)
        // Calculate the range of DataTiles to be requested from the cache
        val tiles = calculateDataTiles(bounds, zoomLevel, times, options.tileProvider)

        // Calculate the correct dedupe behavior
        val dedupe = if (timeMode == FeatureTimeMode.RANGED) {
            options.dedupe
        } else {
            // Dedupe all features for all other modes
            true
        }

        val token = RequestToken(tiles, responseTime, expirer.iteration, dedupe, options.blend, options.preload)
        // Returning null means the request matches the caller's last one in tiles, response time,
        // expirer iteration, dedupe, blend and preload. The caller keeps its previous result. A
        // change in the expirer iteration alone forces a new result.
        if (options.token == token) return null

        // If nothing to retrieve, skip the cache process
        if (tiles.isEmpty()) {
            return NoDataProgress(token, emptySet(), responseTime)
        }

        // Store the features in this response in a map ensuring
        // distinction based on the feature ID and the DataTime it came from
        val response = HashMap<Pair<String?, DataTime?>, Feature>()

        // Create placeholders based on requests that do not find a cache entry within the cache
        val placeholders = mutableListOf<Placeholder>()

        // Placeholders keyed by the tile they stand in for, in insertion order
        val placeholderCache = linkedMapOf<DataTile<Set<Feature>>, Placeholder>()

        // In mixed mode the time of the first DataTime is used instead of the rounded time
        val validationTime = if (timeMode == FeatureTimeMode.MIXED) (times.firstOrNull() as DataTimeInstant).instant else roundedTime
        // Only RANGED mode validates tile features against the rounded time; other modes pass null
        // to validateFeatures.
        val dedupeTime = if (timeMode == FeatureTimeMode.RANGED) roundedTime else null

        // Define the lambda that will be responsible for processing our tiles once fetched
        lateinit var progress: LoadingDataTileCacheProgress<Set<Feature>>
        // This lambda reads progress, which is assigned just before fetch returns, so it relies on
        // tiles finishing loading after that point.
        val onLoaded: (DataTile<Set<Feature>>, DataTile<Set<Feature>>) -> Unit = { _, tile ->
            // Drop the placeholder once its tile has loaded
            if (tile.state == TileState.LOADED) placeholderCache.remove(tile)

            // Process this tile's features and update the final result
            process(tile, response, dedupeTime)
            val features = processFeatures(response, placeholderCache, options, validationTime)
            progress.result = features

            // Invoke the optional callback
            callback?.invoke(progress)
        }

        // Retrieve the result from the cache
        val tileRequests = ArrayList<LoadingDataTileCache.TileRequest?>(tiles.size).also { list ->
            tiles.forEach { tile ->
                // Check to see if the tile exists within the cache
                when (val result = cache.findTile(tile, options.blend, onLoaded)) {
                    // Immediate result for the tile exists within the cache
                    is CacheHit -> {
                        process(result.tile, response, dedupeTime)
                        // Null keeps tileRequests index-aligned with tiles; a cache hit needs no
                        // request.
                        list += null
                    }
                    // No immediate result for the tile exists within the cache
                    is CacheMiss -> {
                        result.placeholder?.let { placeholder ->
                            placeholders += Placeholder(tile, placeholder, dedupeTime, validityOverride)
                        }
                        list += result.request
                    }
                }
            }
        }

        // Sort the placeholders and key them by their desired tile; later entries replace earlier ones
        placeholders.sortDescending()
        // After the descending sort, the placeholder that sorts lowest is inserted last and so
        // wins for each desired tile.
        placeholders.forEach {
            placeholderCache[it.desiredTile] = it
        }

        // Generate the final feature output collection
        progress = LoadingDataTileCacheProgress(
            tileRequests,
            token,
            processFeatures(response, placeholderCache, options, validationTime),
            responseTime
        )
        return progress
    }

    private fun calculateResponseTime(dataTimes: List<DataTime>, roundedTime: Instant): DataTime? {
        return when {
            timeMode == FeatureTimeMode.RANGED && dataTimes.isNotEmpty() -> {
                // RANGED responses carry the rounded time with the sequence validity rather than
                // any found DataTime. With no times, the else branch yields null.
                DataTimeInstant(roundedTime, temporal.validity)
            }
            else -> {
                dataTimes.firstOrNull()
            }
        }
    }

    private fun findTimes(roundedTime: Instant, time: Instant): List<DataTime> {
        return if (timeMode == FeatureTimeMode.RANGED) {
            // RANGED looks up by the rounded time; other modes look up the closest time to the
            // unrounded one.
            temporal.currentSequence?.findAllValid(roundedTime) ?: emptyList()
        } else {
            temporal.currentSequence?.findClosest(time)?.let(::listOf) ?: emptyList()
        }
    }

    private fun calculateDataTiles(
        bounds: GeoBounds,
        zoomLevel: Int,
        dataTimes: List<DataTime>,
        tileProvider: ((GeoBounds, Int, IntRange, Size, TileScheme, (Int, Int, Int, Size) -> DataTile<Set<Feature>>) -> List<DataTile<Set<Feature>>>)?
    ): List<DataTile<Set<Feature>>> {
        val tiles = calculateOnScreenTiles(bounds, zoomLevel, tileProvider)
        return mutableListOf<DataTile<Set<Feature>>>().apply {
            // Every on-screen tile is repeated per DataTime, e.g. 4 tiles × 3 times gives 12
            // requests.
            dataTimes.forEach { time ->
                this += tiles.map { tile ->
                    DataTile(tile.x, tile.y, tile.z, tile.size, time)
                }
            }
        }
    }

    private fun calculateOnScreenTiles(
        bounds: GeoBounds,
        zoomLevel: Int,
        tileProvider: ((GeoBounds, Int, IntRange, Size, TileScheme, (Int, Int, Int, Size) -> DataTile<Set<Feature>>) -> List<DataTile<Set<Feature>>>)?,
        tileSize: Size = this.tileSize
    ): Collection<Tile> {
        // The early branch skips the coverage filter entirely.
        return if (!declutterEnabled) NON_DECLUTTERING_TILES else {
            // A zoom outside the pyramid policy yields no tiles, which fetch answers with
            // NoDataProgress.
            val adjustedZoomLevel = calculateAdjustedZoomLevel(zoomLevel, tileSize) ?: return emptyList()

            // Calculate all the relevant on screen tiles
            (tileProvider?.let {
                calculateTiles(it, bounds, adjustedZoomLevel, tileSize)
            } ?: MercatorProjection.calculateTiles(bounds, adjustedZoomLevel, tileSize.width.toInt()))
                .filter { tile ->
                    coverage.any { it.intersects(MercatorProjection.convertToBounds(tile)) }
                }
        }
    }

    private fun calculateAdjustedZoomLevel(zoomLevel: Int, tileSize: Size): Int? {
        // Adjust the zoom level to ensure it is within the map size limits
        return zoomLevel.run {
            // 512 tile size is indicative of a HiDpi assisted screen AND on higher dpi screens the
            // actual ZOOM LEVEL will be +1 greater. One could calculate by
            // ZOOM_LEVEL + ln(dpi)/ln(2). Depending on the dpi of the device, we can get 3, 4+. Factor this in
            takeIf {
                // For 512 tiles the zoom drops by one, e.g. zoom 5 becomes 4; zoom 0 stays 0.
                tileSize == Tile.SIZE_512
            }?.let {
                (this - 1).coerceAtLeast(0)
            } ?: this
        }.let(pyramidPolicy::calculateEffectiveZoomLevel)
    }

    private fun calculateTiles(
        tileProvider: (GeoBounds, Int, IntRange, Size, TileScheme, (Int, Int, Int, Size) -> DataTile<Set<Feature>>) -> List<DataTile<Set<Feature>>>,
        bounds: GeoBounds,
        zoomLevel: Int,
        tileSize: Size
    ): Collection<DataTile<Set<Feature>>> {
        return tileProvider(
            bounds,
            zoomLevel,
            zoomRange,
            tileSize,
            TileScheme.WMTS
        ) { x, y, z, size ->
            DataTile(x, y, z, size)
        }.mapNotNullTo(LinkedHashSet()) { tile ->
            // Adjust the zoom level to ensure it is within the map size limits
            val adjustedZoomLevel = pyramidPolicy.calculateEffectiveZoomLevel(tile.z)
            // Use the ancestor at the adjusted level, or the tile itself if the level is unchanged
            adjustedZoomLevel?.let {
                // Tiles whose zoom falls outside the policy are dropped. The LinkedHashSet merges
                // children that share an ancestor, e.g. four z6 tiles with one z5 parent become
                // one entry.
                if (it != tile.z) tile.findAncestor(it) else tile
            }
        }
    }

    private fun roundTo(instant: Instant, timeSpan: TimeSpan): Instant {
        return if (timeSpan != TimeSpan.ZERO) {
            // Make sure time is within normalized range given timespan.  i.e. 13:00 with 06:00 timespan becomes 12:00
            Instant.fromEpochMilliseconds((instant.toEpochMilliseconds() / timeSpan.inWholeMilliseconds) * timeSpan.inWholeMilliseconds)
        } else {
            instant
        }
    }

    /**
     * Validate the features of the tile and add them to the request map, keyed by
     * feature ID and DataTime.
     */
    private fun process(tile: DataTile<Set<Feature>>, featuresInRequest: MutableMap<Pair<String?, DataTime?>, Feature>, validationTime: Instant?) {
        tile.data
            ?.asSequence()
            ?.validateFeatures(validationTime, validityOverride)
            ?.forEach(featuresInRequest::add)
    }

    private fun processFeatures(
        features: Map<Pair<String?, DataTime?>, Feature>,
        placeholders: Map<DataTile<Set<Feature>>, Placeholder>,
        options: FeatureFetchOptions,
        dedupeTime: Instant
    ): Set<Feature> {
        // Preloading still fills the cache, but callers always receive an empty set.
        if (options.preload) return emptySet()

        val withPlaceholders = addPlaceholders(features, placeholders).values.toHashSet()

        return when (timeMode) {
            FeatureTimeMode.TIMED -> {
                withPlaceholders
            }
            FeatureTimeMode.MIXED, FeatureTimeMode.RANGED -> {
                // MIXED always dedupes; RANGED dedupes only when the fetch options ask for it;
                // TIMED never does.
                if (timeMode == FeatureTimeMode.MIXED || options.dedupe) {
                    withPlaceholders.dedupe(dedupeTime)
                } else {
                    withPlaceholders
                }
            }
        }
    }

    private fun addPlaceholders(
        features: Map<Pair<String?, DataTime?>, Feature>,
        placeholders: Map<DataTile<Set<Feature>>, Placeholder>
    ): Map<Pair<String?, DataTime?>, Feature> {
        return if (placeholders.isNotEmpty()) {
            // A copy, so placeholder features never enter the response map that later tile loads
            // keep adding to.
            HashMap(features).apply {
                placeholders.values.asSequence().flatMap(Placeholder::features).forEach { featureToAdd ->
                    add(featureToAdd)
                }
            }
        } else {
            features
        }
    }

    /**
     * Limits features sharing an ID to a single one.
     * Of each group of features with the same ID, only the one whose time has the
     * smallest span from the given time is kept.
     */
    private fun HashSet<Feature>.dedupe(time: Instant): Set<Feature> {
        val uniqueFeatures = HashSet<Feature>()
        // Filter down to the features with a time
        this.filterNot {
            // Features without a time are never deduped and always pass through.
            it.time == null
        }.groupBy { feature ->
            feature.id
        }.filterValues {
            // Only find duplicates IDs
            it.size > 1
        }.values.forEach { features ->
            // Mark all duplicates for removal
            uniqueFeatures += features
            // Find the feature with the smallest time span from the given time
            val feature = features.asSequence().minBy {
                // Example: ID A at 10:00 and 12:00 with time 11:30 keeps the 12:00 feature. The
                // cast requires every timed feature to carry a DataTimeInstant.
                timeSpanFrom(time, (it.time as DataTimeInstant).instant)
            }
            // Don't use remove all since the elements can have the same ID
            uniqueFeatures -= feature
        }
        // Remove all the undesired duplicates
        removeAll(uniqueFeatures)
        return this
    }

    private suspend fun downloadTile(tile: DataTile<Set<Feature>>): DataTile<Set<Feature>> {
        // If the feature has expired by the time it arrives from the store then do not even use it
        val expireTime = expirer.expireTime

        val validity = temporal.validity
        val levelOfDetail = tile.z.toDouble()
        // Download the tile data using addSunCustomizations
        val features = this.tileLoader(
            tile
        ) { feature: Map<String, Any?>, properties: Map<String, Any?> ->
            addSunCustomizations(this, feature, properties, expireTime, validity, levelOfDetail)
        }
            ?.let { expirer.expireFeaturesIfExpireIsState(it, expireTime) }
            ?.apply {
                // Find only the unique features to stop displaying duplicates
                val newFeatures = this.filterTo(LinkedHashSet(), this@TemporalTiledFeatureSourceSupport.features::add)
                // Notify listeners of the newly added features
                if (newFeatures.isNotEmpty()) {
                    addedSource.trigger(newFeatures)
                }
            }

        // Null from the loader marks the tile FAILED; an empty set still counts as loaded data.
        return if (features == null) {
            tile.changeState(TileState.FAILED)
        } else {
            tile.changeData(features)
        }
    }

    private fun addSunCustomizations(
        featureOptions: FeatureOptions,
        feature: Map<String, Any?>,
        properties: Map<String, Any?>,
        expireTime: Instant?,
        productValidity: Validity,
        levelOfDetail: Double
    ): Boolean {
        // Calculate the "expires" for this feature
        featureOptions.expires = (properties["expireTimeUTC"] as? Number)?.toLong()?.let { expireTimeUTC ->
            Instant.fromEpochSeconds(expireTimeUTC)
        }
        if (featureOptions.expires.isExpiredBy(expireTime)) {
            // Reject this feature and don't handle its properties since it has already expired
            return false
        }

        // Handle the feature time and its validity
        val forecastTime = (properties["forecastTime"] as? Number)?.toLong()?.let {
            Instant.fromEpochMilliseconds(it)
        }
        val validTime = (properties["validTime"] as? Number)?.toLong()?.let {
            Instant.fromEpochMilliseconds(it)
        }
        val validity = (properties["validity"] as? Number)?.toLong()?.let {
            // A per-feature validity in milliseconds replaces the product validity.
            Validity(TimeSpan(milliseconds = it), TimeSpan.ZERO)
        } ?: productValidity
        featureOptions.time = when {
            // forecastTime takes precedence, with validTime passed along; validTime alone becomes
            // the instant.
            forecastTime != null -> DataTimeInstant(forecastTime, validity, validTime)
            validTime != null -> DataTimeInstant(validTime, validity)
            else -> null
        }

        // Handle any declutter weight and the levelOfDetail
        featureOptions.weight = (properties["declutterWeight"] as? Number)?.toDouble() ?: 0.0
        // Point geometries never get a level of detail, so they are not limited by zoom.
        if ((feature.getValue("geometry") as Map<*, *>)["type"].let { it != "Point" && it != "MultiPoint" }) {
            featureOptions.levelOfDetail = levelOfDetail
        }

        return true
    }

    @ExperimentalPangeaApi
    internal fun calculateOfflineUnits(bounds: GeoBounds, zoomLevels: List<Int>, times: ComparableRange<Instant>, template: (DataTime) -> String?): List<OfflineUnit> {
        return temporal.currentSequence?.findTimesFor(times)?.let { dataTimes: List<DataTime> ->
            val adjustedZoomLevels = if (declutterEnabled) {
                zoomLevels.mapNotNullTo(HashSet()) {
                    // Offline units use 256 tiles, so the 512 zoom reduction never applies here.
                    // The set removes duplicate zooms but does not keep their order.
                    calculateAdjustedZoomLevel(it, Tile.SIZE_256)
                }.toList()
            } else {
                // With decluttering off, offline data is only the single zoom-0 tile, matching
                // fetch.
                listOf(0)
            }
            dataTimes.mapNotNull { dataTime ->
                val url = template(dataTime)
                if (url != null) {
                    TiledOfflineUnit(
                        Tileset(
                            zoomRange,
                            listOf(url),
                            Tile.SIZE_256,
                            TileScheme.WMTS,
                            coverage.first(),
                            dataTime
                        ),
                        adjustedZoomLevels,
                        bounds
                    )
                } else {
                    null
                }
            }
        } ?: emptyList()
    }

    fun complete() {
        // Subscriptions are disposed first, so cache removals during cache.dispose no longer
        // trigger the completed removed source.
        disposables.dispose()
        tileLimitSource.complete()
        addedSource.complete()
        removedSource.complete()
        cache.dispose()
    }
}
