/*
 * Refers to another source by its id and builds no source itself: toSource always returns null.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.mapbox.ImportContext
import kotlinx.serialization.Serializable

@Serializable(with = SourceReferenceSerializer::class)
class SourceReference(internal val id: String) : SourceDto() {
    override fun toSource(key: String?, context: ImportContext): Nothing? = null
}
