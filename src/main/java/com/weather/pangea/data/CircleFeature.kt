package com.weather.pangea.data

import com.weather.pangea.core.nextId
import com.weather.pangea.geography.GeoCircle
import javax.annotation.CheckReturnValue
import kotlinx.datetime.Instant

/**
 * A data feature that has a [geometry] of a [GeoCircle]. This feature may also have
 * custom properties specific to this instance in the [properties] map.
 *
 * @see Feature
 * @see FeatureOptions
 */
public data class CircleFeature(
    override val geometry: GeoCircle,
    override val properties: Map<String, Any> = emptyMap(),
    override val id: String = nextId("circle-feature"),
    override val expires: Instant? = null,
    override val time: DataTime? = null,
    override val weight: Double = 0.0,
    override val levelOfDetail: Double = -1.0
) : Feature() {

    /**
     * Constructs a [CircleFeature] from a [GeoCircle], a set of properties and a set of
     * [FeatureOptions].
     *
     * @param geometry The [GeoCircle] that represents this feature
     * @param properties A map that contains optional custom properties for this instance of
     *   feature
     * @param options A set of [FeatureOptions] that configure the matching parameters for this
     *   feature.
     */
    public constructor(
        geometry: GeoCircle,
        properties: Map<String, Any>,
        options: FeatureOptions
    ) : this(
        geometry,
        properties,
        options.id ?: nextId("circle-feature"),
        options.expires,
        options.time,
        options.weight,
        options.levelOfDetail
    )

    /**
     * Constructs a [CircleFeature] from a [GeoCircle], with default [FeatureOptions] values.
     */
    public constructor(
        geometry: GeoCircle
    ) : this(geometry, emptyMap(), FeatureOptions())

    /**
     * Constructs a [CircleFeature] from a [GeoCircle], a set of properties, with default
     * [FeatureOptions] values.
     */
    public constructor(
        geometry: GeoCircle,
        properties: Map<String, Any>
    ) : this(geometry, properties, FeatureOptions())

    /**
     * Constructs a [CircleFeature] from a [GeoCircle] and a set of [FeatureOptions].
     *
     * @param geometry The [GeoCircle] that represents this feature
     * @param options A set of [FeatureOptions] that configure the matching parameters for this
     *   feature.
     */
    public constructor(
        geometry: GeoCircle,
        options: FeatureOptions
    ) : this(geometry, emptyMap(), options)

    /**
     * Creates a copy of this feature that keeps the current [geometry].
     */
    @CheckReturnValue
    override fun copy(
        properties: Map<String, Any>,
        id: String,
        expires: Instant?,
        time: DataTime?,
        weight: Double,
        levelOfDetail: Double
    ): CircleFeature = copy(geometry, properties, id, expires, time, weight, levelOfDetail)

    // Equality is defined by the base feature rather than the data class fields
    override fun equals(other: Any?): Boolean = super.equals(other)

    /**
     * Both equals and hashCode defer to the base Feature, so the data class's own field-based
     * versions are not used. Two CircleFeatures that Feature treats as equal therefore hash alike
     * even when their generated fields differ. Keep these two overrides together so the
     * equals/hashCode contract holds.
     */
    override fun hashCode(): Int = super.hashCode()
}
