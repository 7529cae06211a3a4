package com.weather.pangea.mapbox.serialization

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * [KSerializer] for values that are thin wrappers around a [List].
 *
 * @param WrapperT The type of the wrapper class.
 * @param ElementT The element type contained in the [List].
 * @param wrap Converts from the unwrapped [List] to the wrapper type.
 * @param unwrap Extracts the [List] from the wrapper type.
 * @param elementSerializer [KSerializer] for the elements.
 */
private class ListWrapperSerializer<WrapperT, ElementT>(
    private val wrap: (List<ElementT>) -> WrapperT,
    private val unwrap: (WrapperT) -> List<ElementT>,
    elementSerializer: KSerializer<ElementT>
) : KSerializer<WrapperT> {
    private val contentSerializer = ListSerializer(elementSerializer)

    /**
     * Using the list's own descriptor puts the wrapper on the wire as a bare list, with no
     * enclosing object.
     */
    override val descriptor: SerialDescriptor
        get() = contentSerializer.descriptor

    /**
     * An empty input list still reaches wrap, which decides whether an empty wrapper is valid.
     */
    override fun deserialize(decoder: Decoder): WrapperT {
        val elements = contentSerializer.deserialize(decoder)
        return wrap(elements)
    }

    /**
     * Only the list from unwrap is written. Any other state in the wrapper is lost and cannot be
     * restored by deserialize.
     */
    override fun serialize(encoder: Encoder, value: WrapperT) {
        contentSerializer.serialize(encoder, unwrap(value))
    }
}

/**
 * Lets a wrapper type that holds a list reuse this element serializer for that list.
 */
internal fun <WrapperT, ElementT> KSerializer<ElementT>.wrapList(
    wrap: (List<ElementT>) -> WrapperT,
    unwrap: (WrapperT) -> List<ElementT>
): KSerializer<WrapperT> =
    ListWrapperSerializer(wrap, unwrap, this)
