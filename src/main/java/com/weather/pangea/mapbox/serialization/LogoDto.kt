/*
 * Holds the serialized map logo settings and turns them into MapboxLogoOptions for a given screen
 * density.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.Point
import com.weather.pangea.mapbox.MapboxLogoOptions
import com.weather.pangea.visual.Anchor
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable

/**
 * The opt-in is required because EncodeDefault is an experimental serialization API.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
internal class LogoDto(
    private val isEnabled: Boolean = true,
    // Undefined values are left out of the output
    @EncodeDefault(EncodeDefault.Mode.NEVER)
    private val anchor: NullForUndefined<@Serializable(with = OrnamentAnchorSerializer::class) Anchor> =
        NullForUndefined(null),
    @EncodeDefault(EncodeDefault.Mode.NEVER)
    private val offset: NullForUndefined<@Serializable(with = PointSerializer::class) Point> =
        NullForUndefined(null)
) {
    /**
     * An absent anchor or offset stays null. A present offset goes through convertDpToPixel with
     * the given density before it is set on the options.
     */
    internal fun toMapboxLogoOptions(density: Double): MapboxLogoOptions = MapboxLogoOptions().apply {
        isEnabled = this@LogoDto.isEnabled
        anchor = this@LogoDto.anchor.value
        offset = this@LogoDto.offset.value?.convertDpToPixel(density)
    }
}
