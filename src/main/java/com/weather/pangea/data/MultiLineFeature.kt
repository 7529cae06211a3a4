package com.weather.pangea.data

import com.weather.pangea.core.nextId
import com.weather.pangea.geography.MultiGeoLine
import javax.annotation.CheckReturnValue
import kotlinx.datetime.Instant

/**
 * A geographic feature with geometry of type [com.weather.pangea.geography.MultiGeoLine].
 *
 * @property geometry The multi-line geometry defining this feature's location
 * @property properties User-defined properties
 * @property id Identifier, defaults to an auto-generated id
 * @property expires Optional expiration timestamp
 * @property time Optional time associated with feature
 * @property weight Weight of the feature
 * @property levelOfDetail Level of detail, -1 by default
 */
data class MultiLineFeature(
    override val geometry: MultiGeoLine,
    override val properties: Map<String, Any> = emptyMap(),
    override val id: String = nextId("multi-line-feature"),
    override val expires: Instant? = null,
    override val time: DataTime? = null,
    override val weight: Double = 0.0,
    override val levelOfDetail: Double = -1.0
) : Feature() {
    /**
     * When options.id is null, a new id is generated with the prefix "multi-line-feature", the
     * same as the primary constructor's default.
     */
    constructor(
        geometry: MultiGeoLine,
        properties: Map<String, Any>,
        options: FeatureOptions
    ) : this(
        geometry = geometry,
        properties = properties,
        id = options.id ?: nextId("multi-line-feature"),
        expires = options.expires,
        time = options.time,
        weight = options.weight,
        levelOfDetail = options.levelOfDetail
    )

    /**
     * Creates a feature with default properties and options.
     *
     * @param geometry The multi-line geometry
     */
    constructor(
        geometry: MultiGeoLine
    ) : this(geometry, emptyMap(), FeatureOptions())

    /**
     * Creates a feature with default options.
     *
     * @param geometry The multi-line geometry
     * @param properties User-defined properties
     */
    constructor(
        geometry: MultiGeoLine,
        properties: Map<String, Any>
    ) : this(geometry, properties, FeatureOptions())

    /**
     * Creates a feature without specifying properties.
     *
     * @param geometry The multi-line geometry
     * @param options Options for setting other properties
     */
    constructor(
        geometry: MultiGeoLine,
        options: FeatureOptions
    ) : this(geometry, emptyMap(), options)

    @CheckReturnValue
    override fun copy(
        properties: Map<String, Any>,
        id: String,
        expires: Instant?,
        time: DataTime?,
        weight: Double,
        levelOfDetail: Double
    ): MultiLineFeature {
        // The named geometry argument selects the generated data-class copy; without it this call
        // would resolve to this override and recurse. Geometry is always kept and the receiver is
        // unchanged.
        return this.copy(
            geometry = this.geometry,
            properties = properties,
            id = id,
            expires = expires,
            time = time,
            weight = weight,
            levelOfDetail = levelOfDetail
        )
    }

    /**
     * Equality and hash come from Feature instead of the data-class field comparison; both are
     * overridden together so equal objects keep equal hashes.
     */
    override fun equals(other: Any?): Boolean = super.equals(other)

    override fun hashCode(): Int = super.hashCode()
}
