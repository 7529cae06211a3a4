/*
 * Serializable description of a static overlay source that converts into a StaticOverlaySource,
 * with each overlay DTO turned into an overlay through toOverlay.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.nextId
import com.weather.pangea.mapbox.ImportContext
import com.weather.pangea.source.overlay.StaticOverlaySource
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@SerialName("StaticOverlaySource")
@Serializable
class StaticOverlaySourceDto(
    private val overlays: List<OverlayDto> = emptyList(),
    private val options: StaticOverlaySourceOptionsDto = StaticOverlaySourceOptionsDto(),
) : SourceDto() {
    override fun toSource(key: String?, context: ImportContext): StaticOverlaySource {
        // The id from options takes precedence over the key passed in, and if both are null a
        // fresh id is generated through nextId("static-overlay-source").
        val sourceKey = options.id.value ?: key ?: nextId("static-overlay-source")
        return StaticOverlaySource(
            sourceKey,
            overlays.map { it.toOverlay() }
        )
    }
}
