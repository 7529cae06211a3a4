/*
 * Reads alert styles from an XML raw resource. loadAlertStyles parses the resource, and
 * parseStyles turns each Style nested under an Alert element into one AlertStyle, combining the
 * parent's category with the Style's own attributes and the defaults. The list is returned in
 * descending sort-key order. generateJSONForAlert then turns a style into a fill layer and a line
 * layer, each filtered on significance, phenomena and country code.
 */
package com.weather.mapsdk.utils.xml

import android.content.Context

import com.weather.mapsdk.enums.TWCMapSDKAlertLayerType
import com.weather.pangea.visual.colorOfRgba

import javax.xml.parsers.DocumentBuilderFactory

import org.w3c.dom.Document

class TWCMapSDKAlertStyleXMLParser(val context: Context) {

    /**
     * use closes the stream even when parsing throws; a bad resource id or malformed XML reaches
     * the caller as an exception.
     */
    fun loadAlertStyles(styles: Int): List<AlertStyle> = context.resources.openRawResource(styles).use { inputStream ->
        val documentBuilderFactory = DocumentBuilderFactory.newInstance()
        val documentBuilder = documentBuilderFactory.newDocumentBuilder()
        val document = documentBuilder.parse(inputStream)

        // Sort keys of 3.0, 1.0 and 2.0 come out as 3.0, 2.0, 1.0; the sort is stable, so styles
        // with equal keys keep document order.
        parseStyles(document).sortedByDescending { it.sortKey }
    }

    private fun parseStyles(document: Document): List<AlertStyle> {
        val styles = mutableListOf<AlertStyle>()
        val alertElements = document.elementCollectionByTagName("Alert")

        alertElements.forEach { alertElement ->
            val category = alertElement.getAttribute(CATEGORY)
            val styleElements = alertElement.elementCollectionByTagName("Style")

            styleElements.forEach { styleElement ->
                val fillEnabled = AlertStyle.default.fillEnabled
                // Only the fill color and the priority come from attributes; opacity, stroke and
                // enable flags always take the default values.
                val fillColor = styleElement.getAttribute(FILL_COLOR).toColorOrNull() ?: AlertStyle.default.fillColor
                val fillOpacity = AlertStyle.default.fillOpacity
                val strokeEnabled = AlertStyle.default.strokeEnabled
                val strokeColor = AlertStyle.default.strokeColor
                val strokeOpacity = AlertStyle.default.strokeOpacity
                val strokeThickness = AlertStyle.default.strokeThickness
                val priority = styleElement.getAttribute(PRIORITY).toDoubleOrNull() ?: AlertStyle.default.priority
                // The category is suffixed with "_Alert" to form the layer code, so Tropical gives
                // Tropical_Alert; if fromCode returns null, the assertion throws and the whole
                // load fails.
                val alertLayerType = TWCMapSDKAlertLayerType.fromCode("${category}_Alert")!!
                val significance = styleElement.getAttribute(SIGNIFICANCE)
                val countryCode = styleElement.getAttribute(COUNTRY_CODE)
                val phenomena = styleElement.getAttribute(PHENOMENA)
                // The sort key mirrors priority and falls back to the default priority when the
                // attribute is absent or not numeric.
                val sortKey = styleElement.getAttribute(PRIORITY).toDoubleOrNull() ?: AlertStyle.default.priority

                styles.add(
                    AlertStyle(
                        fillEnabled,
                        fillColor,
                        fillOpacity,
                        strokeEnabled,
                        strokeColor,
                        strokeOpacity,
                        strokeThickness,
                        priority,
                        alertLayerType,
                        significance,
                        countryCode,
                        phenomena,
                        sortKey
                    )
                )
            }
        }

        return styles
    }

    companion object {
        const val CATEGORY = "category"
        const val FILL_COLOR = "fillColor"
        const val SIGNIFICANCE = "significance"
        const val COUNTRY_CODE = "countryCode"
        const val PRIORITY = "priority"
        const val PHENOMENA = "phenomena"
    }
}

// Parses "r,g,b" into a six-digit hex color string, or null if the input is malformed.
private fun String.toColorOrNull(): String? {
  // Exactly three comma-separated integers are needed: "255, 128, 0" passes, while "255,128" or a
  // fourth alpha part returns null.
  val color = this.split(',')
  if (color.size != 3) return null

  val r = color[0].trim().toIntOrNull() ?: return null
  val g = color[1].trim().toIntOrNull() ?: return null
  val b = color[2].trim().toIntOrNull() ?: return null

  val opaqueColor: Int = colorOfRgba(r, g, b)
  // Only the last six hex digits are kept, which leaves the RGB part without any alpha digits.
  return Integer.toHexString(opaqueColor)?.let { it.substring(it.length - 6) }
}


/**
 * Builds two layer descriptions for this style. The fill layer uses the fill color, opacity and
 * sort key, and the line layer uses the stroke color at a fixed width. Each one keeps only
 * features whose significance, phenomena and countryCode all equal this style's values.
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
