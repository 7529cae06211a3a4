/*
 * Drawable-to-bitmap conversion, bitmap scaling, dp/px and hex colour conversion, style-layer
 * lookup and JSON-to-map conversion for the map SDK, as standalone extension functions. Drawables
 * are rasterised in one of two ways: toBitmap sizes a canvas from bounds or intrinsic size, while
 * toImage and the private toImage(width, height) use intrinsic size only. Neither path keeps any
 * state between calls.
 */
package com.weather.mapsdk.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.content.res.AppCompatResources
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.mapbox.maps.Style
import com.weather.pangea.core.DoubleRange
import com.weather.pangea.core.Stack
import com.weather.pangea.layer.Layer
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

/**
 * Returns the layer ids strictly between the two named layers in style order, excluding both ends;
 * with ids [a, b, c, d], bottom a and top d give [b, c].
 */
internal fun Style.getLayerIdsBetween(bottomLayer: String, topLayer: String): List<String> {
    val ids = this.styleLayers.map { it.id }
    val bottomLayerIndex = ids.indexOf(bottomLayer)
    val topLayerIndex = ids.indexOf(topLayer)
    // An empty list comes back when the bottom layer is missing, or when the top layer is missing
    // or not above the bottom.
    return if (bottomLayerIndex >= 0 && topLayerIndex > bottomLayerIndex) {
        ids.subList(bottomLayerIndex + 1, topLayerIndex)
    } else emptyList()
}

/**
 * A new id is appended, while an existing id is removed and then inserted again at the index it
 * had, so the replacement keeps its stacking slot.
 */
internal fun Stack<Layer>.replace(layer: Layer) {
    val at = indexOf(layer.id)
    if(at < 0) {
        add(layer.id, layer)
    } else {
        remove(layer.id)
        insert(layer.id, layer, at)
    }
}

internal fun Drawable.toBitmap(): Bitmap {
    if (this is BitmapDrawable) {
        return this.bitmap
    }

    // Empty bounds fall back to the intrinsic size, which can be -1 for drawables without one.
    val width = if (this.bounds.isEmpty) intrinsicWidth else this.bounds.width()
    val height = if (this.bounds.isEmpty) intrinsicHeight else this.bounds.height()

    // nonZero turns zero or negative sizes into 1, so createBitmap never gets a non-positive
    // dimension.
    val bitmap = Bitmap.createBitmap(width.nonZero(), height.nonZero(), Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    this.setBounds(0, 0, canvas.width, canvas.height)
    this.draw(canvas)
    return bitmap
}

/**
 * Scales to fit inside maxWidth by maxHeight while keeping the aspect ratio; a non-positive limit
 * returns the same bitmap unscaled.
 */
internal fun Bitmap.resizeBitmap(maxHeight: Int, maxWidth: Int): Bitmap {
    var fMaxHeight = maxHeight
    var fMaxWidth = maxWidth
    if (fMaxHeight <= 0 || fMaxWidth <= 0) {
        return this
    }

    val ratioBitmap = this.width.toFloat() / this.height.toFloat()
    val ratioMax = fMaxWidth.toFloat() / fMaxHeight.toFloat()

    var finalWidth = fMaxWidth
    var finalHeight = fMaxHeight
    // For a 200x100 bitmap (ratio 2.0) with both limits 100, ratioMax 1.0 is not greater, so the
    // height becomes 100 / 2.0 = 50, giving 100x50.
    if (ratioMax > ratioBitmap) {
        finalWidth = (fMaxHeight.toFloat() * ratioBitmap).toInt()
    } else {
        finalHeight = (fMaxWidth.toFloat() / ratioBitmap).toInt()
    }
    return Bitmap.createScaledBitmap(this, finalWidth, finalHeight, true)
}

/**
 * Throws NullPointerException when resId is not a vector drawable.
 */
internal fun Context.transformVectorToBitmap(resId: Int): Bitmap {
    val vectorDrawable = VectorDrawableCompat.create(this.resources, resId, this.theme)
    return vectorDrawable!!.toBitmap()
}

/**
 * Drops the alpha byte, so 0xFF336699 becomes "#336699".
 */
internal fun Int.toHexColorString(): String = "#%06X".format(this and 0xFFFFFF)


/**
 * Divides by screen density and truncates, so at density 2.0, 101.dp is 50; px multiplies instead.
 */
internal val Int.dp: Int
    get() = (this / Resources.getSystem().displayMetrics.density).toInt()

internal val Int.px: Int
    get() = (this * Resources.getSystem().displayMetrics.density).toInt()

internal val Float.dp: Int
    get() = (this / Resources.getSystem().displayMetrics.density).toInt()

internal val Float.px: Int
    get() = (this * Resources.getSystem().displayMetrics.density).toInt()

internal fun Context.loadBitmapFrom(drawableId: Int): Bitmap? {
    return AppCompatResources.getDrawable(this, drawableId)?.toImage()
}

internal fun Drawable.toImage(): Bitmap {
    // Intrinsic sizes are raised to at least 1 before the bitmap is created.
    return if (this is BitmapDrawable) bitmap!! else this.toImage(intrinsicWidth.coerceAtLeast(1), intrinsicHeight.coerceAtLeast(1))
}

private fun Drawable.toImage(width: Int, height: Int): Bitmap {
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    this.setBounds(0, 0, canvas.width, canvas.height)
    this.draw(canvas)
    return bitmap
}

private fun Int.nonZero(): Int = if (this <= 0) 1 else this


fun drawBitmap(width: Int, height: Int, config: Bitmap.Config = Bitmap.Config.ARGB_8888, drawer: (Canvas) -> Unit): Bitmap {
    return Bitmap.createBitmap(width, height, config).also { drawer(Canvas(it)) }
}

fun <I, O> ComponentActivity.registerActivityResultLauncher(
	contract: ActivityResultContract<I, O>,
	callback: ActivityResultCallback<O>
): ActivityResultLauncher<I> {
	// A random key gives each call its own registry entry.
	val tag = UUID.randomUUID().toString()
	return activityResultRegistry.register(tag, contract, callback)
}


/**
 * Nested objects convert recursively, JSONObject.NULL becomes null, and arrays become lists of
 * converted values.
 */
fun JSONObject.toMap(): Map<String, Any?> = keys().asSequence().associateWith { key ->
	when (val value = get(key)) {
		is JSONArray -> {
			// Arrays are turned into index-keyed objects so they go through the same conversion
			value
				.let { array -> (0 until array.length()).associate { it.toString() to array.get(it) } }
				.let(::JSONObject)
				.toMap().values.toList()
		}
		is JSONObject -> value.toMap()
		JSONObject.NULL -> null
		else -> value
	}
}

fun ClosedRange<Double>.toPangea(): DoubleRange = DoubleRange(start, endInclusive)

fun ClosedRange<Int>.toPangea_2(): IntRange = IntRange(start, endInclusive)

/**
 * The non-null assertion cannot fail, because null values are already filtered out.
 */
fun <K, V> Map<K, V?>.filterValuesNotNull(): Map<K, V> = filterValues { it != null }.mapValues { it.value!! }

/**
 * 212°F gives (212 - 32) * 5/9 = 100°C.
 */
fun	Double.celsiusFromFahrenheit(): Double = (this - 32) * (5.0 / 9.0)
