package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.Point
import com.weather.pangea.mapbox.MapboxAttributionOptions
import com.weather.pangea.visual.Anchor
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable

/**
 * Boundary DTO for an Attribution component.
 *
 * @property isEnabled `true` to show the attribution; `false` to hide it.
 * @property anchor the [Anchor] position. `null` uses the default.
 * @property offset the offset from the anchored position, in density independent pixels.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
public class AttributionDto(
    private val isEnabled: Boolean = true,
    // Only written when a value has been set
    @EncodeDefault(EncodeDefault.Mode.NEVER)
    private val anchor: NullForUndefined<@Serializable(with = OrnamentAnchorSerializer::class) Anchor> =
        NullForUndefined(null),
    @EncodeDefault(EncodeDefault.Mode.NEVER)
    private val offset: NullForUndefined<@Serializable(with = PointSerializer::class) Point> =
        NullForUndefined(null),
) {

    /**
     * Convert to [MapboxAttributionOptions].
     */
    internal fun toMapboxAttributionOptions(density: Double): MapboxAttributionOptions {
        // Each field is copied across, so an unset anchor or offset becomes null on the options
        // rather than being skipped.
        return MapboxAttributionOptions().apply {
            isEnabled = this@AttributionDto.isEnabled
            anchor = this@AttributionDto.anchor.value
            // The offset is held in density independent pixels and converted here, for example
            // (10, 4) at density 2.0 becomes (20, 8); a missing offset stays null.
            offset = this@AttributionDto.offset.value?.convertDpToPixel(density)
        }
    }
}
