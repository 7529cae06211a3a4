/*
 * Builds the JSON decoder for the sun-feature records by wiring in the contextual serializers
 * those records need.
 */
@file:JvmName("SunFeatureProductKt")

package com.weather.pangea.source.feature

import com.weather.pangea.data.Validity
import com.weather.pangea.geography.GeoBounds
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule

internal val sunFeatureModule = SerializersModule {
    contextual(SunFeatureDataTimeProxy::class, SunFeatureTimeSerializer)
    contextual(Validity::class, SunFeatureValiditySerializer)
    contextual(FeatureTimeMode::class, SunFeatureTimeModeSerializer)
    contextual(GeoBounds::class, SunFeatureCoverageSerializer)
}

internal val sunFeatureInfoDecoder = Json {
    serializersModule = sunFeatureModule
    // Keys that the data classes don't declare are skipped instead of raising an error.
    ignoreUnknownKeys = true
}
