/*
 * Implements expiration as a no-op for when it is disabled. The cache is never touched, iteration
 * stays zero, expireTime stays null, and feature sets are returned as given.
 */
package com.weather.pangea.source.feature

import com.weather.pangea.core.Cache
import com.weather.pangea.core.TriggerableEventSource
import com.weather.pangea.data.DataTile
import com.weather.pangea.data.Feature

import kotlinx.datetime.Instant

internal object DisabledFeatureExpirer: FeatureExpirer {
    override val iteration: Long = 0
    override val expireTime: Instant? = null

    override fun removeExpiredFromCache(
        cache: Cache<DataTile<Set<Feature>>, DataTile<Set<Feature>>>,
        removedSource: TriggerableEventSource<Set<Feature>>
    ): Boolean {
        // Reports that nothing was removed and never triggers removedSource.
        return false
    }

    override fun expireFeaturesIfExpireIsState(
        features: Set<Feature>,
        previousExpireTime: Instant?
    ): Set<Feature> = features
}
