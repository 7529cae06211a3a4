/*
 * Holds an optional camera target made of a geographic center, zoom, bearing, pitch, origin and
 * offset. It is a mutable value built up by chained with-calls. Equality and hashing compare all
 * six fields, so two instances with the same values, including matching nulls, are equal.
 */
package com.weather.pangea.map

import com.weather.pangea.core.Point
import com.weather.pangea.geography.GeoPoint

public class ViewOptions(
    public var geoCenter: GeoPoint? = null,
    public var zoomLevel: Double? = null,
    public var bearing: Double? = null,
    public var pitch: Double? = null,
    public var origin: Point? = null,
    public var offset: Point? = null
) : PositionOptions {

    /**
     * Each with-method changes this instance and returns it, so
     * ViewOptions().withZoomLevel(3.0).withBearing(90.0) edits one shared object rather than
     * making copies. Passing null clears the field.
     */
    public fun withGeoCenter(geoCenter: GeoPoint?): ViewOptions {
        this.geoCenter = geoCenter
        return this
    }

    public fun withZoomLevel(zoomLevel: Double?): ViewOptions {
        this.zoomLevel = zoomLevel
        return this
    }

    public fun withBearing(bearing: Double?): ViewOptions {
        this.bearing = bearing
        return this
    }

    public fun withPitch(pitch: Double?): ViewOptions {
        this.pitch = pitch
        return this
    }

    public fun withOffset(offset: Point?): ViewOptions {
        this.offset = offset
        return this
    }

    public fun withOrigin(origin: Point?): ViewOptions {
        this.origin = origin
        return this
    }

    /**
     * Requires the exact same runtime class, so a subclass instance never equals a plain
     * ViewOptions even when every field matches.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ViewOptions

        if (geoCenter != other.geoCenter) return false
        if (zoomLevel != other.zoomLevel) return false
        if (bearing != other.bearing) return false
        if (pitch != other.pitch) return false
        if (origin != other.origin) return false
        if (offset != other.offset) return false

        return true
    }

    /**
     * Null fields add 0, and the 31 multiplier folds the fields in declaration order, which keeps
     * the hash in line with equals. Every field is mutable, so changing one after the instance
     * goes into a hash-based collection changes its hash.
     */
    override fun hashCode(): Int {
        var result = geoCenter?.hashCode() ?: 0
        result = 31 * result + (zoomLevel?.hashCode() ?: 0)
        result = 31 * result + (bearing?.hashCode() ?: 0)
        result = 31 * result + (pitch?.hashCode() ?: 0)
        result = 31 * result + (origin?.hashCode() ?: 0)
        result = 31 * result + (offset?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ViewOptions(geoCenter=$geoCenter, zoomLevel=$zoomLevel, bearing=$bearing, pitch=$pitch, origin=$origin, offset=$offset)"
    }
}
