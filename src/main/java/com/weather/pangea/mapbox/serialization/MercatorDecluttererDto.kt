/*
 * Serializable description of a Mercator declutterer, tagged "MercatorDeclutterer"; spread must be
 * present in input, while dimension falls back to 256 when omitted.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.geography.MercatorDeclutterer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * DTO for [MercatorDeclutterer]
 */
@Serializable
@SerialName("MercatorDeclutterer")
public class MercatorDecluttererDto(
    private val spread: Double,
    private val dimension: Int = 256
) : DecluttererDto() {

    /**
     * Each call builds a new declutterer from the stored spread and dimension.
     */
    override fun toDeclutterer(): MercatorDeclutterer = MercatorDeclutterer(spread, dimension)
}
