/*
 * Decodes a protobuf byte array into a VolumeSection, logging the error and returning null instead
 * of throwing when decoding fails.
 */
package com.weather.pangea.source.radar.schema

import com.weather.pangea.core.internal.Logger
import kotlinx.serialization.protobuf.ProtoBuf

/**
 * Custom parser to parse protobuf messages into the VolumeSection
 */
private const val TAG = "ProtobufParser"
fun parseVolumeSection(byteArray: ByteArray): VolumeSection? {
    return try {
        // Fields absent from the bytes take their declared defaults; an absent field without a
        // default makes decoding throw, and the catch below turns that into null.
        ProtoBuf.decodeFromByteArray(VolumeSection.serializer(), byteArray)
    } catch (e: Exception) {
        Logger.e(TAG, e) { "Error parsing VolumeSection" }
        return null
    }
}
