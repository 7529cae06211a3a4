package com.weather.pangea.mapbox.serialization

import com.weather.pangea.mapbox.ImportContext
import com.weather.pangea.source.Source
import kotlinx.serialization.Serializable

/**
 * Represents a serializable definition for creating a [Source].
 * It is also used for references to sources.
 */
@Serializable
sealed class SourceDto {

    /**
     * A convenience method for creating a [Source] from the DTO.
     *
     * @param key The key for the source.
     * @param context The [ImportContext] for the source.
     * @return The [Source] or null if it could not be created.
     */
    internal abstract fun toSource(key: String?, context: ImportContext): Source?

    /**
     * A convenience method for creating a [Source] dependent on a nested [Source] from the DTO.
     *
     * Nested [Source]s are Sources that are needed to construct a [Source].
     *
     * @param key The key for the source.
     * @param context The [ImportContext] for the source.
     * @param sources A map containing all sources that have been created so far.
     * @param onNestedSourceCreated A callback for handling nested sources.
     */
    internal open fun toSource(
        key: String?,
        context: ImportContext,
        sources: Map<String, Source>,
        onNestedSourceCreated: (Source) -> Unit,
    ): Source? = toSource(key, context)
}
