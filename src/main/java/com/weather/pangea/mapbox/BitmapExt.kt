/*
 * Copies a bitmap's pixels into a direct buffer and wraps them as a same-sized Mapbox image.
 */
package com.weather.pangea.mapbox

import android.graphics.Bitmap
import com.mapbox.bindgen.DataRef
import com.mapbox.maps.Image
import java.nio.ByteBuffer

internal fun Bitmap.toMapboxImage(): Image {
    val buffer = ByteBuffer.allocateDirect(byteCount)
    copyPixelsToBuffer(buffer)

    return Image(width, height, DataRef(buffer))
}
