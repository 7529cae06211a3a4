@file:JvmName("TileLayerGeometrySourceKt")

package com.weather.pangea.mapbox.debug

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.MainCoroutineDispatcher

/**
 * Replaces a main dispatcher in this context with its immediate variant; other contexts are returned unchanged.
 */
@OptIn(ExperimentalStdlibApi::class)
internal fun CoroutineContext.useImmediate(): CoroutineContext {
    // With no dispatcher in the context, or one that is not a main dispatcher, the context is
    // returned as is.
    return get(CoroutineDispatcher)?.let {
        if (it is MainCoroutineDispatcher)
            this + it.immediate
        else
            this
    } ?: this
}
