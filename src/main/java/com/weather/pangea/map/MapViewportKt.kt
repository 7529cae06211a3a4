package com.weather.pangea.map

import com.weather.pangea.core.Stack
import com.weather.pangea.layer.Layer

/**
 * True only if some layer is both animating and still loading; an empty iterable gives false.
 */
internal fun Iterable<Layer>.isAnimationLoading() = any { it.isAnimate && it.isLoading }

/**
 * Returns the index of the layer in a subset of all layers, composed of all layers that belong to the same slot
 * as the given layer. Returns -1 if the layer is not found in that subset.
 */
internal fun Stack<Layer>.slottedIndexOf(layer: Layer)= order.filter { get(it)?.slot == layer.slot }.indexOf(layer.id)
