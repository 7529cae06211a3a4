package com.weather.mapsdk.utils.xml

import android.content.Context

import com.weather.mapsdk.enums.TWCMapSDKAlertLayerType

import javax.xml.parsers.DocumentBuilderFactory

import org.w3c.dom.Document

class TWCMapSDKAlertStyleXMLParser(val context: Context) {

    /**
     * use closes the raw stream even when parsing throws.
     */
    fun loadAlertStyles(styles: Int): List<AlertStyle> = context.resources.openRawResource(styles).use { inputStream ->
        val documentBuilderFactory = DocumentBuilderFactory.newInstance()
        val documentBuilder = documentBuilderFactory.newDocumentBuilder()
        val document = documentBuilder.parse(inputStream)

        // Highest priority first; the sort is stable, so equal keys keep document order.
        parseStyles(document).sortedByDescending { it.sortKey }
    }

    private fun parseStyles(document: Document): List<AlertStyle> {
        val styles = mutableListOf<AlertStyle>()
        val alertElements = document.elementCollectionByTagName("Alert")

        alertElements.forEach { alertElement ->
            val category = alertElement.getAttribute(CATEGORY)
            // Matches Style elements at any depth under this Alert, including nested ones.
            val styleElements = alertElement.elementCollectionByTagName("Style")

            styleElements.forEach { styleElement ->
                val fillEnabled = AlertStyle.default.fillEnabled
                val fillColor = styleElement.getAttribute(FILL_COLOR).toColorOrNull() ?: AlertStyle.default.fillColor
                val fillOpacity = AlertStyle.default.fillOpacity
                val strokeEnabled = AlertStyle.default.strokeEnabled
                val strokeColor = AlertStyle.default.strokeColor
                val strokeOpacity = AlertStyle.default.strokeOpacity
                val strokeThickness = AlertStyle.default.strokeThickness
                val priority = styleElement.getAttribute(PRIORITY).toDoubleOrNull() ?: AlertStyle.default.priority
                // Category "X" is looked up as "X_Alert"; an unknown value, or a missing attribute
                // giving "_Alert", throws and aborts the whole load.
                val alertLayerType = TWCMapSDKAlertLayerType.fromCode("${category}_Alert")!!
                // Missing attributes give an empty string here, not the default values.
                val significance = styleElement.getAttribute(SIGNIFICANCE)
                val countryCode = styleElement.getAttribute(COUNTRY_CODE)
                val phenomena = styleElement.getAttribute(PHENOMENA)
                // Same attribute as priority, so sortKey always equals priority; missing or
                // non-numeric values give 0.0.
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
