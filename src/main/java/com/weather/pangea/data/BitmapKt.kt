@file:JvmName("BitmapKt")

package com.weather.pangea.data

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.weather.pangea.core.DataBuffer
import com.weather.pangea.core.Size
import com.weather.pangea.core.toByteArray
import com.weather.pangea.core.toDataBuffer
import com.weather.pangea.geography.GeoPoint
import com.weather.pangea.geography.MercatorProjection
import java.io.ByteArrayOutputStream

private const val PNG_QUALITY = 100

/** Decodes an encoded image (PNG, JPEG, WebP...) from [buffer]; null when it cannot be decoded. */
fun bitmapFrom(buffer: DataBuffer): Bitmap? {
    val bytes = buffer.toByteArray()
    return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
}

/** Creates a fully transparent bitmap of [width] by [height] pixels. */
fun createTransparentBitmap(width: Int, height: Int): Bitmap =
    Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(0) }

/** Encodes this bitmap as PNG; null when the encoding fails. */
fun Bitmap.toPng(): DataBuffer? {
    val output = ByteArrayOutputStream()
    if (!compress(Bitmap.CompressFormat.PNG, PNG_QUALITY, output)) {
        return null
    }
    return output.toByteArray().toDataBuffer()
}

/** The width and height of this bitmap in pixels. */
val Bitmap.dimensions: Size
    get() = Size(width.toDouble(), height.toDouble())

/** The width and height of this bitmap in pixels. */
fun Bitmap.getPixelDimensions(): Size = dimensions

/**
 * The tile of [tiles] that covers [geoPoint], the one of the highest zoom level when several do;
 * null when none does.
 */
fun <DataT : Any> findTileContaining(tiles: Collection<DataTile<DataT>>, geoPoint: GeoPoint): DataTile<DataT>? =
    tiles.filter { tile ->
        val containing = MercatorProjection.convertToTile(geoPoint, tile.z, tile.size.width.toInt(), tile.scheme)
        containing.x == tile.x && containing.y == tile.y
    }.maxByOrNull { it.z }
