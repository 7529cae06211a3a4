package com.weather.pangea.mapbox.serialization

import com.weather.pangea.geography.Declutterer
import kotlinx.serialization.Serializable

/**
 * A serializable adapter for [Declutterer].
 * Each supported implementation has its own serializable subclass.
 *
 * @see Declutterer
 */
@Serializable
public sealed class DecluttererDto {
    /**
     * Converts the object to a Declutterer
     */
    internal abstract fun toDeclutterer(): Declutterer
}
