/*
 * Sets up the JSON instances that read and write map import options, and provides entry points for
 * both directions. A shared module sends source, layer and particle source types it does not
 * recognize to Unknown fallback serializers instead of failing. parseImportOptions decodes text
 * and converts it with an ImportContext, while encode chooses a Json by whether defaults are
 * written.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.PangeaLogConfig
import com.weather.pangea.core.Severity
import com.weather.pangea.mapbox.ImportContext
import com.weather.pangea.mapbox.MapState
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.plus
import kotlinx.serialization.modules.polymorphic

private val module: SerializersModule = SerializersModule {
    polymorphic(SourceDto::class) {
        defaultDeserializer { UnknownSource.serializer() }
    }
    polymorphic(LayerDto::class) {
        defaultDeserializer { UnknownLayer.serializer() }
    }
    polymorphic(ParticleSourceDto::class) {
        defaultDeserializer { UnknownParticleSource.serializer() }
    }
}

internal val importJson = Json {
    ignoreUnknownKeys = true
    decodeEnumsCaseInsensitive = true

    serializersModule += module
    prettyPrint = true
}

/**
 * This instance differs from importJson only by encodeDefaults, so its output also lists
 * properties that still hold their default values.
 */
internal val exportDefaultsJson = Json {
    ignoreUnknownKeys = true
    decodeEnumsCaseInsensitive = true

    serializersModule += module
    encodeDefaults = true
    prettyPrint = true
}

internal fun ImportOptionsDto.encode(excludeDefaults: Boolean): String? {
    val json = if (excludeDefaults) importJson else exportDefaultsJson
    return try {
        json.encodeToString(ImportOptionsDto.serializer(), this)
    } catch (e: SerializationException) {
        val severity = Severity.Error
        // The error is logged only when the configured minimum severity is at or below Error, and
        // each registered writer receives it.
        if (PangeaLogConfig.minSeverity <= severity) {
            val tag = PangeaLogConfig.tag + ": MapboxViewport"
            for (writer in PangeaLogConfig.logWriterList) {
                writer.log(severity, "Failed to encode viewport state to String", tag, e)
            }
        }
        null
    }
}

/**
 * Unlike encode, decoding errors here are not caught and reach the caller.
 */
public fun parseImportOptions(json: String, context: ImportContext): MapState =
    importJson.decodeFromString<ImportOptionsDto>(json).toOptions(context)
