/*
 * Holds the decoded settings for a sun vector source and turns them into SunVectorSourceOptions
 * through toOptions. Fields wrapped in NullForUndefined are replaced with defaults inside
 * toOptions when their value is null. pollingRate and slideSequence get their defaults when the
 * object is decoded instead.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.nextId
import com.weather.pangea.data.Validity
import com.weather.pangea.mapbox.ImportContext
import com.weather.pangea.source.Source
import com.weather.pangea.source.vector.SunVectorSourceOptions
import com.weather.pangea.time.TimeSpan
import kotlinx.serialization.Serializable

@Serializable
class SunVectorSourceOptionsDto(
    private val id: NullForUndefined<String> = NullForUndefined(null),
    private val filter: NullForUndefined<CallbackDto> = NullForUndefined(null),
    @Serializable(with = TimeSpanSerializer::class)
    private val pollingRate: TimeSpan = DEFAULT_POLLING_RATE,
    private val slideSequence: Boolean = true,
    private val validity: NullForUndefined<ValidityDto> = NullForUndefined(null),
    private val endpoint: NullForUndefined<String> = NullForUndefined(null)
) {
    internal fun toOptions(key: String?, context: ImportContext): SunVectorSourceOptions {
        val opts = SunVectorSourceOptions()
        // The id is chosen in order: the explicit id, then the caller's key, then a newly
        // generated id. A source still gets a name when both the id and the key are null.
        opts.id = this.id.value ?: key ?: nextId("sun-vector-source")
        opts.slideSequence = this.slideSequence
        opts.pollingRate = this.pollingRate
        opts.validity = this.validity.value?.toValidity() ?: Validity.INFINITE_FORWARD
        // The filter callback is looked up through the context's filterTimesLookup. If no filter
        // is given, the source is unfiltered.
        opts.filter = this.filter.value?.findCallback("SunVectorSourceDto", "filter", context.filterTimesLookup)
            ?: Source.unfiltered()
        // The endpoint is set only when one is provided. Otherwise the options keep whatever
        // endpoint they were constructed with.
        this.endpoint.value?.let { opts.endpoint = it }
        return opts
    }

    companion object {
        private val DEFAULT_POLLING_RATE: TimeSpan = TimeSpan(0L, 0L, 0L, 0L, 60_000L)
    }
}
