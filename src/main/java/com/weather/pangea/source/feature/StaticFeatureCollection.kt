/*
 * Keeps an in-memory set of features, announces every real change to it, and answers queries for
 * the features near given bounds. Each add, remove, replace or clear that changes the set fires
 * added or removed with the affected features and then calls triggerChange. triggerChange
 * increments the iteration counter and fires changed. fetch pairs that counter with the bounds it
 * computes into a token. A caller that passes back its previous token gets null when neither the
 * set nor those bounds have changed. complete ends all three event streams.
 */
package com.weather.pangea.source.feature

import com.weather.pangea.core.EventSource
import com.weather.pangea.core.createEventSource
import com.weather.pangea.data.Feature
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.geography.MercatorProjection
import com.weather.pangea.source.FetchProgress
import com.weather.pangea.source.StaticProgress

internal class StaticFeatureCollection {

    // Identifies the fetched bounds and the collection state, so unchanged fetches can be skipped.
    private data class RequestToken(private val bounds: GeoBounds, private val iteration: Long)

    /**
     * Incremented only by triggerChange, so any fetch after a change builds a new token, even for
     * the same bounds.
     */
    private var iteration = 0L

    private val changedSource = createEventSource<Unit>()
    private val addedSource = createEventSource<Set<Feature>>()
    private val removedSource = createEventSource<Set<Feature>>()

    /**
     * Callers get the sources typed as EventSource; only this class triggers or completes them.
     */
    internal val changed get() = changedSource as EventSource<Unit>
    internal val added get() = addedSource as EventSource<Set<Feature>>
    internal val removed get() = removedSource as EventSource<Set<Feature>>

    private val featureSet = hashSetOf<Feature>()

    /**
     * toList returns a new list, so callers cannot change featureSet through it.
     */
    val features get() = featureSet.toList()
    internal val featureCount get() = featureSet.size

    internal operator fun plusAssign(feature: Feature) {
        if (featureSet.add(feature)) {
            addedSource.trigger(setOf(feature))
            triggerChange()
        }
    }

    internal operator fun plusAssign(features: Iterable<Feature>) {
        // The result keeps duplicates from the input, but addAll and toSet collapse them, so the
        // added event lists each new feature once.
        val setToAdd = features - featureSet
        if (setToAdd.isNotEmpty()) {
            featureSet.addAll(setToAdd)
            addedSource.trigger(setToAdd.toSet())
            triggerChange()
        }
    }

    internal operator fun minusAssign(feature: Feature) {
        if (featureSet.remove(feature)) {
            removedSource.trigger(setOf(feature))
            triggerChange()
        }
    }

    internal operator fun minusAssign(features: Iterable<Feature>) {
        // Only features already in the set are collected, so the removed event never names a
        // feature that was absent.
        val setToRemove = hashSetOf<Feature>()
        for (feature in features) {
            if (featureSet.contains(feature)) {
                setToRemove.add(feature)
            }
        }
        if (setToRemove.isNotEmpty()) {
            featureSet.removeAll(setToRemove)
            removedSource.trigger(setToRemove.toSet())
            triggerChange()
        }
    }

    internal fun change(features: Set<Feature>) {
        // Both differences are computed before featureSet is replaced. For example, with {A,B}
        // held and {B,C} passed, A is reported removed, C added, and changed fires once.
        val currentFeatures = featureSet - features
        val newFeatures = features - featureSet

        featureSet.clear()
        featureSet.addAll(features)

        if (currentFeatures.isNotEmpty()) {
            removedSource.trigger(currentFeatures)
        }
        if (newFeatures.isNotEmpty()) {
            addedSource.trigger(newFeatures)
        }
        if (currentFeatures.isNotEmpty() || newFeatures.isNotEmpty()) {
            triggerChange()
        }
    }

    internal fun clear() {
        // The copy is needed because the removed event carries the features after featureSet has
        // been cleared.
        val currentFeatures = featureSet.toHashSet()

        if (currentFeatures.isNotEmpty()) {
            featureSet.clear()
            removedSource.trigger(currentFeatures)
            triggerChange()
        }
    }

    private fun triggerChange() {
        iteration ++
        changedSource.trigger(Unit)
    }

    internal fun fetch(
        bounds: GeoBounds,
        zoomLevel: Int,
        previousToken: Any?
    ): FetchProgress<Set<Feature>>? {

        // Uses one zoom level lower, never below 0; zoom 5 uses level 4, and zoom 0 or 1 both use
        // 0.
        val effectiveZoomLevel = (zoomLevel - 1).coerceAtLeast(0)

        val extendedBounds = MercatorProjection.calculateTileBounds(bounds, effectiveZoomLevel)
        val token = RequestToken(extendedBounds, iteration)

        // RequestToken is a data class, so equal bounds and equal iteration mean equal tokens.
        if (previousToken == token) {
            return null
        }

        val fs = featureSet.asSequence()
            .filter {
                extendedBounds.intersects(it.bounds, true)
            }
            .toHashSet()

        return StaticProgress(token, fs)
    }

    internal fun complete() {
        addedSource.complete()
        removedSource.complete()
        changedSource.complete()
    }
}
