/*
 * Serializes a Palette by converting it to a PaletteSurrogate and passing the work to that
 * surrogate's generated serializer. Decoding runs the same path in reverse.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.Palette
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Custom serializer that transforms the values in a [Palette] to and from a serialized format
 */
object PaletteSerializer : KSerializer<Palette> {

    /**
     * The one generated serializer shared by the descriptor, serialize and deserialize, so both
     * directions use the same field layout.
     */
    private val surrogateSerializer = PaletteSurrogate.serializer()

    /**
     * Exposes the surrogate's descriptor, so formats see the Palette as exactly the
     * PaletteSurrogate structure.
     */
    override val descriptor: SerialDescriptor
        get() = surrogateSerializer.descriptor

    override fun deserialize(decoder: Decoder): Palette {
        // Decodes all surrogate fields first, then converts them with toCalculatedColor into the
        // returned Palette.
        return surrogateSerializer.deserialize(decoder).toCalculatedColor()
    }

    override fun serialize(encoder: Encoder, value: Palette) {
        // Copies the palette's colors and options into a surrogate with toSurrogate before
        // encoding.
        surrogateSerializer.serialize(encoder, value.toSurrogate())
    }
}
