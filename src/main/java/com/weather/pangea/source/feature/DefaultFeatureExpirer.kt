/*
 * Expires features by current time. removeExpiredFromCache stamps expireTime, strips expired
 * features from every cached tile, writes back only the changed tiles and fires one removal event
 * for them all. expireFeaturesIfExpireIsState then filters other feature sets against that same
 * stamp.
 */
package com.weather.pangea.source.feature

import com.weather.pangea.core.Cache
import com.weather.pangea.core.TriggerableEventSource
import com.weather.pangea.data.DataTile
import com.weather.pangea.data.Feature
import com.weather.pangea.time.currentTime

import kotlinx.datetime.Instant

internal class DefaultFeatureExpirer : FeatureExpirer {
    /**
     * Counts only passes that removed at least one feature.
     */
    override var iteration: Long = 0
        private set
    override var expireTime: Instant? = null
        private set


    override fun removeExpiredFromCache(
        cache: Cache<DataTile<Set<Feature>>, DataTile<Set<Feature>>>,
        removedSource: TriggerableEventSource<Set<Feature>>
    ): Boolean {
        var changeAdded = false

        // Set before scanning, so every tile is judged against one instant; it updates even when
        // nothing expires.
        expireTime = currentTime

        val expiredFeaturesEvent = HashSet<Feature>()

        // expireFeatures returns null for tiles that lost nothing, so only shrunken tiles get a
        // replacement entry.
        val newTiles = cache.entries.asSequence()
            .mapNotNull {
                it.value.expireFeatures(expireTime, expiredFeaturesEvent)?.run {
                    it.key to this
                }
            }.toMap(HashMap())

        if (expiredFeaturesEvent.isNotEmpty()) {
            changeAdded = true
            cache.add(newTiles)
            removedSource.trigger(expiredFeaturesEvent)
            iteration++
        }

        return changeAdded
    }

    override fun expireFeaturesIfExpireIsState(
        features: Set<Feature>,
        previousExpireTime: Instant?
    ): Set<Feature> =
        if (previousExpireTime == expireTime) {
            // A matching stamp means the set was already filtered at this time. For example, both
            // being null returns the set unchanged.
            features
        } else {
            features.filterTo(HashSet()) { !it.expires.isExpiredBy(expireTime) }
        }

}
