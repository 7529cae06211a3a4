/*
 * Converts a deserialized JSON feature into a Feature, unwrapping its JSON properties into plain
 * Kotlin values. Unwrapping recurses: primitives become strings, booleans or numbers, arrays
 * become lists and objects become maps.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.data.Feature
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.double
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.longOrNull

@Serializable
public class FeatureDto(
    private val geometry: GeoJsonGeometryDto,
    private val properties: NullForUndefined<JsonObject> = NullForUndefined(null),
    private val options: FeatureOptionsDto = FeatureOptionsDto()
) {
    /**
     * Absent or null properties give an empty map. Top-level entries that unwrap to null are
     * dropped, but nulls nested inside arrays or objects are kept.
     */
    fun toFeature() = Feature.create(
        geometry = geometry.toGeometry(),
        properties = properties.value?.mapValues { it.value.value }?.filterValues { it != null } as Map<String, Any>? ?: emptyMap(),
        options = options.toOptions()
    )
}

private val JsonElement.value: Any?
    get() = when (this) {
        is JsonPrimitive -> value
        is JsonArray -> map { it.value }
        is JsonObject -> mapValues { it.value.value }
    }

private val JsonPrimitive.value: Any?
    get() = when {
        // Checked before the number path, so a quoted "5" stays the string "5" instead of the
        // number 5.
        isString -> content
        this is JsonNull ->  null
        else -> boolOrNumber
    }

// Narrowest matching type first: boolean, then int, then long, falling back to double.
private val JsonPrimitive.boolOrNumber: Any
    get() = booleanOrNull ?: intOrNull ?: longOrNull ?: double
