package com.weather.pangea.core

/**
 * Pairs a stored element with the point QuadTree indexes it by.
 */
internal data class PositionedItem<ElementT>(
    internal val item: ElementT,
    internal val position: Point
)
