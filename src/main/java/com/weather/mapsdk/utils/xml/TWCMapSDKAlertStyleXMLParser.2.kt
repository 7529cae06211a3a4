package com.weather.mapsdk.utils.xml

import com.weather.pangea.visual.colorOfRgba
import okhttp3.internal.Util

// Parses "r,g,b" into a six-digit hex color string, or null if the input is malformed.
private fun String.toColorOrNull(): String? {
  val color = this.split(',')
  // Exactly three parts are accepted, so "r,g" or "r,g,b,a" gives null.
  if (color.size != 3) return null

  val r = color[0].trim().toIntOrNull() ?: return null
  val g = color[1].trim().toIntOrNull() ?: return null
  val b = color[2].trim().toIntOrNull() ?: return null

  val opaqueColor: Int = colorOfRgba(r, g, b)
  // Only the last six hex digits are kept, so anything above the low 24 bits, such as alpha, is
  // dropped.
  return Util.toHexString(opaqueColor)?.let { it.substring(it.length - 6) }
}


/**
 * Builds a fill layer and a line layer with the same filter and sort key, so each matching alert
 * gets both a fill and an outline. Colors are stored without "#".
 */
fun AlertStyle.generateJSONForAlert(): List<Map<Any, Any>> {
  val ret = listOf<Map<Any, Any>>(
      mutableMapOf<Any, Any>("source-layer" to "source-layer").apply {
        val layerPaintTag = mapOf<String, Any>(
            "fill-color" to "#$fillColor",
            "fill-opacity" to fillOpacity
        )
        val layerTag = mapOf<String, Any>("fill-sort-key" to sortKey)
        this["type"] = "fill"
        this["paint"] = layerPaintTag
        this["layout"] = layerTag
        // A feature matches only when significance, phenomena and countryCode all equal this
        // style's values.
        this["filter"] = listOf(
            "all",
            listOf("==", "significance", significance),
            listOf("==", "phenomena", phenomena),
            listOf("==", "countryCode", countryCode)
        )
      },
      mutableMapOf<Any, Any>("source-layer" to "source-layer").apply {
        val layerPaintTag = mapOf<String, Any>(
            "line-color" to "#$strokeColor",
            "line-width" to 1.0
        )
        val layerTag = mapOf<String, Any>("line-sort-key" to sortKey)
        this["type"] = "line"
        this["paint"] = layerPaintTag
        this["layout"] = layerTag
        this["filter"] = listOf(
            "all",
            listOf("==", "significance", significance),
            listOf("==", "phenomena", phenomena),
            listOf("==", "countryCode", countryCode)
        )
      }
  )
  return ret
}
