package com.weather.pangea.data

import com.weather.pangea.core.nextId
import com.weather.pangea.geography.GeoPoint
import kotlinx.datetime.Instant

/**
 * A [Feature] that wraps a [GeoPoint] geometric object.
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
data class PointFeature(
    override val geometry: GeoPoint,
    override val properties: Map<String, Any> = emptyMap(),
    override val id: String = nextId("point-feature"),
    override val expires: Instant? = null,
    override val time: DataTime? = null,
    override val weight: Double = 0.0,
    override val levelOfDetail: Double = -1.0
) : Feature() {

    /**
     * A null options.id produces a newly generated "point-feature" id, so reusing one
     * FeatureOptions still gives each point a distinct identifier.
     */
    constructor(geometry: GeoPoint, properties: Map<String, Any>, options: FeatureOptions) : this(
        geometry,
        properties,
        options.id ?: nextId("point-feature"),
        options.expires,
        options.time,
        options.weight,
        options.levelOfDetail
    )

    /**
     * Each overload goes through FeatureOptions(), whose defaults apply here instead of the
     * primary constructor's default values.
     */
    constructor(geometry: GeoPoint) : this(geometry, emptyMap(), FeatureOptions())
    constructor(geometry: GeoPoint, properties: Map<String, Any>) : this(geometry, properties, FeatureOptions())
    constructor(geometry: GeoPoint, options: FeatureOptions) : this(geometry, emptyMap(), options)

    /**
     * geometry is passed first, so this call resolves to the data class copy rather than
     * recursing. The point stays the same and only the remaining fields change.
     */
    override fun copy(
        properties: Map<String, Any>,
        id: String,
        expires: Instant?,
        time: DataTime?,
        weight: Double,
        levelOfDetail: Double
    ): PointFeature = copy(geometry, properties, id, expires, time, weight, levelOfDetail)

    // Equality is defined by Feature rather than by the data class fields.
    override fun equals(other: Any?): Boolean = super.equals(other)

    /**
     * Follows Feature's equality so that equal points produce equal hash codes.
     */
    override fun hashCode(): Int = super.hashCode()
}
