package com.weather.pangea.geography

import com.weather.pangea.core.Bounds
import com.weather.pangea.core.Point
import com.weather.pangea.core.QuadTree

private const val WORLD_WEST = -540.0
private const val WORLD_EAST = 540.0

/**
 * Holds geometries by the centre of their bounds, so that overlapping ones can be found quickly.
 */
class GeoQuadTree<GeometryT : Geometry> {
    private val tree = QuadTree<GeometryT>(Bounds(WORLD_WEST, -90.0, WORLD_EAST, 90.0))

    // The widest half width and height added so far, so a search around new bounds reaches every
    // stored geometry whose bounds can overlap them.
    private var maxHalfWidth = 0.0
    private var maxHalfHeight = 0.0

    private fun add(geometry: GeometryT) {
        val bounds = geometry.bounds
        maxHalfWidth = maxOf(maxHalfWidth, (bounds.east - bounds.west) / 2)
        maxHalfHeight = maxOf(maxHalfHeight, (bounds.north - bounds.south) / 2)
        tree.add(bounds.center.let { Point(it.longitude, it.latitude) }, geometry)
    }

    private fun findCollisions(geometry: Geometry): List<GeometryT> {
        val bounds = geometry.bounds
        val search = Bounds(
            bounds.west - maxHalfWidth,
            bounds.south - maxHalfHeight,
            bounds.east + maxHalfWidth,
            bounds.north + maxHalfHeight
        )
        return tree.retrieve(search).filter { collides(it, geometry) }
    }

    /** Adds [geometry] unless it collides with one already stored; returns whether it was added. */
    fun addNoCollision(geometry: GeometryT): Boolean {
        if (findCollisions(geometry).isNotEmpty()) {
            return false
        }
        add(geometry)
        return true
    }

    private fun collides(first: Geometry, second: Geometry): Boolean =
        if (first is GeoCircle && second is GeoCircle) {
            distanceBetweenPoints(first.origin, second.origin).meters < first.radius.meters + second.radius.meters
        } else {
            first.bounds.intersects(second.bounds)
        }
}
