/*
 * Parses a JSON color element into a packed color int. Strings must be '#RRGGBB' or '#RRGGBBAA',
 * arrays give red, green, blue and an optional alpha by position, and objects use red, green, blue
 * and optional alpha keys. Channels must be JSON numbers, not quoted strings, and alpha defaults
 * to 1.0.
 */
@file:JvmName("ColorSerializerKt")

package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.colorOfHexadecimal
import com.weather.pangea.visual.colorOfRgba
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.double
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonPrimitive

private fun JsonObject.getAlpha() = this["alpha"]?.getAlpha() ?: 1.0

/**
 * Quoted alpha is rejected; numeric alpha is read as a double.
 */
private fun JsonElement.getAlpha() = jsonPrimitive.run {
    if (isString) {
        throw IllegalArgumentException("alpha must be a double")
    }
    double
}

/**
 * Alpha is the optional fourth element, so [255, 0, 0] gets alpha 1.0.
 */
private fun JsonArray.getAlpha() = getOrNull(3)?.getAlpha() ?: 1.0

fun JsonElement.toColor(): Int = when (this) {
    is JsonPrimitive -> if (isString) content.parseColor() else throw IllegalArgumentException("Not a valid color representation")
    is JsonArray -> this.parseColor()
    is JsonObject -> this.parseColor()
    else -> throw IllegalArgumentException("Not a valid color representation")
}

// Converts '#RRGGBBAA' into '#AARRGGBB' before parsing
private fun String.parseColor(): Int {
    // For '#11223380' the alpha pair '80' moves to the front, giving '#80112233' for
    // colorOfHexadecimal; seven-character strings pass through unchanged.
    if (this.first() == '#' && (length == 7 || length == 9)) {
        return if (length == 9) {
            colorOfHexadecimal(this.first() + this.substring(7, 9) + this.substring(1, 7))
        } else {
            colorOfHexadecimal(this)
        }
    }
    throw IllegalArgumentException("Color, ${this}, must be in format '#RRGGBB` or '#RRGGBBAA")
}

private fun JsonArray.getInt(index: Int, color: String) = this.getOrNull(index)?.strictInt(color)
        ?: throw IllegalArgumentException("color missing $color channel")

private fun JsonArray.parseColor() = colorOfRgba(
    getInt(0, "red"),
    getInt(1, "green"),
    getInt(2, "blue"),
    getAlpha()
)

private fun JsonObject.getInt(color: String) = this[color]?.strictInt(color)
        ?: throw IllegalArgumentException("color is missing the $color channel")

private fun JsonObject.parseColor(): Int = colorOfRgba(
    getInt("red"), getInt("green"), getInt("blue"), getAlpha()
)

/**
 * Rejects quoted numbers such as "255" even though their content would parse.
 */
private fun JsonElement.strictInt(color: String) = this.jsonPrimitive.run {
    if (isString) throw IllegalArgumentException("$color must be an int") else int
}
