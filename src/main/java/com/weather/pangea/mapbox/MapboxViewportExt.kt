/*
 * Serializes a Mapbox viewport's current settings to an output stream in two phases: the settings
 * are first captured into an ImportOptionsDto on mainContext, then encoded as JSON on
 * backgroundContext, which keeps stream I/O off the main dispatcher.
 */
package com.weather.pangea.mapbox

import com.weather.pangea.core.ExperimentalPangeaApi
import com.weather.pangea.map.ExportOptions
import com.weather.pangea.mapbox.serialization.ImportOptionsDto
import com.weather.pangea.mapbox.serialization.exportDefaultsJson
import com.weather.pangea.mapbox.serialization.importJson
import java.io.IOException
import java.io.OutputStream
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.encodeToStream

/**
 * Exports the viewport's settings as JSON to [destination]. The settings are read on [mainContext]
 * and written on [backgroundContext].
 */
@ExperimentalPangeaApi
@Throws(IOException::class, IllegalArgumentException::class)
suspend fun AbstractMapboxViewport.export(
    destination: OutputStream,
    options: ExportOptions = ExportOptions(),
    mainContext: CoroutineContext = Dispatchers.Main,
    backgroundContext: CoroutineContext = Dispatchers.IO
) {
    // Capturing finishes before any writing starts, and the same excludeDefaults flag is passed
    // here and later chooses the Json instance.
    val dto = withContext(mainContext) {
        toDto(options.excludeDefaults)
    }
    withContext(backgroundContext) {
        // When true, the settings are encoded with importJson, and when false with
        // exportDefaultsJson; this function never closes destination, so the caller owns it.
        if (options.excludeDefaults) {
            importJson.encodeToStream(ImportOptionsDto.serializer(), dto, destination)
        } else {
            exportDefaultsJson.encodeToStream(ImportOptionsDto.serializer(), dto, destination)
        }
    }
}
