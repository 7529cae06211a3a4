package com.weather.pangea.data

import com.weather.pangea.core.Identifiable
import com.weather.pangea.core.nextId
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.geography.GeoCircle
import com.weather.pangea.geography.GeoLine
import com.weather.pangea.geography.GeoPoint
import com.weather.pangea.geography.GeoPolygon
import com.weather.pangea.geography.Geometry
import com.weather.pangea.geography.MultiGeoCircle
import com.weather.pangea.geography.MultiGeoLine
import com.weather.pangea.geography.MultiGeoPoint
import com.weather.pangea.geography.MultiGeoPolygon

import javax.annotation.CheckReturnValue

import kotlinx.datetime.Instant

/**
 * Feature model
 */
sealed class Feature : Identifiable {

    /**
     * Geographic geometry for this feature
     */
    abstract val geometry: Geometry

    /**
     * Defines the total area spanned by this feature, calculated from the bounds of the feature's geometry
     */
    val bounds: GeoBounds
        get() = geometry.bounds

    /**
     * Expiry time for this feature
     */
    abstract val expires: Instant?

    /**
     * Time associated with this feature, if present then this feature is time based.
     */
    abstract val time: DataTime?

    /**
     * Non-geographical data associated with this feature
     */
    abstract val properties: Map<String, Any>

    /**
     * Relative weight associated with this feature
     */
    abstract val weight: Double

    /**
     * Level of detail at which this feature should be rendered.
     */
    open val levelOfDetail = -1.0

    /**
     * Copy this feature, modifying any change parameters.
     */
    @CheckReturnValue
    abstract fun copy(
            properties: Map<String, Any> = this.properties,
            id: String = this.id,
            expires: Instant? = this.expires,
            time: DataTime? = this.time,
            weight: Double = this.weight,
            levelOfDetail: Double = this.levelOfDetail
    ): Feature

    /**
     * Equality uses only the concrete class, id, time and levelOfDetail. Geometry, properties,
     * expires and weight are ignored, so two features with the same id but different shapes
     * compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        // Comparing javaClass rather than using an is-check keeps a PointFeature and a LineFeature
        // with the same id unequal.
        if (other == null || javaClass != other.javaClass) {
            return false
        }

        other as Feature

        if (id != other.id) {
            return false
        }

        if (time != other.time) {
            return false
        }

        if (levelOfDetail != other.levelOfDetail) {
            return false
        }

        return true
    }

    /**
     * Hashes the same three fields that equals compares, so equal features always hash alike.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (time?.hashCode() ?: 0)
        result = 31 * result + levelOfDetail.hashCode()
        return result
    }

    /**
     * Every factory picks the subclass from the runtime type of the geometry. Any Geometry outside
     * the eight handled types throws IllegalArgumentException.
     */
    companion object {

        /**
         * Creates an instance of [Feature] with the given geometry, properties and options. This will create the appropriate subclass of [Feature] for the given [Geometry]
         */
        fun create(
                geometry: Geometry,
                properties: Map<String, Any> = mapOf(),
                id: String = nextId("feature"),
                expires: Instant? = null,
                time: DataTime? = null,
                weight: Double = 0.0,
                levelOfDetail: Double = -1.0
        ): Feature =
                when (geometry) {
                    is GeoPoint -> PointFeature(geometry, properties, id, expires, time, weight, levelOfDetail)
                    is MultiGeoPoint -> MultiPointFeature(geometry, properties, id, expires, time, weight, levelOfDetail)
                    is GeoLine -> LineFeature(geometry, properties, id, expires, time, weight, levelOfDetail)
                    is MultiGeoLine -> MultiLineFeature(geometry, properties, id, expires, time, weight, levelOfDetail)
                    is GeoPolygon -> PolygonFeature(geometry, properties, id, expires, time, weight, levelOfDetail)
                    is MultiGeoPolygon -> MultiPolygonFeature(geometry, properties, id, expires, time, weight, levelOfDetail)
                    is GeoCircle -> CircleFeature(geometry, properties, id, expires, time, weight, levelOfDetail)
                    is MultiGeoCircle -> MultiCircleFeature(geometry, properties, id, expires, time, weight, levelOfDetail)
                    else -> throw IllegalArgumentException("Unknown geometry $geometry")
                }

        /**
         * A null options.id gets a freshly generated id on every call. Creating twice from the
         * same options without an id therefore gives two features with different ids.
         */
        fun create(geometry: Geometry, properties: Map<String, Any>, options: FeatureOptions) =
                create(
                        geometry = geometry,
                        properties = properties,
                        id = options.id ?: nextId("feature"),
                        expires = options.expires,
                        time = options.time,
                        weight = options.weight,
                        levelOfDetail = options.levelOfDetail
                )

        /**
         * Uses empty properties and default options: generated id, no expiry or time, weight 0.0
         * and levelOfDetail -1.0.
         */
        fun create(geometry: Geometry) = create(geometry, mapOf(), FeatureOptions())
    }
}
