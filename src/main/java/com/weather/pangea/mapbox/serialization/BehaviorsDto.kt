/*
 * Holds map interaction flags read from serialized settings and turns them into
 * MapBehaviorsOptions. Any flag that is absent defaults to true. Zooming defaults to an undefined
 * wrapper, so when it is not given, the zooming option is derived from the three specific zoom
 * flags instead.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.map.MapBehaviorsOptions
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable

@OptIn(ExperimentalSerializationApi::class)
@Serializable
internal class BehaviorsDto(
    val isEnabled: Boolean = true,
    val dragging: Boolean = true,
    // Only written when it differs from the undefined default
    @EncodeDefault(EncodeDefault.Mode.NEVER)
    val zooming: NullForUndefined<Boolean> = NullForUndefined(null),
    val boxZoom: Boolean = true,
    val doubleClickZoom: Boolean = true,
    val scrollZoom: Boolean = true,
    val rotating: Boolean = true,
    val tilting: Boolean = true
) {
    internal fun toMapBehaviorsOptions(): MapBehaviorsOptions = MapBehaviorsOptions().apply {
        isEnabled = this@BehaviorsDto.isEnabled
        dragging = this@BehaviorsDto.dragging
        // An explicit zooming value wins. When it is null, zooming is on if any of boxZoom,
        // doubleClickZoom or scrollZoom is true; for example, all three false gives false.
        zooming = this@BehaviorsDto.zooming.value ?:
            (this@BehaviorsDto.boxZoom || this@BehaviorsDto.doubleClickZoom || this@BehaviorsDto.scrollZoom)
        rotating = this@BehaviorsDto.rotating
        tilting = this@BehaviorsDto.tilting
    }
}
