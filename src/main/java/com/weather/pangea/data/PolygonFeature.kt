package com.weather.pangea.data

import com.weather.pangea.core.nextId
import com.weather.pangea.geography.GeoPolygon
import javax.annotation.CheckReturnValue
import kotlinx.datetime.Instant

/**
 * A [Feature] that wraps a [GeoPolygon] geometric object.
 *
 * @property geometry the spatial area of the feature.
 * @property properties related information.
 * @property id unique identifier for this feature. If not provided, an identifier is generated.
 * @property expires defines the instant in time after which the feature can no longer
 * be considered valid or relevant to application.
 * @property time defines the instant in time that the feature represents.
 * @property weight specific value of the feature in relation to other features in the same layer.
 * @property levelOfDetail value for how the feature is presented as part of a cluster.
 */
data class PolygonFeature(
    override val geometry: GeoPolygon,
    override val properties: Map<String, Any> = emptyMap(),
    override val id: String = nextId("polygon-feature"),
    override val expires: Instant? = null,
    override val time: DataTime? = null,
    override val weight: Double = 0.0,
    override val levelOfDetail: Double = -1.0
) : Feature() {

    /**
     * If options.id is null a fresh "polygon-feature" id is generated for every call, even when
     * the same options object is reused.
     */
    constructor(geometry: GeoPolygon, properties: Map<String, Any>, options: FeatureOptions) : this(
        geometry,
        properties,
        options.id ?: nextId("polygon-feature"),
        options.expires,
        options.time,
        options.weight,
        options.levelOfDetail
    )

    /**
     * The shorter overloads take their feature defaults from FeatureOptions(), not from the
     * primary constructor's parameter defaults.
     */
    constructor(geometry: GeoPolygon) : this(geometry, emptyMap(), FeatureOptions())
    constructor(geometry: GeoPolygon, properties: Map<String, Any>) : this(geometry, properties, FeatureOptions())
    constructor(geometry: GeoPolygon, options: FeatureOptions) : this(geometry, emptyMap(), options)

    /**
     * The explicit geometry argument selects the generated seven-argument copy. The polygon is
     * carried over unchanged and only the passed fields are replaced.
     */
    @CheckReturnValue
    override fun copy(
        properties: Map<String, Any>,
        id: String,
        expires: Instant?,
        time: DataTime?,
        weight: Double,
        levelOfDetail: Double
    ): PolygonFeature = copy(geometry, properties, id, expires, time, weight, levelOfDetail)

    // Equality is defined by Feature rather than by the data class fields.
    override fun equals(other: Any?): Boolean = super.equals(other)

    /**
     * Delegates to Feature so that hashing agrees with the inherited equality.
     */
    override fun hashCode(): Int = super.hashCode()
}
