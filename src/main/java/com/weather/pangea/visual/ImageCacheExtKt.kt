/*
 * Wraps bitmaps and drawables, rasterized by toBitmap, in Images with no stretch ranges or content
 * area, then stores them in the Cache; findBitmap unwraps a cached Image.
 */
@file:JvmName("ImageCacheExtKt")

package com.weather.pangea.visual

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.toBitmap
import com.weather.pangea.core.Cache

fun <KeyT : Any> Cache<KeyT, Image>.add(id: KeyT, bitmap: Bitmap) {
    add(id, Image(bitmap))
}

fun <KeyT : Any> Cache<KeyT, Image>.set(id: KeyT, bitmap: Bitmap) {
    add(id, Image(bitmap))
}

fun <KeyT : Any> Cache<KeyT, Image>.add(id: KeyT, drawable: Drawable) {
    add(id, Image(drawable.toBitmap()))
}

fun <KeyT : Any> Cache<KeyT, Image>.set(id: KeyT, drawable: Drawable) {
    add(id, Image(drawable.toBitmap()))
}

fun <KeyT : Any> Cache<KeyT, Image>.add(bitmaps: Map<KeyT, Bitmap>) {
    add(bitmaps.mapValues { Image(it.value) })
}

/**
 * Needed because this overload and the Bitmap-map overload erase to the same JVM signature.
 */
@JvmName("addDrawables")
fun <KeyT : Any> Cache<KeyT, Image>.add(items: Map<KeyT, Drawable>) {
    add(items.mapValues { Image(it.value.toBitmap()) })
}

/**
 * Null when find yields nothing for id.
 */
fun <KeyT : Any> Cache<KeyT, Image>.findBitmap(id: KeyT): Bitmap? =
    find(id)?.bitmap
