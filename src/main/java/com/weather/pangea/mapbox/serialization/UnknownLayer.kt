/*
 * Layer description that produces no layer. toLayer ignores its context and sources and always
 * returns null.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.layer.Layer
import com.weather.pangea.mapbox.ImportContext
import com.weather.pangea.source.Source
import kotlinx.serialization.Serializable

@Serializable
internal data object UnknownLayer : LayerDto() {
    override fun toLayer(context: ImportContext, sources: MutableMap<String, Source>): Layer? = null
}
