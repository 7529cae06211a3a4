/*
 * Defines a feature with a GeoLine geometry plus properties, id, expiry, time, weight and level of
 * detail. The shorter constructors pass through the FeatureOptions form into the primary one. The
 * typed copy keeps the geometry, and equality defers to Feature.
 */
package com.weather.pangea.data

import com.weather.pangea.core.nextId
import com.weather.pangea.geography.GeoLine
import javax.annotation.CheckReturnValue
import kotlinx.datetime.Instant

public data class LineFeature(
    override val geometry: GeoLine,
    override val properties: Map<String, Any> = mapOf(),
    override val id: String = nextId("line-feature"),
    override val expires: Instant? = null,
    override val time: DataTime? = null,
    override val weight: Double = 0.0,
    override val levelOfDetail: Double = -1.0,
) : Feature() {
    /**
     * Options supply every field except geometry and properties; a null options.id gets a freshly
     * generated id with the same prefix as the primary default.
     */
    public constructor(
        geometry: GeoLine,
        properties: Map<String, Any>,
        options: FeatureOptions,
    ) : this(
        geometry,
        properties,
        options.id ?: nextId("line-feature"),
        options.expires,
        options.time,
        options.weight,
        options.levelOfDetail,
    )

    /**
     * Each shorthand fills the missing properties or options with an empty map or default
     * FeatureOptions.
     */
    public constructor(geometry: GeoLine) : this(geometry, mapOf(), FeatureOptions())
    public constructor(geometry: GeoLine, properties: Map<String, Any>) : this(geometry, properties, FeatureOptions())
    public constructor(geometry: GeoLine, options: FeatureOptions) : this(geometry, mapOf(), options)

    /**
     * Satisfies Feature's copy contract by delegating to the generated copy, so the result is a
     * LineFeature with the same geometry and the given other fields.
     */
    @CheckReturnValue
    override fun copy(
        properties: Map<String, Any>,
        id: String,
        expires: Instant?,
        time: DataTime?,
        weight: Double,
        levelOfDetail: Double,
    ): LineFeature = copy(geometry, properties, id, expires, time, weight, levelOfDetail)

    // Equality is defined by Feature rather than the generated data class members
    override fun equals(other: Any?): Boolean = super.equals(other)

    override fun hashCode(): Int = super.hashCode()
}
