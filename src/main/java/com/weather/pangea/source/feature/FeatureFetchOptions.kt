/*
 * Bundles the settings for a feature fetch; the time-less FeatureSource.fetch uses the current
 * time when time is null.
 */
package com.weather.pangea.source.feature

import com.weather.pangea.core.Size
import com.weather.pangea.data.DataTile
import com.weather.pangea.data.Feature
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.geography.TileScheme
import kotlinx.datetime.Instant

/**
 * Every field has a default, so callers can use copy to change one setting; GeoJsonFeatureSource
 * reads only token and passes it on as previousToken.
 */
public data class FeatureFetchOptions(
    public val dedupe: Boolean = true,
    public val blend: Boolean = true,
    public val preload: Boolean = false,
    public val token: Any? = null,
    public val time: Instant? = null,
    public val tileProvider: ((GeoBounds, Int, IntRange, Size, TileScheme, (Int, Int, Int, Size) -> DataTile<Set<Feature>>) -> List<DataTile<Set<Feature>>>)? = null,
)
