package com.weather.pangea.source.particle

import com.weather.pangea.core.EventSource
import com.weather.pangea.core.merge
import com.weather.pangea.source.Source
import kotlin.Unit
import kotlinx.datetime.Instant

/**
 * A particle source that combines one or more [Source] instances.
 *
 * [ready] is triggered once all nested sources are ready, and [changed] is triggered
 * whenever any nested source has changed while all nested sources are ready.
 *
 * @property innerSources A list of sources that contribute to the particle source.
 */
sealed class ParticleSource(private val innerSources: List<Source>) {
    /**
     * Triggered when a nested source becomes ready and all nested sources are ready.
     */
    val ready: EventSource<Unit> = merge(
        *innerSources.map { it.ready }.toTypedArray()
    ).filter { isReady() }

    /**
     * Triggered when any nested source has changed while all nested sources are ready.
     */
    val changed: EventSource<Unit> = merge(
        *innerSources.map { it.changed }.toTypedArray()
    ).filter { isReady() }

    /**
     * Returns `true` if all nested sources are ready.
     */
    fun isReady(): Boolean = innerSources.all { it.isReady }

    /**
     * Finds a particle tileset for the given [time].
     *
     * @param time time to find a tileset for.
     * @return the resolved particle tileset or null if one wasn't found.
     */
    abstract fun findTileset(time: Instant): Any?
}
