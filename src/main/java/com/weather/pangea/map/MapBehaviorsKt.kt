@file:JvmName("MapBehaviorsKt")

package com.weather.pangea.map

/**
 * Changes the behaviors of this [MapBehaviors] to that of the provided [options].
 */
public fun MapBehaviors.change(options: MapBehaviorsOptions) {
  // The overall enabled state is applied first, then each gesture flag in turn. Each assignment
  // goes through that flag's event delegate.
  if (options.isEnabled) enable() else disable()
  dragging = options.dragging
  rotating = options.rotating
  tilting = options.tilting
  zooming = options.zooming
}

/**
 * Returns a [MapBehaviorsOptions] that represents the behaviors of this [MapBehaviors]
 */
public fun MapBehaviors.toOptions(): MapBehaviorsOptions =
    MapBehaviorsOptions()
        .withIsEnabled(isEnabled)
        .withDragging(dragging)
        .withRotating(rotating)
        .withTilting(tilting)
        .withZooming(zooming)
