/*
 * Source description whose toSource ignores its key and context and returns null.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.mapbox.ImportContext
import kotlinx.serialization.Serializable

@Serializable
internal data object UnknownSource : SourceDto() {
    override fun toSource(key: String?, context: ImportContext) = null
}
