/*
 * Converts FontWeight to and from JSON, where the named weights NORMAL and BOLD travel as quoted
 * strings and the numeric weights W100 to W900 travel as bare integers. Both directions go through
 * the JsonElement serializer, so this works only with the kotlinx Json format, and serialize
 * writes exactly the shapes that deserialize accepts.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.FontWeight
import kotlinx.serialization.KSerializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonPrimitive

internal object FontFaceWeightSerializer : KSerializer<FontWeight> {
    private val contentSerializer: KSerializer<JsonElement> = JsonElement.serializer()

    override val descriptor = contentSerializer.descriptor

    override fun deserialize(decoder: Decoder): FontWeight {
        // jsonPrimitive throws if the value is an object or array.
        val weight = contentSerializer.deserialize(decoder).jsonPrimitive

        // A quoted number such as "400" takes this string branch and is rejected, because only the
        // two names are matched here.
        if (weight.isString) {
            return when (weight.content) {
                "NORMAL" -> FontWeight.NORMAL
                "BOLD" -> FontWeight.BOLD
                else -> throw IllegalArgumentException("${weight.content} is not a valid FontWeight")
            }
        } else {
            // Only exact hundreds map, so 700 gives W700 while 450 throws.
            return when (weight.int) {
                100 -> FontWeight.W100
                200 -> FontWeight.W200
                300 -> FontWeight.W300
                400 -> FontWeight.W400
                500 -> FontWeight.W500
                600 -> FontWeight.W600
                700 -> FontWeight.W700
                800 -> FontWeight.W800
                900 -> FontWeight.W900
                else -> throw IllegalArgumentException("${weight.content} is not a valid FontWeight")
            }
        }
    }

    override fun serialize(encoder: Encoder, value: FontWeight) {
        // With no else branch, any FontWeight value added later must be mapped here before this
        // compiles.
        val element = when (value) {
            FontWeight.NORMAL -> JsonPrimitive("NORMAL")
            FontWeight.BOLD -> JsonPrimitive("BOLD")
            FontWeight.W100 -> JsonPrimitive(100)
            FontWeight.W200 -> JsonPrimitive(200)
            FontWeight.W300 -> JsonPrimitive(300)
            FontWeight.W400 -> JsonPrimitive(400)
            FontWeight.W500 -> JsonPrimitive(500)
            FontWeight.W600 -> JsonPrimitive(600)
            FontWeight.W700 -> JsonPrimitive(700)
            FontWeight.W800 -> JsonPrimitive(800)
            FontWeight.W900 -> JsonPrimitive(900)
        }
        contentSerializer.serialize(encoder, element)
    }
}
