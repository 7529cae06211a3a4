/*
 * Pairs a product key with its packed format plus optional units and elevation; equality compares
 * all four values.
 */
package com.weather.pangea.source.grid

import com.weather.pangea.core.ExperimentalPangeaApi
import com.weather.pangea.data.SunPackedFormat
import com.weather.pangea.geography.Distance

@ExperimentalPangeaApi
public data class SunPackedProduct public constructor (
    val productKey: String,
    val packedFormat: SunPackedFormat,
    val units: Any? = null,
    val elevation: Distance? = null,
)
