package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.PangeaLogConfig
import com.weather.pangea.core.Severity
import com.weather.pangea.layer.Layer
import com.weather.pangea.layer.particle.ParticleLayer
import com.weather.pangea.mapbox.ImportContext
import com.weather.pangea.network.HttpClient
import com.weather.pangea.source.Source
import com.weather.pangea.source.feature.SunFeatureSource
import com.weather.pangea.source.grid.GridSource
import com.weather.pangea.source.grid.SunGridSource
import com.weather.pangea.source.particle.ParticleSource
import com.weather.pangea.source.raster.SunRasterSource

/**
 * Creates a layer to be added to a style. Any sources created for the layer are added to the
 * given [sources] map.
 *
 * Note: To prevent memory issues any sources created have their dispose method called if either the
 * [layerFactory] throws an [IllegalArgumentException] or no layer is created. This can mean that
 * these sources are unusable in future calls to this function.
 *
 * @param sources A map of [Source] objects to IDs. If a new [Source] is created, it will be added
 *                to the map
 * @param context Any extra information that couldn't be saved into the DTO
 * @param tag The tag to use for any log messages
 * @param layerFactory Creates a [Layer] from the [Source] selected or created by this
 *                     [SourceDto]. If an [IllegalArgumentException] is thrown by this function,
 *                     any [Source] objects that were created for the layer will be disposed
 */
