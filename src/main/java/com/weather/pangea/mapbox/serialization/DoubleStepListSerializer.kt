package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.DoubleStepList
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * While this serializes [DoubleStepList]s, you will almost never need to refer to the object
 * manually.
 *
 * @see DoubleStepListSurrogate
 */
internal object DoubleStepListSerializer : KSerializer<DoubleStepList> {
    /**
     * Both directions go through the surrogate, whose descriptor is shared.
     */
    private val surrogateSerializer = DoubleStepListSurrogate.serializer()
    override val descriptor: SerialDescriptor
        get() = surrogateSerializer.descriptor

    /**
     * Decodes the surrogate, then converts it into the calculated value.
     */
    override fun deserialize(decoder: Decoder) =
        surrogateSerializer.deserialize(decoder).toCalculatedDouble()

    override fun serialize(encoder: Encoder, value: DoubleStepList) {
        // Unlike the literal serializers, this one writes: the value is first converted with
        // toSurrogate.
        surrogateSerializer.serialize(encoder, value.toSurrogate())
    }
}

/**
 * Returns a serializable instance of this [DoubleStepList].
 */
internal fun DoubleStepList.toSurrogate(): DoubleStepListSurrogate {
    // Interpolation and both extension flags are grouped into one options object for
    // serialization.
    return DoubleStepListSurrogate(
        steps, StepListOptions(interpolation, minimumExtended, maximumExtended)
    )
}
