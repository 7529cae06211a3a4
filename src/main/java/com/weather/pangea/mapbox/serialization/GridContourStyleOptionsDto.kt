package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.GridContourStyleOptions
import kotlinx.serialization.Serializable

/**
 * Serializable representation of [GridContourStyleOptions].
 */
@Serializable
class GridContourStyleOptionsDto(
    private val isobands: List<IsobandDto> = emptyList(),
    private val isolines: List<IsolineDto> = emptyList(),
    @Serializable(with = ResolutionSerializer::class) private val resolution: Double = 1.0
) {

    /**
     * Converts this DTO into a [GridContourStyleOptions] object.
     *
     * @return a [GridContourStyleOptions] object
     */
    internal fun toOptions() = GridContourStyleOptions().withIsobands(isobands.map { it.toIsoband() })
        .withIsolines(isolines.map { it.toIsoline() })
        .withResolution(resolution)
}
