/*
 * Turns deserialized import options into a SunPackedGridSource. Fields missing from the input take
 * the constructor defaults, and createSource resolves each nullable option to a concrete value
 * with its own fallback before building the source around the caller's product key and packed
 * grid. The import context supplies the lookup used to resolve the filter callback.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.nextId
import com.weather.pangea.data.Validity
import com.weather.pangea.mapbox.ImportContext
import com.weather.pangea.source.Source
import com.weather.pangea.source.grid.SunGridInterpolation
import com.weather.pangea.source.grid.SunPackedGridSource
import com.weather.pangea.source.grid.SunPackedSource
import kotlinx.serialization.Serializable

@Serializable
public class SunPackedGridSourceOptionsDto(
    private val id: NullForUndefined<String?> = NullForUndefined(null),
    private val filter: NullForUndefined<CallbackDto?> = NullForUndefined(null),
    private val validity: NullForUndefined<ValidityDto?> = NullForUndefined(null),
    private val overzoom: Int = 5,
    private val interpolation: SunGridInterpolation = SunGridInterpolation.BICUBIC,
    private val tileLimit: Int = 100,
    private val units: String? = null
) {
    internal fun createSource(
        key: String?,
        productKey: String,
        packedSource: SunPackedSource,
        context: ImportContext
    ): SunPackedGridSource {
        // The id comes from the explicit id first, then the caller's key, and only then from a
        // generated id; for example, no id and key "radar" yields "radar".
        val sourceId: String = id.value ?: (key ?: nextId("sun-packed-grid-source"))
        val tileLimit = tileLimit
        val units = convertToUnits(units)
        val overzoomFactor = overzoom
        val interpolation = interpolation
        // With no validity given, the source is valid indefinitely forward.
        val validity = validity.value?.toValidity() ?: Validity.INFINITE_FORWARD
        // If no filter is given, or the lookup yields null, the source falls back to an unfiltered
        // filter.
        val filter = filter.value?.findCallback(
            "SunPackedGridSourceImport",
            "filter",
            context.filterTimesLookup
        ) ?: Source.unfiltered()

        return SunPackedGridSource(
            productKey = productKey,
            grid = packedSource,
            tileLimit = tileLimit,
            units = units,
            key = sourceId,
            validity = validity,
            overzoomFactor = overzoomFactor,
            interpolation = interpolation,
            filter = filter
        )
    }
}
