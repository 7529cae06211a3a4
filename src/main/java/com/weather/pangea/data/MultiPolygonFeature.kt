package com.weather.pangea.data

import com.weather.pangea.core.nextId
import com.weather.pangea.geography.MultiGeoPolygon
import javax.annotation.CheckReturnValue
import kotlinx.datetime.Instant

/**
 * A [Feature] that wraps a [MultiGeoPolygon] geometric object.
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
data class MultiPolygonFeature(
    override val geometry: MultiGeoPolygon,
    override val properties: Map<String, Any> = emptyMap(),
    override val id: String = nextId("multi-polygon-feature"),
    override val expires: Instant? = null,
    override val time: DataTime? = null,
    override val weight: Double = 0.0,
    override val levelOfDetail: Double = -1.0
) : Feature() {

    /**
     * When options.id is null a new id is generated with the same prefix as the primary
     * constructor's default, so two features built from one shared FeatureOptions never share a
     * generated id.
     */
    constructor(geometry: MultiGeoPolygon, properties: Map<String, Any>, options: FeatureOptions) : this(
        geometry,
        properties,
        options.id ?: nextId("multi-polygon-feature"),
        options.expires,
        options.time,
        options.weight,
        options.levelOfDetail
    )

    /**
     * These overloads pass a fresh FeatureOptions(), so their id, expires, time, weight and
     * levelOfDetail come from FeatureOptions rather than from the primary constructor's defaults.
     */
    constructor(geometry: MultiGeoPolygon) : this(geometry, emptyMap(), FeatureOptions())
    constructor(geometry: MultiGeoPolygon, properties: Map<String, Any>) : this(geometry, properties, FeatureOptions())
    constructor(geometry: MultiGeoPolygon, options: FeatureOptions) : this(geometry, emptyMap(), options)

    /**
     * Passing geometry explicitly makes this call the generated seven-argument copy, not itself.
     * The result keeps this feature's geometry and replaces only the other fields.
     */
    @CheckReturnValue
    override fun copy(
        properties: Map<String, Any>,
        id: String,
        expires: Instant?,
        time: DataTime?,
        weight: Double,
        levelOfDetail: Double
    ): MultiPolygonFeature = copy(geometry, properties, id, expires, time, weight, levelOfDetail)

    // Equality is defined by Feature rather than by the data class fields.
    override fun equals(other: Any?): Boolean = super.equals(other)

    /**
     * Kept alongside equals so that features equal under Feature's rule always hash alike in sets
     * and map keys.
     */
    override fun hashCode(): Int = super.hashCode()
}
