/*
 * Builds a BehaviorsDto from MapBehaviorsOptions, copying the single zooming option into the box,
 * double-click and scroll zoom flags.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.map.MapBehaviorsOptions

internal fun MapBehaviorsOptions.toDto(excludeDefaults: Boolean): BehaviorsDto {
    val enabled = isEnabled
    val dragging = dragging
    val zooming = zooming
    // With excludeDefaults, a true zooming becomes null, so the field is left out; a false zooming
    // is kept.
    val zooming2 = if (excludeDefaults && zooming) null else zooming
    val rotating = rotating
    val tilting = tilting
    return BehaviorsDto(
        enabled, dragging, NullForUndefined(zooming2), this.zooming, this.zooming, this.zooming, rotating, tilting
    )
}
