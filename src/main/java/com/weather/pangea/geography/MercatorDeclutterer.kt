package com.weather.pangea.geography

import com.weather.pangea.core.Bounds
import com.weather.pangea.core.QuadTree

/**
 * Declutters items keyed by their [GeoBounds]. An item is dropped when the pixel location of its center
 * falls within [spread] pixels of an item that was already kept.
 * @param spread The space in pixels around items in the declutter-er's grid. For example a position of (50, 50)
 * will also declutter locations within (45, 45) to (55, 55).
 * @param dimension The number of pixels on one side of a tile.
 */
class MercatorDeclutterer(
    val spread: Double,
    val dimension: Int = 256) : Declutterer {

    /**
     * This implements a QuadTree algorithm for fast lookups. Items are processed in order, so earlier items
     * take precedence over later ones.
     */
    override fun <TypeT> declutter(items: List<TypeT>, zoomLevel: Double, transform: (TypeT) -> GeoBounds): List<TypeT> {
        val canvasSize = MercatorProjection.calculateSize(zoomLevel, dimension)
        // Bounds take left, top, right, bottom, with top as the larger y, matching the query box
        // below.
        val quadTree = QuadTree<TypeT>(Bounds(0.0, canvasSize.height, canvasSize.width, 0.0))
        return items.filter { item ->
            val pixelLocation = MercatorProjection.convertToPixelWithWidth(transform(item).center, canvasSize.width)
            // A square 2 * spread wide around the center; spread 5 at (50, 50) covers (45, 45) to
            // (55, 55).
            val oversizedBounds = Bounds(
                    pixelLocation.x - spread, // left
                    pixelLocation.y + spread, // top
                    pixelLocation.x + spread, // right
                    pixelLocation.y - spread) // bottom
            val hit = quadTree.anyItemsIn(oversizedBounds)
            // Only kept items go into the tree, so a dropped item never suppresses a later one.
            if (!hit) quadTree.add(pixelLocation, item)
            !hit // keep the item if it wasn't a hit
        }
    }
}
