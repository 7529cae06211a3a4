package com.weather.pangea.source.feature.internal

import com.weather.pangea.core.Tile
import com.weather.pangea.data.DataTile
import com.weather.pangea.data.Feature
import com.weather.pangea.data.Validity
import com.weather.pangea.geography.MercatorProjection
import kotlinx.datetime.Instant

/**
 * Class used to store data to draw placeholder tiles.
 */
internal class Placeholder(
    internal val desiredTile: DataTile<Set<Feature>>,
    private val placeholderTile: DataTile<Set<Feature>>,
    validationTime: Instant?,
    validityOverride: Validity?
) : Comparable<Placeholder> {
    /**
     * Fixed at construction, so later changes to validity settings do not affect it.
     */
    internal val features: List<Feature>

    init {
        val desiredTileBounds = MercatorProjection.convertToBounds(desiredTile as Tile)
        features = placeholderTile.data
            .orEmpty()
            .asSequence()
            .validateFeatures(validationTime, validityOverride)
            .filter {
                desiredTileBounds.intersects(it.bounds, true)
            }
            .toList()
    }

    /**
     * Compare by zoom level of the placeholder tile.
     */
    override fun compareTo(other: Placeholder) = placeholderTile.z.compareTo(other.placeholderTile.z)
}
