/*
 * Holds administrative features in memory, one mutable set per administrative level, and serves
 * them to the choropleth pipeline by filtering them against tile bounds. Each add, remove or
 * change that actually alters a set bumps an iteration counter, fires added or removed events, and
 * then fires one changed event. fetch builds a request token from the tile bounds and that
 * counter, so a repeat request carrying an equal token returns null instead of filtering again.
 * The source is marked ready during construction, so fetch can be called without waiting for any
 * load.
 */
package com.weather.pangea.source.choropleth

import com.weather.pangea.core.ExperimentalPangeaApi
import com.weather.pangea.core.nextId
import com.weather.pangea.data.AdministrativeFeatures
import com.weather.pangea.data.AdministrativeFeaturesEvent
import com.weather.pangea.data.AdministrativeLevel
import com.weather.pangea.data.Feature
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.geography.MercatorProjection
import com.weather.pangea.source.FetchProgress
import com.weather.pangea.source.StaticProgress

@ExperimentalPangeaApi
class StaticChoroplethSource(
    features: AdministrativeFeatures = AdministrativeFeatures(),
    id: String = "static-choropleth-source".nextId()
) : ChoroplethSource(id) {

    /**
     * Counts content changes; it is part of the RequestToken, so after any mutation a fetch cannot
     * match a token issued before it.
     */
    private var iteration: Long = 0
    private var staticFeatureList: List<MutableSet<Feature>>

    init {
        staticFeatureList = features.toStaticFeatureList()
        // The features are already in memory, so the source is ready as soon as the initial sets
        // are built.
        markReady()
    }

    /**
     * Rebuilt into new lists on each read, so callers get a snapshot rather than the live
     * per-level sets.
     */
    override val features: AdministrativeFeatures
        get() = staticFeatureList.toAdministrativeFeatures()

    override fun fetch(
        bounds: GeoBounds,
        zoomLevel: Int,
        options: ChoroplethFetchOptions,
        callback: (FetchProgress<AdministrativeFeatures>) -> Unit
    ): FetchProgress<AdministrativeFeatures>? {
        // Bounds are taken one zoom level below the requested one and clamped at 0; for example,
        // zoom 5 uses level-4 tile bounds and zoom 0 stays at 0, so small view changes that map to
        // the same tile bounds give an equal token.
        val tileBounds = MercatorProjection
            .calculateTileBounds(bounds, (zoomLevel - 1).coerceAtLeast(0))
        val token = RequestToken(tileBounds, iteration)
        // An equal token means these bounds were already fetched at the current iteration, so null
        // reports that nothing new is available.
        if (options.token == token) {
            return null
        }

        // Per-level order is kept; only features whose bounds intersect the tile bounds (with
        // normalization) survive.
        val filteredStaticFeatureList = staticFeatureList.map { featureSet ->
            featureSet.filter { feature ->
                tileBounds.intersects(feature.bounds, normalize = true)
            }.toMutableSet()
        }

        val adminFeatures = filteredStaticFeatureList.toAdministrativeFeatures()

        return StaticProgress(token, adminFeatures)
    }

    fun add(feature: Feature, administrativeLevel: AdministrativeLevel) {
        // Set.add returns false for a duplicate, so re-adding a present feature fires no events
        // and leaves the iteration unchanged.
        if (staticFeatureList[administrativeLevel.ordinal].add(feature)) {
            iteration += 1
            addedSource.trigger(
                AdministrativeFeaturesEvent(
                    listOf(feature),
                    administrativeLevel
                )
            )
            changedSource.trigger(Unit)
        }
    }

    fun add(features: List<Feature>, administrativeLevel: AdministrativeLevel) {
        // Subtracting the present features makes the event report only new ones; for example,
        // adding [a, b] when a is already present fires one event with [b].
        val newFeatures = features - staticFeatureList[administrativeLevel.ordinal]
        if (newFeatures.isNotEmpty() && staticFeatureList[administrativeLevel.ordinal].addAll(newFeatures)) {
            iteration += 1
            addedSource.trigger(AdministrativeFeaturesEvent(newFeatures, administrativeLevel))
            changedSource.trigger(Unit)
        }
    }

    fun add(features: Set<Feature>, administrativeLevel: AdministrativeLevel) =
        add(features.toList(), administrativeLevel)

    fun remove(feature: Feature, administrativeLevel: AdministrativeLevel) {
        if (staticFeatureList[administrativeLevel.ordinal].remove(feature)) {
            iteration += 1
            removedSource.trigger(
                AdministrativeFeaturesEvent(
                    listOf(feature),
                    administrativeLevel
                )
            )
            changedSource.trigger(Unit)
        }
    }

    fun remove(features: List<Feature>, administrativeLevel: AdministrativeLevel) {
        // Only features currently present are collected, so the removed event never lists a
        // feature that was absent.
        val existingFeatures = features.filter { feature ->
            staticFeatureList[administrativeLevel.ordinal].contains(feature)
        }.toHashSet()

        if (existingFeatures.isNotEmpty() &&
            staticFeatureList[administrativeLevel.ordinal].removeAll(existingFeatures)
        ) {
            iteration += 1
            removedSource.trigger(AdministrativeFeaturesEvent(existingFeatures.toList(), administrativeLevel))
            changedSource.trigger(Unit)
        }
    }

    fun remove(features: Set<Feature>, administrativeLevel: AdministrativeLevel) =
        remove(features.toList(), administrativeLevel)

    fun change(features: AdministrativeFeatures) {
        if (this.features != features) {
            val newStaticFeatureList = features.toStaticFeatureList()
            // Diffs are computed before the swap because they need both the old and new sets; for
            // example, old level-1 {a, b} and new {b, c} give added {c} and removed {a}.
            val addedFeatureList = MutableList(staticFeatureList.size) { emptySet<Feature>() }
            val removedFeatureList = MutableList(staticFeatureList.size) { emptySet<Feature>() }
            for (index in newStaticFeatureList.indices) {
                addedFeatureList[index] = newStaticFeatureList[index] - staticFeatureList[index]
                removedFeatureList[index] = staticFeatureList[index] - newStaticFeatureList[index]
            }

            // State and iteration are updated before any event fires, so listeners that read
            // features or fetch see the new content.
            staticFeatureList = newStaticFeatureList
            iteration += 1

            // Index i of the diff lists maps to the level with ordinal i, matching the layout from
            // toStaticFeatureList.
            val administrativeLevels = AdministrativeLevel.values()

            for (index in addedFeatureList.indices) {
                if (addedFeatureList[index].isNotEmpty()) {
                    addedSource.trigger(
                        AdministrativeFeaturesEvent(
                            features = addedFeatureList[index].toList(),
                            level = administrativeLevels[index]
                        )
                    )
                }
            }
            for (index in removedFeatureList.indices) {
                if (removedFeatureList[index].isNotEmpty()) {
                    removedSource.trigger(
                        AdministrativeFeaturesEvent(
                            features = removedFeatureList[index].toList(),
                            level = administrativeLevels[index]
                        )
                    )
                }
            }
            // Fired once, after all per-level added and removed events.
            changedSource.trigger(Unit)
        }
    }

    /**
     * Routing through change emits removed events for every level that held features.
     */
    fun clear() = change(AdministrativeFeatures())

    // One mutable set per administrative level, indexed by the level's ordinal
    private fun AdministrativeFeatures.toStaticFeatureList(): List<MutableSet<Feature>> {
        return mutableListOf<MutableSet<Feature>>().apply {
            // Inserting at each ordinal in turn requires LEVEL_0 to LEVEL_4 to have ordinals 0 to
            // 4 in order; otherwise an insert index would be out of range.
            add(AdministrativeLevel.LEVEL_0.ordinal, level0.toMutableSet())
            add(AdministrativeLevel.LEVEL_1.ordinal, level1.toMutableSet())
            add(AdministrativeLevel.LEVEL_2.ordinal, level2.toMutableSet())
            add(AdministrativeLevel.LEVEL_3.ordinal, level3.toMutableSet())
            add(AdministrativeLevel.LEVEL_4.ordinal, level4.toMutableSet())
        }
    }

    /**
     * Inverse of toStaticFeatureList, copying each level's set into a list in the
     * AdministrativeFeatures constructor order.
     */
    private fun List<Set<Feature>>.toAdministrativeFeatures() = AdministrativeFeatures(
        this[AdministrativeLevel.LEVEL_0.ordinal].toList(),
        this[AdministrativeLevel.LEVEL_1.ordinal].toList(),
        this[AdministrativeLevel.LEVEL_2.ordinal].toList(),
        this[AdministrativeLevel.LEVEL_3.ordinal].toList(),
        this[AdministrativeLevel.LEVEL_4.ordinal].toList()
    )
}
