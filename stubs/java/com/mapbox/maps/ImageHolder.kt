// Stand-in for the Mapbox Maps SDK (not served): an image given by drawable id or by bitmap.
package com.mapbox.maps

import android.graphics.Bitmap

class ImageHolder private constructor(val drawableId: Int?, val bitmap: Bitmap?) {
    companion object {
        @JvmStatic
        fun from(drawableId: Int): ImageHolder = ImageHolder(drawableId, null)

        @JvmStatic
        fun from(bitmap: Bitmap): ImageHolder = ImageHolder(null, bitmap)
    }
}
