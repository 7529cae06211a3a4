/*
 * Sealed serializable base whose subclasses rebuild a Layer, or null, from an import context and a
 * shared, mutable source map.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.layer.Layer
import com.weather.pangea.mapbox.ImportContext
import com.weather.pangea.source.Source
import kotlinx.serialization.Serializable

@Serializable
sealed class LayerDto {
    internal abstract fun toLayer(context: ImportContext, sources: MutableMap<String, Source>): Layer?
}