internal inline fun <reified SourceT : Source, LayerT : Layer> SourceDto.createLayerWithSource(
        sources: MutableMap<String, Source>,
        context: ImportContext,
        tag: String,
        layerFactory: (SourceT) -> LayerT?
): LayerT? {
    // Tracks every source this call creates, including nested ones reported by toSource and any
    // the factory reports, so they can be registered together on success or disposed together on
    // failure. Referenced sources are never added, because the map already owns them.
    val newlyCreatedSources = mutableListOf<Source>()
    val source = if (this is SourceReference) {
        val id: String = this.id
        val source = sources[id]
        if (source == null) {
            // The severity check comes first so the tag string is only built when a warning will
            // actually be written.
            if (PangeaLogConfig.minSeverity <= Severity.Warn) {
                val logTag = "${PangeaLogConfig.tag}: $tag"
                PangeaLogConfig.logWriterList.forEach { writer ->
                    writer.log(Severity.Warn, """Unable to find source "$id"""", logTag, null)
                }
            }
            null
        } else if (source !is SourceT) {
            if (PangeaLogConfig.minSeverity <= Severity.Warn) {
                val logTag = "${PangeaLogConfig.tag}: $tag"
                PangeaLogConfig.logWriterList.forEach { writer ->
                    writer.log(Severity.Warn, """Source "$id" is wrong type""", logTag, null)
                }
            }
            null
        } else {
            source
        }
    } else {
        // toSource reports nested sources through the callback while it builds them, so the list
        // holds children before the top-level source added below.
        val source = this.toSource(null, context, sources) {
            newlyCreatedSources.add(it)
        }
        if (source == null) {
            if (PangeaLogConfig.minSeverity <= Severity.Warn) {
                val logTag = "${PangeaLogConfig.tag}: $tag"
                PangeaLogConfig.logWriterList.forEach { writer ->
                    writer.log(Severity.Warn, "Unable to create source for layer", logTag, null)
                }
            }
            null
        } else if (source !is SourceT) {
            if (PangeaLogConfig.minSeverity <= Severity.Warn) {
                val logTag = "${PangeaLogConfig.tag}: $tag"
                PangeaLogConfig.logWriterList.forEach { writer ->
                    writer.log(Severity.Warn, "Source for layer is wrong type", logTag, null)
                }
            }
            // A wrong-type top-level source was never added to the list, so it is disposed here.
            // Any nested children it reported are already in the list and are disposed below.
            source.dispose()
            null
        } else {
            newlyCreatedSources.add(source)
            source
        }
    }
    // On the reference path the list is always empty, so this dispose does nothing and the
    // referenced source is left alone.
    if (source == null) {
        newlyCreatedSources.dispose()
        return null
    }

    try {
        // Every non-null branch above already passed the reified SourceT check.
        val layer = layerFactory(source)
        // A null layer means nothing will use the new sources, so they are released rather than
        // left in the map.
        if (newlyCreatedSources.isNotEmpty()) {
            if (layer == null) {
                newlyCreatedSources.dispose()
            } else {
                // Add each created source to the map so they can be retrieved later
                newlyCreatedSources.forEach {
                    // This overwrites any existing entry with the same id, so a newly built source
                    // replaces an older one in the map.
                    sources[it.id] = it
                }
            }
        }
        return layer
    } catch (exception: IllegalArgumentException) {
        // Created sources are disposed before the exception is rethrown, so the caller still sees
        // the IllegalArgumentException but none of the sources leak.
        newlyCreatedSources.dispose()
        throw exception
    }
}

/**
 * Creates a layer to be added to a style. Any sources created for the layer are added to the
 * given [sources] map.
 *
 * Note: To prevent memory issues any sources created have their dispose method called if either the
 * [layerFactory] throws an [IllegalArgumentException] or no layer is created. This can mean that
 * these sources are unusable in future calls to this function.
 *
 * @param sources A map of [Source] objects to IDs. If a new [Source] is created, it will be added
 *                to the map
 * @param context Any extra information that couldn't be saved into the DTO
 * @param tag The tag to use for any log messages
 * @param layerFactory Creates a [Layer] from the [Source] selected or created by this
 *                     [SourceDto]. If an [IllegalArgumentException] is thrown by this function,
 *                     any [Source] objects that were created for the layer will be disposed
 */
internal inline fun <reified SourceT : Source, LayerT : Layer> SourceDto.createLayerWithSource(
        sources: MutableMap<String, Source>,
        context: ImportContext,
        tag: String,
        layerFactory: (SourceT, (Source) -> Unit) -> LayerT?
): LayerT? {
    // Same flow as the single-argument overload. The factory also gets a callback, and any extra
    // sources it creates join the same list and share its dispose-or-register outcome.
    val newlyCreatedSources = mutableListOf<Source>()
    val source = if (this is SourceReference) {
        val id: String = this.id
        val source = sources[id]
        if (source == null) {
            if (PangeaLogConfig.minSeverity <= Severity.Warn) {
                val logTag = "${PangeaLogConfig.tag}: $tag"
                PangeaLogConfig.logWriterList.forEach { writer ->
                    writer.log(Severity.Warn, """Unable to find source "$id"""", logTag, null)
                }
            }
            null
        } else {
            if (source !is SourceT) {
                if (PangeaLogConfig.minSeverity <= Severity.Warn) {
                    val logTag = "${PangeaLogConfig.tag}: $tag"
                    PangeaLogConfig.logWriterList.forEach { writer ->
                        writer.log(Severity.Warn, """Source "$id" is wrong type""", logTag, null)
                    }
                }
                null
            } else {
                source
            }
        }
    } else {
        val source = this.toSource(null, context, sources) {
            newlyCreatedSources.add(it)
        }
        if (source == null) {
            if (PangeaLogConfig.minSeverity <= Severity.Warn) {
                val logTag = "${PangeaLogConfig.tag}: $tag"
                PangeaLogConfig.logWriterList.forEach { writer ->
                    writer.log(Severity.Warn, "Unable to create source for layer", logTag, null)
                }
            }
            null
        } else if (source !is SourceT) {
            if (PangeaLogConfig.minSeverity <= Severity.Warn) {
                val logTag = "${PangeaLogConfig.tag}: $tag"
                PangeaLogConfig.logWriterList.forEach { writer ->
                    writer.log(Severity.Warn, "Source for layer is wrong type", logTag, null)
                }
            }
            source.dispose()
            null
        } else {
            newlyCreatedSources.add(source)
            source
        }
    }
    if (source == null) {
        newlyCreatedSources.dispose()
        return null
    }
    try {
        // Sources reported here are appended after the ones created above. A later
        // IllegalArgumentException or a null layer disposes them as well.
        val layer = layerFactory(source) {
            newlyCreatedSources += it
        }
        if (newlyCreatedSources.isNotEmpty()) {
            if (layer == null) {
                newlyCreatedSources.dispose()
            } else {
                // Add each created source to the map so they can be retrieved later
                newlyCreatedSources.forEach {
                    sources[it.id] = it
                }
            }
        }
        return layer
    } catch (exception: IllegalArgumentException) {
        newlyCreatedSources.dispose()
        throw exception
    }
}

/**
 * Published so the public inline functions above, whose bodies are inlined into callers, can call
 * this internal helper.
 */
@PublishedApi
internal fun Iterable<Source>.dispose() = forEach { it.dispose() }

/**
 * Finds a source with the given ID, or creates a new [Source]
 * @param sources A map of [Source] objects to IDs
 * @param context Any extra information that couldn't be saved into the DTO
 * @param onSourceCreated Run after the source is created and before it has been select to be used
 * @param tag The tag to use for any log messages
 */
internal inline fun <reified SourceT : Source> SourceDto.createOrFindSource(
        sources: Map<String, Source>,
        context: ImportContext,
        tag: String,
        noinline onSourceCreated: (Source) -> Unit
): SourceT? {
    // Unlike createLayerWithSource, this only reads the map and never registers anything. The
    // caller learns about new sources only through onSourceCreated.
    var source: SourceT? = null
    if (this is SourceReference) {
        val id: String = this.id
        val foundSource = sources[id]
        if (foundSource == null) {
            if (PangeaLogConfig.minSeverity <= Severity.Warn) {
                val logTag = "${PangeaLogConfig.tag}: $tag"
                PangeaLogConfig.logWriterList.forEach { writer ->
                    writer.log(Severity.Warn, """Unable to find source "$id"""", logTag, null)
                }
            }
        } else if (foundSource !is SourceT) {
            if (PangeaLogConfig.minSeverity <= Severity.Warn) {
                val logTag = "${PangeaLogConfig.tag}: $tag"
                PangeaLogConfig.logWriterList.forEach { writer ->
                    writer.log(Severity.Warn, """Source "$id" is wrong type""", logTag, null)
                }
            }
        } else {
            source = foundSource
        }
    } else {
        // onSourceCreated is passed straight to toSource, so it sees nested sources as they are
        // built, before the top-level source is type-checked.
        val foundSource = this.toSource(null, context, sources, onSourceCreated)
        if (foundSource == null) {
            if (PangeaLogConfig.minSeverity <= Severity.Warn) {
                val logTag = "${PangeaLogConfig.tag}: $tag"
                PangeaLogConfig.logWriterList.forEach { writer ->
                    writer.log(Severity.Warn, "Unable to create source for layer", logTag, null)
                }
            }
        } else if (foundSource !is SourceT) {
            if (PangeaLogConfig.minSeverity <= Severity.Warn) {
                val logTag = "${PangeaLogConfig.tag}: $tag"
                PangeaLogConfig.logWriterList.forEach { writer ->
                    writer.log(Severity.Warn, "Source for layer is wrong type", logTag, null)
                }
            }
            // Only the top-level source is disposed here. Nested sources already handed to
            // onSourceCreated are left to the caller.
            foundSource.dispose()
        } else {
            // The top-level source is reported only after it passes the type check, so a
            // wrong-type result never reaches the callback.
            onSourceCreated(foundSource)
            source = foundSource
        }
    }
    return source
}

/**
 * Similar to its twin function [SourceDto.createLayerWithSource] but allows for the grid source of
 * a particle source to be created or referenced from the [sources] map.
 *
 * Note: To prevent memory issues any sources created have their dispose method called if no layer
 * is created. This can mean that these sources are unusable in future calls to this function.
 *
 * @param sources A map of [Source] objects to IDs. If a new [Source] is created, it will be added
 *                to the map
 * @param context Any extra information that couldn't be saved into the DTO
 * @param tag The tag to use for any log messages
 * @param layerFactory Creates a [ParticleLayer] from the [ParticleSource] created by this
 *                     [ParticleSourceDto]
 */
fun <SourceT : ParticleSource> ParticleSourceDto.createLayerWithSource(
        sources: MutableMap<String, Source>,
        context: ImportContext,
        tag: String,
        layerFactory: (ParticleSource) -> ParticleLayer<SourceT>?
): ParticleLayer<SourceT>? {
    val newlyCreatedSources = mutableListOf<Source>()
    // toParticleSource asks this lambda to resolve the grid source. Only a GridSource is accepted,
    // whether it is referenced from the map or newly created.
    val source = this.toParticleSource(null) {
        val source = if (it is SourceReference) {
            val id: String = it.id
            val source = sources[id]
            if (source == null) {
                if (PangeaLogConfig.minSeverity <= Severity.Warn) {
                    val logTag = "${PangeaLogConfig.tag}: $tag"
                    PangeaLogConfig.logWriterList.forEach { writer ->
                        writer.log(Severity.Warn, """Unable to find source "$id"""", logTag, null)
                    }
                }
                null
            } else if (source !is GridSource) {
                if (PangeaLogConfig.minSeverity <= Severity.Warn) {
                    val logTag = "${PangeaLogConfig.tag}: $tag"
                    PangeaLogConfig.logWriterList.forEach { writer ->
                        writer.log(Severity.Warn, """Source "$id" is wrong type""", logTag, null)
                    }
                }
                null
            } else {
                source
            }
        } else {
            val source = it.toSource(null, context, sources) { childSource ->
                newlyCreatedSources += childSource
            }
            if (source == null) {
                if (PangeaLogConfig.minSeverity <= Severity.Warn) {
                    val logTag = "${PangeaLogConfig.tag}: $tag"
                    PangeaLogConfig.logWriterList.forEach { writer ->
                        writer.log(Severity.Warn, "Unable to create source for layer", logTag, null)
                    }
                }
                null
            } else if (source !is GridSource) {
                if (PangeaLogConfig.minSeverity <= Severity.Warn) {
                    val logTag = "${PangeaLogConfig.tag}: $tag"
                    PangeaLogConfig.logWriterList.forEach { writer ->
                        writer.log(Severity.Warn, "Source for layer is wrong type", logTag, null)
                    }
                }
                source.dispose()
                null
            } else {
                // The grid source is added after its own nested sources, which the callback above
                // has already recorded.
                newlyCreatedSources += source
                source
            }
        }
        // The labeled return hands the resolved grid source, or null, back to toParticleSource
        // rather than returning from the enclosing function.
        return@toParticleSource source
    }
    // A null particle source still disposes any grid sources built while resolving it, so they do
    // not outlive the failed attempt.
    return if (source == null) {
        newlyCreatedSources.forEach { it.dispose() }
        null
    } else {
        val layer = layerFactory(source)
        if (newlyCreatedSources.isNotEmpty()) {
            if (layer == null) {
                newlyCreatedSources.forEach { it.dispose() }
            } else {
                // Add each created source to the map so they can be retrieved later
                newlyCreatedSources.forEach {
                    sources[it.id] = it
                }
            }
        }
        layer
    }
}

/**
 * Builds a source without consulting the map. A wrong-type result is disposed here, while nested
 * sources go only to onNestedSourceCreated.
 */
private inline fun <reified SourceT : Source> SourceDto.createSource(
        context: ImportContext,
        tag: String,
        sources: Map<String, Source>,
        noinline onNestedSourceCreated: (Source) -> Unit
): SourceT? {
    var source: SourceT? = null

    val foundSource = this.toSource(null, context, sources, onNestedSourceCreated)
    if (foundSource == null) {
        if (PangeaLogConfig.minSeverity <= Severity.Warn) {
            val logTag = "${PangeaLogConfig.tag}: $tag"
            PangeaLogConfig.logWriterList.forEach { writer ->
                writer.log(Severity.Warn, "Unable to create source for layer", logTag, null)
            }
        }
    } else if (foundSource !is SourceT) {
        if (PangeaLogConfig.minSeverity <= Severity.Warn) {
            val logTag = "${PangeaLogConfig.tag}: $tag"
            PangeaLogConfig.logWriterList.forEach { writer ->
                writer.log(Severity.Warn, "Source for layer is wrong type", logTag, null)
            }
        }
        foundSource.dispose()
    } else {
        source = foundSource
    }

    return source
}

/**
 * Lookup only. A source found with the wrong type is logged and returned as null but never
 * disposed, since the map still holds it.
 */
private inline fun <reified SourceT : Source> Map<String, Source>.findSource(
        id: String,
        tag: String
): SourceT? {
    var source: SourceT? = null

    val foundSource = this[id]
    if (foundSource == null) {
        if (PangeaLogConfig.minSeverity <= Severity.Warn) {
            val logTag = "${PangeaLogConfig.tag}: $tag"
            PangeaLogConfig.logWriterList.forEach { writer ->
                writer.log(Severity.Warn, """Unable to find source "$id"""", logTag, null)
            }
        }
    } else if (foundSource !is SourceT) {
        if (PangeaLogConfig.minSeverity <= Severity.Warn) {
            val logTag = "${PangeaLogConfig.tag}: $tag"
            PangeaLogConfig.logWriterList.forEach { writer ->
                writer.log(Severity.Warn, """Source "$id" is wrong type""", logTag, null)
            }
        }
    } else {
        source = foundSource
    }

    return source
}

/**
 * Published so public inline Sun*Source factories can call it. Returns null, with a warning, when
 * either the HTTP client or an API key is missing.
 */
@PublishedApi
internal inline fun <reified SourceT : Source> createSunSource(
        tag: String,
        type: String,
        apiKey: String?,
        context: ImportContext,
        crossinline factory: (apiKey: String, HttpClient) -> SourceT
): SourceT? {
    val source: SourceT?

    val httpClient = context.httpClient
    // An explicit apiKey takes precedence. The context key is used only when apiKey is null.
    val sunGridApiKey = apiKey ?: context.sunApiKey
    // The HTTP client is checked first, so when both the client and the key are missing only the
    // HTTP client warning is logged.
    if (httpClient == null) {
        if (PangeaLogConfig.minSeverity <= Severity.Warn) {
            val message = "Unable to create $type due to not having access to an HTTP client"
            val logTag = "${PangeaLogConfig.tag}: $tag"
            PangeaLogConfig.logWriterList.forEach { writer ->
                writer.log(Severity.Warn, message, logTag, null)
            }
        }
        source = null
    } else if (sunGridApiKey == null) {
        if (PangeaLogConfig.minSeverity <= Severity.Warn) {
            val message = "Unable to create $type due to not having a SUN API Key"
            val logTag = "${PangeaLogConfig.tag}: $tag"
            PangeaLogConfig.logWriterList.forEach { writer ->
                writer.log(Severity.Warn, message, logTag, null)
            }
        }
        source = null
    } else {
        source = factory(sunGridApiKey, httpClient)
    }

    return source
}

/**
 * Converts a Source into a SourceDto, or returns null if such a conversion is
 * not possible.
 */
fun Source.toDto(
        excludeDefaults: Boolean
): SourceDto? = when (this) {
    is SunRasterSource -> toDto(excludeDefaults)
    is SunFeatureSource -> toDto(excludeDefaults)
    is SunGridSource -> toDto(excludeDefaults)
    else -> null
}
