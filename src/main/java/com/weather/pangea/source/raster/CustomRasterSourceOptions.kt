/*
 * Mutable builder for the source's tile limit, id and coroutine context; each with-method sets one
 * field and returns the same instance for chaining. The secondary constructor reads these fields
 * and generates an id when id is still null.
 */
package com.weather.pangea.source.raster

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.Dispatchers

public class CustomRasterSourceOptions {
    public var tileLimit: Int = 100

    public var id: String? = null

    public var coroutineContext: CoroutineContext = Dispatchers.Main

    public fun withTileLimit(tileLimit: Int): CustomRasterSourceOptions = apply {
        this.tileLimit = tileLimit
    }

    public fun withId(id: String): CustomRasterSourceOptions = apply {
        this.id = id
    }

    @Deprecated(
        "Function was named incorrectly",
        ReplaceWith("withCoroutineContext(coroutineContext)")
    )
    /**
     * Same effect as withCoroutineContext.
     */
    public fun withScope(coroutineContext: CoroutineContext): CustomRasterSourceOptions = apply {
        this.coroutineContext = coroutineContext
    }

    public fun withCoroutineContext(coroutineContext: CoroutineContext): CustomRasterSourceOptions =
        apply {
            this.coroutineContext = coroutineContext
        }

}
