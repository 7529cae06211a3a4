@file:JvmName("VerifyingSerializerKt")

package com.weather.pangea.mapbox.serialization

import kotlinx.serialization.KSerializer

/**
 * Returns a serializer that runs an additional lambda to verify constraints after successful
 * deserialization.
 */
internal fun <TypeT> KSerializer<TypeT>.verify(verify: (TypeT) -> Unit): KSerializer<TypeT> =
    VerifyingSerializer(this, verify)
