package com.weather.pangea.mapbox

import com.mapbox.maps.Style
import com.weather.pangea.mapbox.internal.MapboxLayer

/**
 * A node holding other nodes, ordered from the bottom-most to the top-most. Children added while the
 * group is in a style are put into that style at once, below the first layer of the children above
 * them, or below the group's own upper neighbour when they are the top-most.
 */
public class LayerGroup : LayerNode() {
    private val children = mutableListOf<LayerNode>()

    private var style: Style? = null

    /**
     * The id of the layer this group was last placed below; null places it at the top of the style.
     */
    private var layerAboveId: String? = null

    internal val size: Int
        get() = children.size

    internal fun addLayer(layer: MapboxLayer) {
        addChild(LayerItem(layer))
    }

    /**
     * Adds [layer] at [index], counted from the bottom-most child.
     */
    internal fun addLayer(layer: MapboxLayer, index: Int) {
        addChildAt(index.coerceIn(0, children.size), LayerItem(layer))
    }

    internal fun addChild(node: LayerNode) {
        addChildAt(children.size, node)
    }

    internal fun addChildAt(index: Int, node: LayerNode) {
        node.parent?.removeChild(node)
        node.parent = this
        children.add(index, node)
        style?.let { node.addToStyle(it, aboveIdFor(index)) }
    }

    internal fun removeChild(node: LayerNode) {
        val index = children.indexOf(node)
        if (index >= 0) removeChildAt(index)
    }

    internal fun removeChildAt(index: Int) {
        val node = children.removeAt(index)
        node.removeFromStyle()
        node.parent = null
    }

    /**
     * Moves the child at [fromIndex] to [toIndex], and in the style below the layers now above it.
     */
    internal fun arrangeChild(fromIndex: Int, toIndex: Int) {
        val node = children.removeAt(fromIndex)
        children.add(toIndex, node)
        if (style != null) node.move(aboveIdFor(toIndex))
    }

    internal fun indexOf(node: LayerNode): Int = children.indexOf(node)

    /**
     * Removes every child, and its layers from the style.
     */
    internal fun clear() {
        children.forEach {
            it.removeFromStyle()
            it.parent = null
        }
        children.clear()
    }

    /**
     * The bottom-most layer id of the children above [index], else the id this group is placed below.
     */
    private fun aboveIdFor(index: Int): String? {
        for (i in index + 1 until children.size) {
            children[i].findFirstLayerId()?.let { return it }
        }
        return parent?.aboveIdForChild(this) ?: layerAboveId
    }

    private fun aboveIdForChild(node: LayerNode): String? {
        val index = children.indexOf(node)
        return if (index < 0) layerAboveId else aboveIdFor(index)
    }

    override fun clearStyle() {
        style = null
        children.forEach { it.clearStyle() }
    }

    override fun addToStyle(style: Style, layerAboveId: String?): String? {
        this.style = style
        this.layerAboveId = layerAboveId
        var above = layerAboveId
        for (i in children.indices.reversed()) {
            above = children[i].addToStyle(style, above) ?: above
        }
        return above
    }

    override fun move(layerAboveId: String?): String? {
        this.layerAboveId = layerAboveId
        var above = layerAboveId
        for (i in children.indices.reversed()) {
            above = children[i].move(above) ?: above
        }
        return above
    }

    override fun removeFromStyle() {
        children.forEach { it.removeFromStyle() }
        style = null
    }

    override fun updateStyle() {
        children.forEach { it.updateStyle() }
    }

    override fun findFirstLayerId(): String? = children.firstNotNullOfOrNull { it.findFirstLayerId() }

    override val layers: Sequence<MapboxLayer>
        get() = children.asSequence().flatMap { it.layers }
}
