package com.weather.pangea.visual

import android.graphics.Bitmap
import com.weather.pangea.core.Bounds

/**
 * An image to be used for themes.
 *
 * @property bitmap the image
 * @property horizontalStretchablePixels the image ranges that may be horizontally stretched, empty by default.
 * @property verticalStretchablePixels the image ranges that may be vertically stretched, empty by default.
 * @property contentArea the rectangular area in which content can be drawn, null by default.
 */
data class Image @JvmOverloads constructor(
    val bitmap: Bitmap,
    val horizontalStretchablePixels: List<IntRange> = emptyList(),
    val verticalStretchablePixels: List<IntRange> = emptyList(),
    val contentArea: Bounds? = null
)
