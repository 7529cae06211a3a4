/*
 * Font styles: normal or italic.
 */
package com.weather.pangea.visual

enum class FontStyle {
    NORMAL, ITALIC
}
