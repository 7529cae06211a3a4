/*
 * Spatial index of elements at points, answering which points fall inside a search rectangle. Each
 * node holds up to MAX_ELEMENTS items itself; when full and shallower than MAX_DEPTH, it creates
 * only the child quadrant the new item falls in and moves the items lying there into it. Items in
 * other quadrants stay in the parent, so queries check both a node's own items and its children.
 * The node is not thread-safe.
 */
package com.weather.pangea.core

import kotlin.LazyThreadSafetyMode

internal class QuadTree<ElementT>
private constructor(private val depth: Int, private val bounds: Bounds) {

    constructor(bounds: Bounds) : this(
        depth = 0,
        bounds = bounds
    )

    private val items: MutableList<PositionedItem<ElementT>> = mutableListOf()
    /**
     * The quadrant bounds are computed only when the first split happens.
     */
    private val quadrants: List<Bounds> by lazy(LazyThreadSafetyMode.NONE) { bounds.splitIntoQuads() }
    private val children: Array<QuadTree<ElementT>?> = arrayOfNulls(4)

    fun add(position: Point, item: ElementT) {
        // Points outside this tree's bounds are silently dropped.
        if (bounds.contains(position)) {
            addItem(PositionedItem(item, position))
        }
    }

    private fun addItem(item: PositionedItem<ElementT>) {
        findChild(item.position)?.apply {
            addItem(item)
        } ?: run {
            // None of the children apply to the given item.
            // Either add it to our items list, or split
            // and try again.
            if (items.size == MAX_ELEMENTS && depth < MAX_DEPTH) {
                split(item)
            } else {
                items += item
            }
        }
    }

    private fun split(item: PositionedItem<ElementT>) {
        // Find the child that will contain this new item
        val index = quadrants.indexOfFirst { it.contains(item.position) }
        val quad = QuadTree<ElementT>(depth + 1, quadrants[index])
        children[index] = quad

        // Re-add the items we already have in this quadtree (will go to (potentially deeper)
        // children)
        items.removeAll { previousItem ->
            if (quad.bounds.contains(previousItem.position)) {
                // Adding to the child can split it in turn, pushing items deeper.
                quad.addItem(previousItem)
                true
            } else {
                false
            }
        }

        // The new item goes in after the moved items, so it may trigger a further split of the
        // child.
        quad.addItem(item)
    }

    fun retrieve(searchBounds: Bounds): List<ElementT> {
        if (!bounds.intersects(searchBounds)) return emptyList()
        return mutableListOf<ElementT>().also { retrieve(searchBounds, it) }
    }

    private fun retrieve(searchBounds: Bounds, results: MutableList<ElementT>) {
        // A node's own items are tested exactly, while children are pruned by intersection and
        // then test their own items.
        items.forEach { if (searchBounds.contains(it.position)) results += it.item }
        children
            .filterNotNull()
            .filter { it.bounds.intersects(searchBounds) }
            .forEach { it.retrieve(searchBounds, results) }
    }

    fun anyItemsIn(searchBounds: Bounds): Boolean =
        if (!this.bounds.intersects(searchBounds)) false
        else {
            // Children are searched first, and any match stops the search.
            children.filterNotNull().any { it.anyItemsIn(searchBounds) } ||
                items.any { searchBounds.contains(it.position) }
        }

    private fun findChild(position: Point): QuadTree<ElementT>? =
        children.firstOrNull { it?.bounds?.contains(position) == true }

    private companion object {
        private const val MAX_DEPTH = 25
        private const val MAX_ELEMENTS = 30 // NOMUTANTS
    }
}
