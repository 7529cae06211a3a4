/*
 * Abstract callback handle that is serialized with CallbackDtoSerializer; findCallback resolves it
 * through a lookup function the caller supplies.
 */
package com.weather.pangea.mapbox.serialization

import kotlinx.serialization.Serializable

@Serializable(with = CallbackDtoSerializer::class)
public abstract class CallbackDto {
    internal abstract fun <CallbackT> findCallback(tag: String, propertyName: String, lookup: (String) -> CallbackT?): CallbackT?
}
