package com.weather.pangea.source.feature

import com.weather.pangea.core.Cache
import com.weather.pangea.core.TriggerableEventSource
import com.weather.pangea.data.DataTile
import com.weather.pangea.data.Feature

import kotlinx.datetime.Instant

internal interface FeatureExpirer {

    /**
     * The disabled expirer is one shared object, while enabled returns a fresh instance because it
     * holds state.
     */
    companion object {
        internal fun disabled(): FeatureExpirer = DisabledFeatureExpirer
        internal fun enabled(): FeatureExpirer = DefaultFeatureExpirer()
    }

    /**
     * Counts sweeps that removed features, so a changed value signals the cache contents changed.
     */
    val iteration: Long

    val expireTime: Instant?

    /**
     * Removes all expired features from the cache.
     * If in cache features are removed a true will be returned.
     * If no features are removed a false will be returned.
     *
     * @param cache The cache to evaluate
     */
    fun removeExpiredFromCache(
        cache: Cache<DataTile<Set<Feature>>, DataTile<Set<Feature>>>,
        removedSource: TriggerableEventSource<Set<Feature>>
    ): Boolean

    /**
     * Returns features unchanged when previousExpireTime equals expireTime. Otherwise it drops
     * those expired by expireTime.
     */
    fun expireFeaturesIfExpireIsState(features: Set<Feature>, previousExpireTime: Instant?): Set<Feature>
}
