/*
 * Resolves a stored callback name through the caller's lookup function; when nothing is found it
 * logs a warning naming the property and reference, then returns null so the caller keeps its
 * default.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.internal.Logger
import kotlinx.serialization.Serializable

@Serializable
internal class CallbackReferenceDto(private val reference: String) : CallbackDto() {

    override fun <CallbackT> findCallback(
        tag: String,
        propertyName: String,
        lookup: (String) -> (CallbackT?)
    ): CallbackT? {
        val callback = lookup(reference)
        if (callback == null) Logger.w(tag) { "$propertyName references callback $reference which was not found. The default value will be used instead." }
        return callback
    }
}
