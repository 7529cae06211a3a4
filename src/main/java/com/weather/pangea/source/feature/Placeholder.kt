/*
 * Pairs a desired tile with the features of a fallback tile that overlap the desired tile's
 * Mercator bounds, and orders these pairs by the fallback tile's zoom.
 */
package com.weather.pangea.source.feature

import com.weather.pangea.data.DataTile
import com.weather.pangea.data.Feature
import com.weather.pangea.geography.MercatorProjection

internal class Placeholder(
    internal val desiredTile: DataTile<Set<Feature>>,
    private val placeholderTile: DataTile<Set<Feature>>,
) : Comparable<Placeholder> {
    /**
     * Computed once at construction; when the fallback tile has null data, the list is empty.
     */
    internal val features = run {
        val bounds = MercatorProjection.convertToBounds(desiredTile)
        placeholderTile.data?.asSequence()?.filter {
            bounds.intersects(it.bounds, true)
        }?.toList().orEmpty()
    }

    /**
     * A placeholder from a higher-zoom tile sorts after one from a lower zoom, for example z 5
     * after z 3.
     */
    override fun compareTo(other: Placeholder): Int {
        return placeholderTile.z.compareTo(other.placeholderTile.z)
    }
}
